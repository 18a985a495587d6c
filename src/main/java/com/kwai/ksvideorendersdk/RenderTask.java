package com.kwai.ksvideorendersdk;

/**
 * RenderTask 渲染任务 记录执行渲染任务的状态
 */
public class RenderTask {
    /**
     * Every field is read and written only under this lock, so progress, error and the cancel flag
     * can be shared across threads.
     */
    public Object mLockObj= new Object();
    /**
     * 渲染进度
     */
    private int percent = 0;
    /**
     * 错误信息
     */
    private String errorMsg ;
    /**
     * 是否取消
     */
    private boolean bCancel = false;

    /**
     * 取消
     */
    public void cancelRun() {
        synchronized (mLockObj) {
            // This only sets a flag; nothing here interrupts the running work.
            bCancel = true;
        }

    }


    /**
     * 是否取消
     * @return boolean
     */
    public boolean isCancel() {
        synchronized (mLockObj) {
            return bCancel;
        }
    }

    /**
     *  set percent, never lowering the current value
     * @param per percent
     */
    public void setPercent(int per) {
        synchronized (mLockObj) {
            // Progress never decreases: after 60, setPercent(40) leaves 60.
            percent=Math.max(per,percent);
        }
    }

    /**
     * get percent
     * @return percent
     */
    public int getPercent() {
        synchronized (mLockObj) {
            return percent;
        }
    }

    /**
     * set error
     * @param error err msg
     */
    public void setErrorMsg(String error){
        synchronized (mLockObj) {
            errorMsg = error;
        }
    }

    /**
     * get error msg
     * @return err msg
     */
    public String getErrorMsg(){
        synchronized (mLockObj) {
            return errorMsg;
        }
    }

    /**
     * 获取运行时参数
     */
    public String getRunInfo() {
        String info="";
        return info;
    }

}

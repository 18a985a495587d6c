/*
 * Holds a task's progress percentage, error message and cancellation flag, each read and written
 * under the shared public lock object so that a worker thread and an observer thread see
 * consistent values.
 */
package com.kwai.ksvideorendersdk;

/*
 * 任务进度
 */
public class TaskProgress {
    public Object mLockObj = new Object();

    private int     percent = 0;
    private String  errorMsg;
    private boolean cancelled = false;


    public String getRunInfo(){
        return "";
    }

    public void cancelRun(){
        synchronized(mLockObj) {
            cancelled = true;
        }
    }

    public boolean isCancel(){
        synchronized(mLockObj) {
            return cancelled;
        }
    }

    public void setPercent(int precentValue) {
        synchronized(mLockObj) {
            // Progress never moves backward: setting 40 after 60 leaves 60.
            percent = Math.max(precentValue, percent);
        }
    }

    public int getPercent() {
        synchronized(mLockObj) {
            return percent;
        }
    }

    public void setErrorMsg(String error) {
        synchronized(mLockObj) {
            errorMsg = error;
        }
    }

    public String getErrorMsg() {
        synchronized(mLockObj) {
            return errorMsg;
        }
    }
}

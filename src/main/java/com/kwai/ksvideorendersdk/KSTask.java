/*
 * Shared state of a cancellable task, its cancel flag, progress and error message, each read and
 * written while holding mLockObj.
 */
package com.kwai.ksvideorendersdk;

public class KSTask {
    private boolean cancelled = false;
    private String errorMsg;
    private int percent = 0;
    public Object mLockObj = new Object();

    public void cancelRun(){
       synchronized (mLockObj){
           cancelled = true;
       }
    }

    public boolean isCancel(){
        synchronized (mLockObj){
            return cancelled;
        }
    }

    //percent 只能升，不能降
    public void setPercent(int progress){
        synchronized (mLockObj){
            // Progress never drops: after 40, setPercent(30) keeps 40 and setPercent(70) gives 70.
            percent = Math.max(progress, percent);
        }
    }

    public int getPercent(){
        synchronized (mLockObj){
            return percent;
        }
    }

    // 错误信息
    public void setErrorMsg(String errorMsg){
        synchronized (mLockObj){
            this.errorMsg = errorMsg;
        }
    }

    public String getErrorMsg(){
        synchronized (mLockObj){
            return errorMsg;
        }
    }

    public String getRunInfo(){
        return "";
    }
}

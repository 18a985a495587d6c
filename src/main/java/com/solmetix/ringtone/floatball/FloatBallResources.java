// View ids of the float-ball panel, from the generated R.
package com.solmetix.ringtone.floatball;

public final class FloatBallResources {
  public static final class id {
    public static final int closeView = com.solmetix.ringtone.floatball.R.id.closeView;
    public static final int loginView = com.solmetix.ringtone.floatball.R.id.loginView;
    public static final int lookHelpView = com.solmetix.ringtone.floatball.R.id.lookHelpView;
    public static final int moreOperateView = com.solmetix.ringtone.floatball.R.id.moreOperateView;
    public static final int openHomeView = com.solmetix.ringtone.floatball.R.id.openHomeView;
    public static final int pauseExtractView = com.solmetix.ringtone.floatball.R.id.pauseExtractView;
    public static final int reExtractView = com.solmetix.ringtone.floatball.R.id.reExtractView;
    public static final int saveLocalView = com.solmetix.ringtone.floatball.R.id.saveLocalView;
    public static final int showHistoryView = com.solmetix.ringtone.floatball.R.id.showHistoryView;
    public static final int startExtractActionView = com.solmetix.ringtone.floatball.R.id.startExtractActionView;
  }
}

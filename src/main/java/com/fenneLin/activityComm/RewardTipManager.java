/*
 * Shows reward prompts over whichever activity last resumed. As a registered lifecycle callback,
 * the singleton records each resumed activity in currentActivity. show() inflates a progress-style
 * tip into that activity's content view, and hide() removes it, either at once or after a collapse
 * animation. report() claims an award through RewardApi and shows the returned text in a short
 * popup at the top of the window. currentActivity and tipView are the only state the methods
 * share, so show() does nothing until some activity has resumed.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.storage.ConfigStore;
import com.fenneLin.utils.RewardApi;
import com.fenneLin.utils.CommonUtils;
import com.fenneLin.views.TaskProgressBar;
import com.ymad.sdk.R;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class RewardTipManager implements Application.ActivityLifecycleCallbacks {

	/**
	 * Created eagerly and returned by getInstance(). SurveyWebView registers it with the
	 * Application, which is what feeds it lifecycle events.
	 */
	private static RewardTipManager INSTANCE = new RewardTipManager();
	/**
	 * Set on every resume and not cleared on pause or destroy, so it holds the activity that
	 * resumed most recently.
	 */
	private Activity currentActivity;
	/**
	 * Non-null while a tip is attached. show() returns early when it is set, so only one tip is
	 * shown at a time.
	 */
	private View tipView;

	/**
	 * Builds a full-width popup 75dp tall with a semi-transparent background, anchored to the top
	 * of the decor view, and dismisses it 3000 ms later. Any exception while building or showing
	 * it is printed and dropped.
	 */
	private void showToast(String toast) {
		try {
			int height = CommonUtils.dip2px(75);
			View inflate = LayoutInflater.from(currentActivity).inflate(R.layout.ym_toast_coin_tips, null);
			TextView titleView = (TextView) inflate.findViewById(R.id.ym_tips_title);
			titleView.setText(toast);
			final PopupWindow popup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, height);
			popup.setBackgroundDrawable(new ColorDrawable(0xcc3d3d3d));
			popup.setFocusable(false);
			popup.setOutsideTouchable(false);
	        popup.setAnimationStyle(R.style.ym_from_top_anim); 
			popup.showAtLocation(currentActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
			// Posted on the inflated view so the dismiss runs on the UI thread. A failing dismiss,
			// such as one after the window is gone, is ignored.
			inflate.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						popup.dismiss();
					} catch (Exception e) {

					}
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static RewardTipManager getInstance() {
		return INSTANCE;
	}

	/**
	 * With withAuto, the bar collapses first and the view is removed 500 ms later. Without it, the
	 * view is removed at once. Both paths reset tipView so show() can run again.
	 */
	public void hide(boolean withAuto) {
		if (tipView == null) {
			return;
		}
		if (withAuto) {
			TaskProgressBar taskProgress=(TaskProgressBar) tipView.findViewById(R.id.ym_progressBar_ll);
			taskProgress.tryProgressBarExpand(false, 0);
			tipView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again because an immediate hide(false) may have removed the view
					// during the 500 ms wait.
					if (tipView == null) {
						return;
					}
					ViewGroup parent = (ViewGroup) tipView.getParent();
					parent.removeView(tipView);
					tipView = null;
				}
			}, 500);
		} else {
			ViewGroup parent = (ViewGroup) tipView.getParent();
			parent.removeView(tipView);
			tipView = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		System.out.println("ooooooooooooooooooooo--onActivityCreated = " + activity.getLocalClassName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		System.out.println("ooooooooooooooooooooo--onActivityDestroyed = " + activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		System.out.println("ooooooooooooooooooooo--onActivityPaused = " + activity.getLocalClassName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		System.out.println("ooooooooooooooooooooo--onActivityResumed = " + activity.getLocalClassName());
		// The only callback that changes state. The others only log.
		currentActivity = activity;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		System.out.println("ooooooooooooooooooooo--onActivitySaveInstanceState = " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		System.out.println("ooooooooooooooooooooo--onActivityStarted = " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		System.out.println("ooooooooooooooooooooo--onActivityStopped = " + activity.getLocalClassName());
	}

	/**
	 * The sign of the task id picks the claim: a negative id claims a video award, and any other
	 * id claims a task-center award for task.getTaskId().
	 */
	public void report(final MTaskItem task) {
		if (task.getId() < 0) {
			try {
				RewardApi.claimVideoAward(new RewardApi.ResultCallback() {
					@Override
					public boolean onResult(final int cmdId, int status, Object data, Object... objects) {
						// In the video branch, the text is shown only on status 0. The task branch
						// below shows the returned data whatever the status.
						if (status == 0) {
							String toast=(String)data;
							showToast(toast);
						} 
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				RewardApi.claimTaskCenterAward(new RewardApi.ResultCallback() {
					@Override
					public boolean onResult(final int cmdId, int status, Object data, Object... objects) {
						if (status == 0) {
							// Each successful claim uses up one count. For example, a count of 1
							// becomes 0, which marks the task complete (1), and the task is then
							// persisted through ConfigStore.updateAdTask.
							task.setTaskCount(task.getTaskCount() - 1);
							if (task.getTaskCount() <= 0) {
								task.setComplete(1);
							}
							ConfigStore.updateAdTask(task);
						}
						String toast=(String)data;
						showToast(toast);
						return true;
					}
				}, task.getTaskId(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no activity has resumed yet or when a tip is already attached.
	 */
	public void show(MTaskItem task) {
		if (currentActivity != null) {
			if (tipView != null) {
				return;
			}
			tipView = LayoutInflater.from(currentActivity).inflate(R.layout.ym_reward_video_tip, null);
			TaskProgressBar taskProgress = (TaskProgressBar) tipView.findViewById(R.id.ym_progressBar_ll);
			taskProgress.setCoinMode(2);
			taskProgress.setProgressBarBackground(1);
			String finish = "继续下载领取全部奖励";
			String desc = "关闭领取一半奖励";
			// A task with a negative id shows its own name and description. Other tasks keep the
			// two fixed default texts.
			if (task.getId() < 0) {
				finish = task.getName();
				desc = task.getDescription();
			}
			taskProgress.setExpandTips(finish, desc);
			taskProgress.setCoinTextColor(0xffe35828);
			taskProgress.setCoinText(task.getCoinRewardCount() + "");
			
			View decorView = currentActivity.getWindow().getDecorView();
			ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The tip fills the content view except for a 50dp gap at the top.
			layoutParams.topMargin = CommonUtils.dip2px(50);
			contentView.addView(tipView, layoutParams);
			// The bar is shown first and then expanded. hide(true) later collapses it with the
			// same method.
			taskProgress.show();
			taskProgress.tryProgressBarExpand(true, 0);
		}
	}

}

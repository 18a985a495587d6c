/*
 * Hosts a WebViewFragment under a toolbar and keeps the two in step. The fragment reports events
 * through WebViewListener callbacks: page titles, left and right button modes, score awards and
 * coin-reward state. Those callbacks reconfigure the title bar, and clicks on the close button,
 * right button or title call back into the fragment. A score award can briefly replace the page
 * title with a tip. A chain of slide animations does this, and tipShowing guards it until the
 * original title is back. onCreate registers RewardTipManager, then sets the layout, builds the
 * views and applies the colors, in that order.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.utils.CommonUtils;
import com.fenneLin.utils.StringUtils2;
import com.fenneLin.utils.YmReaderLauncher;
import com.fenneLin.core.AppConfig;
import com.fenneLin.storage.ConfigStore;
import com.fenneLin.views.Rotate3dAnimation;
import com.fenneLin.views.YmConfig;
import com.ymad.sdk.R;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public final class SurveyWebView extends FragmentActivity implements WebViewFragment.WebViewListener, View.OnClickListener{
	/**
	 * Latest title from the fragment, which restoreTitle() puts back after a tip.
	 */
	protected String pageTitle;
	
	protected View titleContainer;
	protected FrameLayout customHeader;
	protected TextView titleView;
	protected ImageView closeButton;
	protected ImageView coinIcon;
	protected TextView rightButton;
	
	/**
	 * Colors of the title bar while a tip is shown.
	 */
	protected int tipBgColor=Color.BLACK,tipTextColor=0xffff4d4d;
	/**
	 * Mode 0 shows the close icon. Any other value shows a back icon tinted with the title text
	 * color.
	 */
	protected int leftBtnMode=0;
	/**
	 * Mode 1 is withdraw with the coin icon, mode 2 is return-to-reading, and any other value
	 * hides the right button.
	 */
	protected int rightBtnMode=0;
	
	/**
	 * Set by onCoinRewards and cleared when onRightBtn changes mode. While set, applyTitleTheme
	 * can show the right button in mode 1 even when project_valid is false.
	 */
	private boolean coinRewardsOpen=false;
	
	protected WebViewFragment webFragment;
	
	protected void initViews(){
		webFragment=new WebViewFragment();
		Bundle args=new Bundle();
		args.putAll(getIntent().getExtras());
		webFragment.setArguments(args);
		// commitAllowingStateLoss does not throw when the activity state has already been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.ym_content_fl, webFragment,"ym_webview_1").commitAllowingStateLoss();
		webFragment.setOnWebViewListener(this);
		try{
	        View header=YmConfig.getCustomReadHeader();
		    // A view can have only one parent, so the shared header is detached from any earlier
		    // parent before it is added here.
		    if(header!=null){		
				if(header.getParent()!=null){
					((ViewGroup)header.getParent()).removeView(header);
				}
				customHeader=(FrameLayout)findViewById(R.id.ym_custom_header_container);
				customHeader.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				customHeader.addView(header,params);
			}
		}catch(Exception e){
			
		}
	    titleContainer=findViewById(R.id.ym_title_text_container);
	    titleView=(TextView)findViewById(R.id.ym_title_tv);
	    coinIcon = (ImageView)findViewById(R.id.ym_title_coin_iv);
	    // The coin icon and right button stay hidden until onRightBtn or onCoinRewards shows them.
	    coinIcon.setVisibility(View.GONE);
	    closeButton=(ImageView)findViewById(R.id.ym_toolbar_left_btn);
	    closeButton.setOnClickListener(this);
	    rightButton=(TextView)findViewById(R.id.ym_toolbar_right_btn);
	    rightButton.setOnClickListener(this);
	    rightButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the fragment after the default handling.
		webFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The mode is passed to the fragment, so the same button acts as close in mode 0 and as
		// back otherwise.
		if(v==closeButton){
			// left button mode 0 shows the close icon
			webFragment.onBackClick(leftBtnMode==0);
		}else if(v==rightButton){
			if(rightBtnMode==1){
				webFragment.withDraw();
			}else if(rightBtnMode==2){
				webFragment.onBackReader();
			}
		}else if(v==titleView){
			// The title only gets this click listener from onCoinRewards. After that, a tap
			// refreshes the page in mode 1.
			if(rightBtnMode==1){
				webFragment.refresh();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			// Dropping the saved fragment state stops the restored activity from recreating the
			// old fragment, so initViews adds a fresh one. Failures to re-run AppConfig.init are
			// ignored.
			savedInstanceState.remove("android:support:fragments");
			try{
				AppConfig.init(this, null, null, false);
			}catch(Exception e){}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Registered before super.onCreate, so this activity's own created and resumed events
			// also reach the manager.
			getApplication().registerActivityLifecycleCallbacks(RewardTipManager.getInstance());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_webview_layout);
		CommonUtils.setStatusBarMode(this, YmConfig.getTitleBarBgColor());
		initViews();
		UpdateSkin();
		// Posted so it runs after onCreate returns, on a later pass of the main looper.
		titleContainer.post(new Runnable() {
			@Override
			public void run() {
				YmReaderLauncher.onTaskComplete();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the first chance to consume the key.
		if(webFragment.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftBtn(int type) {
		// A repeated mode is ignored, so the icon is not reloaded.
		if(leftBtnMode==type)return;
		leftBtnMode=type;
		if(leftBtnMode==0){
			closeButton.setImageDrawable(getResources().getDrawable(R.drawable.ym_toolbar_close));
		}else{
			closeButton.setImageDrawable(CommonUtils.getDrawable(getResources().getDrawable(R.drawable.ym_toolbar_back), YmConfig.getTitleBarTextColor()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On finish, the shared custom header is detached here so another activity can attach it.
		if (isFinishing() == true) {
			try {
				if(customHeader!=null){
					customHeader.removeAllViews();
					customHeader = null;
				}
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	public void onPageChanged(boolean pageStarted,String url) {

	}

	@Override
	public void onReceivedTitle(String title) {
		pageTitle=title;
		// While a tip is on screen, the title is only stored, and restoreTitle() shows it
		// afterwards.
		if(!tipShowing){
			titleView.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRightBtn(int type) {
		if(rightBtnMode==type)return;
		rightBtnMode=type;
		coinRewardsOpen=false;
		if(rightBtnMode==1){
			// When the key is absent, the default of true shows the withdraw button.
			boolean project_valid = ConfigStore.GetBoolean("project_valid", true);
			if(project_valid){
				coinIcon.setVisibility(View.VISIBLE);
				rightButton.setText("提现");
				rightButton.setVisibility(View.VISIBLE);
			}else{
				rightButton.setVisibility(View.INVISIBLE);
			}
		}else if(rightBtnMode==2){
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("返回阅读");
		}else{
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Set by onScoreAward and cleared only when the title has slid back in. While it is set, new
	 * titles are deferred and new tips are skipped.
	 */
	boolean tipShowing=false;
	/**
	 * The current title slides up and out in 200 ms. Then the text and colors switch to the tip,
	 * and it slides in from below in 300 ms. After another 3000 ms, restoreTitle() runs the same
	 * sequence back to the page title.
	 */
	private void showTip(final String toast){
		final Animator.AnimatorListener comebackAnim=new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				titleView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						restoreTitle();
					}
				}, 3000);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationStart(Animator animation) {			
			}
		};
		Animator.AnimatorListener animListener=new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {		
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				titleView.setText(toast);
				applyTipTheme();
				animateTitleBar(true, comebackAnim);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {			
			}
			@Override
			public void onAnimationStart(Animator animation) {				
			}	
		};
		animateTitleBar(false, animListener);
	}
	
	private void animateTitleBar(boolean into,Animator.AnimatorListener listener){
		// The in and out slides use different ranges. With a title 48px high, sliding out moves 0
		// to -48, and sliding in moves 48 to 0.
		ObjectAnimator animator=ObjectAnimator.ofFloat(titleView, "translationY", new float[]{into?titleView.getHeight():0,into?0:-titleView.getHeight()});	
		animator.setDuration(into?300:200);
		animator.addListener(listener);
		animator.start();
	}
	
	private void restoreTitle(){
		final Animator.AnimatorListener animListener=new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {		
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				tipShowing=false;
			}
			@Override
			public void onAnimationRepeat(Animator animation) {			
			}
			@Override
			public void onAnimationStart(Animator animation) {				
			}	
		};
		Animator.AnimatorListener animListener2=new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {		
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				titleView.setText(pageTitle);
				applyTitleTheme();
				animateTitleBar(true, animListener);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {			
			}
			@Override
			public void onAnimationStart(Animator animation) {				
			}	
		};
		animateTitleBar(false, animListener2);
	}
	
	private void applyTipTheme(){
		titleContainer.setBackgroundColor(tipBgColor);
		closeButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setTextColor(tipTextColor);
	}
	
	private void applyTitleTheme(){
		titleContainer.setBackgroundColor(YmConfig.getTitleBarBgColor());
	    titleView.setTextColor(YmConfig.getTitleBarTextColor());
	    closeButton.setVisibility(View.VISIBLE);
	    // After a tip, the right button comes back only when its mode calls for it, and in mode 1
	    // only when project_valid or coin rewards allow it.
	    if(rightBtnMode==1){
	    	boolean project_valid = ConfigStore.GetBoolean("project_valid", true);
	    	if(project_valid || coinRewardsOpen){
	    		rightButton.setVisibility(View.VISIBLE);
	    	}
	    }else if(rightBtnMode==2){
	    	rightButton.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * Non-null while the coin spin is running. An award that arrives then is dropped entirely,
	 * toast included.
	 */
	Rotate3dAnimation coinAnim=null;
	@Override
	public void onScoreAward(String toast) {
		if(coinAnim!=null)return;
		// One full turn around the icon's centre, lasting 800 ms.
		coinAnim=new Rotate3dAnimation(0, 360, coinIcon.getWidth()/2, coinIcon.getHeight()/2, 0, true);
		coinAnim.setDuration(800);
		coinAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				coinAnim=null;
			}
		});
		// With the icon hidden there is no spin, and the field is reset so the next award is not
		// blocked.
		if(coinIcon.getVisibility()==View.VISIBLE){
			coinIcon.startAnimation(coinAnim);
		}else{
			coinAnim=null;
		}
		// A blank toast only spins the coin.
		if(!StringUtils2.isNotBlank(toast)){
			return ;
		}
		if(!tipShowing){
			tipShowing=true;
			showTip(toast);
		}
	}

	@Override
	public void onContentHeight(int height) {
		
	}

	@Override
	public void onCoinRewards(boolean open) {
		// The withdraw button appears when rewards are open or project_valid holds. The title
		// becomes clickable in either case.
		if(open || ConfigStore.GetBoolean("project_valid", true)){
			coinIcon.setVisibility(View.VISIBLE);
			rightButton.setText("提现");
			rightButton.setVisibility(View.VISIBLE);
			rightBtnMode=1;
			coinRewardsOpen=open;
		}
		titleView.setOnClickListener(this);
	}
	
	/**
	 * Applies the configured title bar colors to the toolbar, the buttons and the title text.
	 */
	public final void UpdateSkin(){
		((View)titleContainer.getParent()).setBackgroundColor(YmConfig.getTitleBarBgColor());
		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.ym_toolbar_close));
		rightButton.setTextColor(YmConfig.getTitleBarTextColor());
		titleView.setTextColor(YmConfig.getTitleBarTextColor());
	}
}

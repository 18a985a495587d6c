/*
 * Hosts one fragment, built by the subclass, in the container chosen by getContainerId. On first
 * creation it sets the optional layout, creates the fragment, hands it the intent extras when it
 * has no arguments, and replaces the container's content. After recreation it instead picks up the
 * fragment the framework restored there. Back presses are offered to that fragment before
 * BaseActivity's interceptors.
 */
package com.velbeno.app.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public abstract class SingleFragmentActivity extends BaseActivity {
    private Fragment currentFragment;
    
    protected abstract Fragment createFragment();

    /**
     * 指定 Activity 布局，返回 0 则不设置布局
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 指定 Fragment 容器控件 id，默认为 android.R.id.content
     */
    protected int getContainerId() {
        return android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        // A non-null bundle means the framework restores the fragments itself, so creating another
        // would stack a duplicate in the container.
        if (savedInstanceState == null) {
            setupFragment();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        }
    }

    protected void setupFragment() {
        // 创建 Fragment，为空则不处理
        Fragment fragment = createFragment();
        if (fragment == null) {
            return;
        }
        if (fragment.getArguments() == null) {
            fragment.setArguments(getIntent().getExtras());
        }

        FragmentManager manager = getSupportFragmentManager();
        // The commit is asynchronous, so currentFragment is set before the fragment is actually
        // attached.
        manager.beginTransaction()
                .replace(getContainerId(), fragment)
                .commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
    
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof BackPressInterceptor) {
            if (((BackPressInterceptor)getCurrentFragment()).interceptBackPress()) {
                return;
            }
        } 
        super.onBackPressed();
    }
}

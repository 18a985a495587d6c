/*
 * LinearLayout whose existing children act as page indicators for a ViewPager. The selected page's
 * child gets the current background and layout weight 2, and the rest get the default background
 * and weight 1. setCount hides children past the page count, and setViewPager registers this view
 * for page changes.
 */
package com.solmetix.security.permission.runtime;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solmetix.security.R;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int count;
    private int currentIndex;

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
    }

    public void setCount(int count) {
        this.count = count;
        //只有一页时，只保留下标为1的指示点
        if (this.count == 1) {
            setCurrentIndex(1);
            for (int i = 0; i < getChildCount(); i++) {
                if (i != currentIndex)
                    getChildAt(i).setVisibility(INVISIBLE);
            }
        } else
            for (int i = 0; i < getChildCount(); i++) {
                if (i >= this.count)
                    getChildAt(i).setVisibility(INVISIBLE);
            }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        setCurrentIndex(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCurrentIndex(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.indicator_default);
        }
        //设置当前的indicator
        View currentIndicator = getChildAt(pos);
        currentIndicator.setBackgroundResource(R.drawable.indicator_current);
        LayoutParams layoutParams = (LayoutParams) currentIndicator.getLayoutParams();
        // Weight 2 against 1 gives the current child twice the share of leftover space along the
        // layout's axis.
        layoutParams.weight = 2f;
        currentIndicator.setLayoutParams(layoutParams);
        for (int i = 0; i < getChildCount(); i++) {
            if (pos == i)
                continue;
            //对其余正常的indicator处理
            View indicator = getChildAt(i);
            LayoutParams params = (LayoutParams) indicator.getLayoutParams();
            params.weight = 1f;
            indicator.setLayoutParams(params);
        }
        currentIndex = pos;
    }
}

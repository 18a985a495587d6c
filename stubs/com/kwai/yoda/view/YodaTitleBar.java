// Stand-in for the Yoda web container SDK: the title bar; items sit at their position (left1,
// left2, center, right1, right2), one view per position.
package com.kwai.yoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.yoda.models.ButtonParams.PositionId;

public class YodaTitleBar extends RelativeLayout {
    public YodaTitleBar(Context context) {
        super(context);
    }

    public YodaTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addButton(PositionId position, View button) {
        removeButton(findViewById(position.mPositionId));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        switch (position) {
            case LEFT1:
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            case LEFT2:
                params.addRule(RIGHT_OF, PositionId.LEFT1.mPositionId);
                break;
            case RIGHT1:
                params.addRule(ALIGN_PARENT_RIGHT);
                break;
            case RIGHT2:
                params.addRule(LEFT_OF, PositionId.RIGHT1.mPositionId);
                break;
            default:
                params.addRule(CENTER_IN_PARENT);
                break;
        }
        button.setId(position.mPositionId);
        addView(button, params);
    }

    public void removeButton(View button) {
        if (button != null) {
            removeView(button);
        }
    }

    public void setPageTitle(TextView title) {
        addButton(PositionId.CENTER, title);
    }
}

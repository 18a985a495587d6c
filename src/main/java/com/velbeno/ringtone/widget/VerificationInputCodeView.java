/*
 * A row of single-character numeric boxes for entering a verification code, one CodeInputTextView
 * per digit, styled from XML attributes read in the constructor. Taps never choose a box: each
 * touch focuses the box at position and opens the soft keyboard. Keys reach onKeyInput and
 * onDelete, which fill or clear boxes strictly in order and move position, a cursor running from 0
 * to inputCount. CodeListener hears each change and, once every box is filled, receives the whole
 * code.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入控件
 */
public class VerificationInputCodeView extends LinearLayout implements View.OnClickListener,
        CodeInputTextView.OnKeyEventListener {

    /**
     * The empty state set matches any state, so it has to be added after the focused state;
     * otherwise the focused drawable would never be picked.
     */
    private static StateListDrawable createFocusSelector(Drawable focused, Drawable unfocused) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        bg.addState(new int[]{}, unfocused);
        return bg;
    }

    private Context context;

    private int inputCount = 4;// 输入框个数，默认4个
    /**
     * A nonzero value sets all four sides in pixels and overrides the per-side paddings; only 0
     * switches to them.
     */
    private int paddingAll = 14;
    private int paddingLeft;// 内间距 左
    private int paddingRight;// 内间距 右
    private int paddingTop;// 内间距 上
    private int paddingBottom;// 内间距 下
    /**
     * Works like paddingAll: a nonzero value overrides the per-side margins.
     */
    private int marginAll = 14;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    /**
     * Width in pixels; with equalWeight, weight 1 also shares out the leftover row width.
     */
    private int itemWidth = 120;// 输入框的宽
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;// 输入框的高
    private boolean equalWeight = true;// 输入框是否平均分割布局的宽度
    private int gravity;
    private int textSize = 20;
    /**
     * Index of the next box to fill, from 0 to inputCount; inputCount means every box is filled.
     */
    private int position = 0;

    private Drawable focusedDrawable;// 获取焦点背景样式
    private Drawable unfocusedDrawable;// 未获取焦点背景样式

    private ColorStateList textColor;// 文字颜色

    private List<CodeInputTextView> inputViews = new ArrayList<>();// 输入控件

    private CodeListener codeListener;// 事件监听器

    /**
     * Reused by getCode: each call clears and refills this same list, so a list handed out earlier
     * changes with it.
     */
    private List<String> codeList = new ArrayList<>();

    /**
     * onInput gets each typed character, or "" after a delete; onComplete gets getCode's list once
     * the last box is filled.
     */
    public interface CodeListener {
        void onInput(String input);

        void onComplete(List<String> code);
    }

    public VerificationInputCodeView(Context context) {
        this(context, null);
    }

    public VerificationInputCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationInputCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes are matched by raw index, so each number below must stay in step with the
        // attribute order of AppResources.Styleable.InputCode.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, AppResources.Styleable.InputCode);
        // Only attributes given a value in XML are visited, so the others keep the field defaults
        // above.
        final int size = typedArray.getIndexCount();
        for (int i = 0; i < size; i++) {
            int index = typedArray.getIndex(i);
            if (index == 11) {
                inputCount = typedArray.getInt(index, 4);
            } else if (index == 4) {
                gravity = typedArray.getInt(index, 0);
            } else if (index == 3) {
                focusedDrawable = typedArray.getDrawable(index);
            } else if (index == 10) {
                unfocusedDrawable = typedArray.getDrawable(index);
            } else if (index == 12) {
                paddingAll = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 14) {
                paddingLeft = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 15) {
                paddingRight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 16) {
                paddingTop = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 13) {
                paddingBottom = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 5) {
                marginAll = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 7) {
                marginLeft = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 8) {
                marginRight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 9) {
                marginTop = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 6) {
                marginBottom = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 17) {
                textColor = typedArray.getColorStateList(index);
            } else if (index == 18) {
                textSize = typedArray.getDimensionPixelSize(index, textSize);
            } else if (index == 2) {
                itemWidth = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 1) {
                itemHeight = typedArray.getDimensionPixelSize(index, -1);
            } else if (index == 0) {
                equalWeight = typedArray.getBoolean(index, true);
            }
        }

        // Boxes are created only after every attribute is read, so each one gets the configured
        // style.
        createInputViews();
    }

    /**
     * 设置编辑完成监听
     *
     * @param codeListener 编辑监听返回 实例
     */
    public void setOnKeyEvent(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    /**
     * Inflates inputCount boxes without attaching them and styles each one. Each box is added at
     * index i and appended to inputViews, so the child order, the list index and position all
     * refer to the same box.
     */
    private void createInputViews() {
        for (int i = 0; i < inputCount; i++) {
            CodeInputTextView input = (CodeInputTextView) LayoutInflater.from(context).inflate(R.layout.code_input_text, this, false);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setCursorVisible(true);
            // Per-side padding applies only when paddingAll is 0.
            if (paddingAll != 0) {
                input.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
            } else {
                input.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Falls back to opaque black when no color attribute is given.
            input.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(0xFF000000));
            if (focusedDrawable != null && unfocusedDrawable != null) {
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    input.setBackground(createFocusSelector(focusedDrawable, unfocusedDrawable));
                } else {
                    input.setBackgroundDrawable(createFocusSelector(focusedDrawable, unfocusedDrawable));
                }
            }
            input.setGravity(Gravity.CENTER);
            // Weight 1 splits the spare width evenly among boxes; weight 0 keeps each at
            // itemWidth.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight, equalWeight ? 1 : 0);
            if (marginAll != 0) {
                lp.setMargins(marginAll, marginAll, marginAll, marginAll);
            } else {
                lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            }
            // A limit of one character per box.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});// 限制只能输入1位数字
            input.setLayoutParams(lp);
            if (equalWeight) input.setMinWidth(500);
            // Keys typed in a box go to onKeyInput and onDelete here, which decide which box
            // changes.
            input.setOnKeyEventListener(this);// 设置点击键盘事件监听
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            addView(input, i);
            inputViews.add(input);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Consumes every touch and never passes it to the children, so the user cannot jump to another
     * box. Focus goes to the box at position, or to the last one when all are filled; with
     * inputCount 4 and position 4, box 3 is focused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int p = position == inputCount ? position - 1 : position;
        inputViews.get(p).requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.viewClicked(inputViews.get(p));
        }
        imm.showSoftInput(inputViews.get(p), 0);
        return true;
    }

    @Override
    public final void onKeyInput(String input) {
        // With inputCount 4 and position 3, the character goes into box 3 and position becomes 4.
        // Focus stays on the last box and onComplete receives all four values. Input arriving when
        // every box is full is dropped.
        if (position < inputCount) {
            inputViews.get(position).setText(input);
            if (codeListener != null) {
                codeListener.onInput(input);
            }
            position++;

            if (position == inputCount) {
                inputViews.get(inputCount - 1).requestFocus();
                if (codeListener != null) {
                    codeListener.onComplete(getCode());
                }
            } else {
                inputViews.get(position).requestFocus();
            }
        } else {
            position = inputCount;
        }
    }

    @Override
    public final void onDelete() {
        // Clears the last filled box and focuses it; for example, position 4 becomes 3 and box 3
        // is emptied. At position 0 nothing changes. onInput gets "" to signal the deletion.
        if (position > 0) {
            position--;
            inputViews.get(position).setText("");
            inputViews.get(position).requestFocus();
            if (codeListener != null) {
                codeListener.onInput("");
            }

        } else {
            position = 0;
        }
    }

    /**
     * 获取输入的code
     *
     * @return 返回输入的code
     */
    public List<String> getCode() {
        // Reads every box in order, so unfilled boxes add empty strings and the list always has
        // inputCount entries.
        codeList.clear();
        for (TextView textView : inputViews) {
            codeList.add(textView.getText().toString());
        }
        return codeList;
    }

    /**
     * 返回当前输入位置
     *
     * @return 位置
     */
    public int getPosition() {
        // Equals the number of filled boxes, from 0 to inputCount.
        return position;
    }
}

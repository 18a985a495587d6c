/*
 * Shows a full-screen guide over a settings screen that names the steps the user should take, for
 * the guide type passed as the guide_type extra. onCreate calls applyGuideType, which inflates the
 * guide layout through one of three helpers (a top-anchored frame, a dialog or a permission tip
 * list). It then fills in the texts, sizes and visibility for that type. Texts that name the app
 * take its label from AccessibilityFixManager. Any touch that no view consumes, or a click on the
 * guide button, closes the activity.
 */
package com.solmetix.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.util.AndroidUtils;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import com.solmetix.security.accessibilitysuper.util.rom.MiuiUtils;

public class MIUIGuideActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * guideType is read back by applyGuideType; when the extra is missing, the default there
     * depends on the MIUI version.
     */
    public static void start(Context context, int guideType, boolean newTask) {
        Intent intent = new Intent(context, MIUIGuideActivity.class);
        intent.putExtra("guide_type", guideType);
        try {
            if (newTask) {
                // A new task is needed when the context is not an Activity. A failed start is only
                // logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGuideType();
    }

    /**
     * Reached only for touches that no view consumed; the dialog view swallows its own touches, so
     * only taps outside it close the guide.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void onClick(View v) {
        finish();
    }

    private void applyGuideType() {
        // Without a guide_type extra, type 1 (the dialog) is used on newer MIUI and type 0 (the
        // frame) otherwise.
        int defaultType = ((byte) (!MiuiUtils.isNewMiui() ? 0 : 1));
        int type = getIntent().getIntExtra("guide_type", defaultType);
        // Each numbered case first replaces the content view through a helper, which calls
        // setContentView, and only then looks up views in that fresh layout.
        switch (type) {
        default:
            break;

        // Types 10 and 12 use the dialog guide and overwrite its tip content with the
        // display-notifications text that names the app.
        case 10: // '\n'
        case 12: // '\f'
            showDialogGuide();
            ((TextView) findViewById(R.id.dialog_tip_content)).setText(getString(R.string.emui_display_notifications, new Object[] {
                AccessibilityFixManager.getInstance(this).getAppLabel()
            }));
            break;

        // A frame 100 dp tall, placed below the status bar by adding the bar's height to the MIUI
        // top margin.
        case 0: // '\0'
            showFrameGuide();
            TextView textView = (TextView) findViewById(R.id.miui_guide_frame);
            textView.setVisibility(View.VISIBLE);
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            lp.height = DisplayUtils.dpToPx(getApplicationContext(), 100F);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_top_miui) + AndroidUtils.getStatusBarHeight(this);
            break;

        // A frame 170 dp tall, whose top margin does not add the status bar height.
        case 2: // '\002'
            showFrameGuide();
            TextView frameView = (TextView) findViewById(R.id.miui_guide_frame);
            frameView.setVisibility(View.VISIBLE);
            android.view.ViewGroup.MarginLayoutParams frameParams = (android.view.ViewGroup.MarginLayoutParams) frameView.getLayoutParams();
            frameParams.height = DisplayUtils.dpToPx(getApplicationContext(), 170F);
            frameParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_top_miui_permission);
            break;

        // The dialog guide with only the title that showDialogGuide sets.
        case 1: // '\001'
            showDialogGuide();
            break;

        // Only the third tip stays visible, centered and naming the app, and the dividing line is
        // shown.
        case 4: // '\004'
            ViewGroup singleTipGroup = showPermissionGuide();
            singleTipGroup.getChildAt(0).setVisibility(View.GONE);
            singleTipGroup.getChildAt(1).setVisibility(View.GONE);
            TextView tipText = (TextView) singleTipGroup.getChildAt(2);
            tipText.setText(getString(R.string.miui_open_cmlocker, new Object[] {
                AccessibilityFixManager.getInstance(this).getAppLabel()
            }));
            tipText.setGravity(Gravity.CENTER);
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;

        // Numbers each visible TextView child by its position, so child 0 with text "Open" becomes
        // "1. Open"; child 2's text is first replaced by the string that names the app. Hidden or
        // non-text children still take up an index, so the numbers can skip.
        case 3:
            ViewGroup permissionGroup = showPermissionGuide();
            for(int i = 0; i < permissionGroup.getChildCount(); i++) {
               View child = permissionGroup.getChildAt(i);
               if( (child instanceof TextView) && child.getVisibility() == View.VISIBLE ) {
                   String s = ((TextView)child).getText().toString();
                   if(i == 2) {
                       s = getString(R.string.miui_open_cmlocker, new Object[] {
                                        AccessibilityFixManager.getInstance(this).getAppLabel()
                                 });
                   }

                   ((TextView)child).setText(numberedTip(i + 1, s));
               }
            }
            break;
        // The first two tips get the digits 1 and 2 prepended directly, without numberedTip. The
        // third tip is hidden, though its text is still set.
        case 5: // '\005'
            ViewGroup view = showPermissionGuide();
            TextView firstTip = (TextView) view.getChildAt(0);
            firstTip.setText((new StringBuilder()).append("1").append(getString(R.string.miui_enter_permissions)).toString());
            TextView secondTip = (TextView)view.getChildAt(1);
            secondTip.setText((new StringBuilder()).append("2").append(this.getString(R.string.miui_enable_trust_aurorun)).toString());
            view.getChildAt(2).setVisibility(View.GONE);
            ((TextView)view.getChildAt(2)).setText(this.getString(R.string.miui_open_cmlocker, AccessibilityFixManager.getInstance(this).getAppLabel()));
            this.findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        // Three tips come from their own strings, and the third includes the app label.
        case 6:
            ViewGroup tipGroup = this.showPermissionGuide();
            ((TextView)tipGroup.getChildAt(0)).setText(this.getString(R.string.setting_huawei_pecial_guide_tip_one));
            ((TextView)tipGroup.getChildAt(1)).setText(this.getString(R.string.setting_huawei_pecial_guide_tip_two));
            ((TextView)tipGroup.getChildAt(2)).setText(this.getString(R.string.setting_huawei_pecial_guide_tip_third, new Object[] {
                AccessibilityFixManager.getInstance(this).getAppLabel()
            }));
            this.findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;

        // Only the middle tip stays visible, naming the app.
        case 7: // '\007'
            ViewGroup emuiGroup = showPermissionGuide();
            emuiGroup.getChildAt(0).setVisibility(View.GONE);
            ((TextView)emuiGroup.getChildAt(1)).setText(getString(R.string.setting_huawei_emui3_pecial_guide_tip_second, AccessibilityFixManager.getInstance(this).getAppLabel()));
            emuiGroup.getChildAt(2).setVisibility(View.GONE);
            this.findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;

        // Gives the same visible result as case 4.
        case 8: // '\b'
            ViewGroup centeredGroup = showPermissionGuide();
            ((TextView)centeredGroup.getChildAt(0)).setVisibility(View.GONE);
            ((TextView)centeredGroup.getChildAt(1)).setVisibility(View.GONE);
            ((TextView)centeredGroup.getChildAt(2)).setText(getString(R.string.miui_open_cmlocker, AccessibilityFixManager.getInstance(this).getAppLabel()));
            ((TextView)centeredGroup.getChildAt(2)).setGravity(Gravity.CENTER);
            this.findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;

        // A frame 120 dp tall, with a top margin of the margin_top_qiku dimension plus the status
        // bar height.
        case 9: // '\t'
            showFrameGuide();
            TextView frameText = (TextView)this.findViewById(R.id.miui_guide_frame);
            frameText.setVisibility(View.VISIBLE);
            android.view.ViewGroup.MarginLayoutParams frameLayoutParams = (android.view.ViewGroup.MarginLayoutParams)frameText.getLayoutParams();
            frameLayoutParams.height = DisplayUtils.dpToPx(this.getApplicationContext(), 120f);
            frameLayoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.margin_top_qiku) + AndroidUtils.getStatusBarHeight(((Activity)this));
            break;
        // Same as case 1.
        case 11:
            showDialogGuide();
            break;
        }
        // A click on the shared guide button goes to onClick, which closes the activity.
        findViewById(R.id.miui_guide_button).setOnClickListener(this);
    }

    /**
     * Inflates a fresh layout, shows the dialog and window parts and sets the popup-notifications
     * title that names the app. The dialog's touch listener consumes every event, so taps on it
     * never reach onTouchEvent and never close the activity.
     */
    private void showDialogGuide() {
        resetLayout();
        View dialog = findViewById(R.id.miui_guide_dialog);
        dialog.setVisibility(View.VISIBLE);
        dialog.setOnTouchListener(new android.view.View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.miui_guide_window).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.miui_accessibility_tip_title);
        title.setText(getString(R.string.miui_open_popup_notifcations, new Object[] {
            AccessibilityFixManager.getInstance(this).getAppLabel()
        }));
    }

    /**
     * Differs from resetLayout only in passing the window attributes with top gravity; the window
     * is then sized to the full display width and height in pixels.
     */
    private void showFrameGuide() {
        View contentView = View.inflate(this, R.layout.accessibility_super_activity_miui_guide, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        setContentView(contentView, lp);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Each call inflates a new copy of the layout, which drops any text or visibility set on the
     * previous one.
     */
    private void resetLayout() {
        View contentView = View.inflate(this, R.layout.accessibility_super_activity_miui_guide, null);
        setContentView(contentView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Uses the same dialog setup as showDialogGuide but without the title, then reveals and
     * returns the tip container whose children 0 to 2 the cases edit.
     */
    private ViewGroup showPermissionGuide() {
        resetLayout();
        View dialog = findViewById(R.id.miui_guide_dialog);
        dialog.setVisibility(View.VISIBLE);
        dialog.setOnTouchListener(new android.view.View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });
        ViewGroup container = (ViewGroup)findViewById(R.id.miui_guide_permission);
        container.setVisibility(View.VISIBLE);
        return container;
    }

    /**
     * Builds "number. tip" and makes characters 0 to 2 larger (1.2x) and black; numberedTip(3,
     * "Allow") gives "3. Allow" with "3." styled. For a two-digit number the span covers only the
     * digits, not the dot.
     */
    private static SpannableString numberedTip(int number, String tip) {
        String source = (new StringBuilder()).append(number).append(". ").append(tip).toString();
        SpannableString spannable = new SpannableString(source);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xff000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

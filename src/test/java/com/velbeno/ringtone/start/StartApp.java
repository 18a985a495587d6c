package com.velbeno.ringtone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (mvn -B -o test -Dstart): with the stand-in backend running, boots the
 * Application the manifest names, launches the manifest's launcher activity, prints the texts the
 * screen shows and writes target/start-screen.png.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: backend at " + System.getProperty("ringtone.api.host"));
        System.out.println("START: booted " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        if (info == null) throw new AssertionError("the manifest names no launcher activity");
        String name = info.activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            String message = "the launcher activity " + name
                    + " is not built yet (it is on left-out.txt): no screen to show.";
            System.out.println("START: " + message);
            throw new AssertionError(message);
        }
        launch.setClassName(app, name);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("START: launched " + activity.getClass().getName());

        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        File png = new File("target/start-screen.png");
        writeScreenshot(decor, png);
        System.out.println("START: screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("TEXT: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void writeScreenshot(View decor, File png) throws Exception {
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

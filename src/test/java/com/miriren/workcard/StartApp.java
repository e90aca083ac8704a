/*
 * Renders the app's first screen to a PNG file. It enables NFC on the simulated phone, starts the
 * manifest's launcher activity and lets posted work run. It then draws the activity window, and
 * any dialog that is showing, into one bitmap. The output path comes from the screenshot system
 * property, with a default under target.
 */
package com.miriren.workcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: gives the Robolectric phone NFC, launches the manifest's launcher activity and writes
 * target/screenshots/start.png. Not part of `mvn test` (its name matches none of surefire's default
 * includes); run it with
 *   mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Besides the feature flag, the default adapter is switched on, so code that checks
        // whether NFC is enabled also passes.
        shadowOf(NfcAdapter.getDefaultAdapter(ctx)).setEnabled(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
        // Fails with a readable message instead of an IndexOutOfBoundsException from get(0).
        if (launchers.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String name = launchers.get(0).activityInfo.name;
        System.out.println("Starting " + name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, new Intent(main).setClassName(ctx, name)).setup().get();
        // Runs what setup() posted, such as a dialog, before anything is drawn.
        ShadowLooper.idleMainLooper();

        // the dialog shown over the activity has a window of its own: draw the activity, then the dialog on top
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp-xhdpi
        // qualifiers on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dv = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog over the root. For a 720-pixel root and a 600-pixel dialog, the
            // offset is (720 - 600) / 2 = 60. Dividing by 2f keeps half-pixel offsets instead of
            // truncating them.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("screenshot", "target/screenshots/start.png"));
        // getAbsoluteFile resolves a relative path against the working directory first, so
        // getParentFile is not null even for a bare file name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot written to " + file.getAbsolutePath());
    }
}

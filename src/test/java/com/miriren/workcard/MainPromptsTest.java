/*
 * Robolectric tests for the two dialogs MainActivity can open at launch. The first launches
 * MainActivity with fresh preferences, follows the first-use prompt to the user book, and checks
 * that a second launch shows no new dialog. The second installs the crash handler again, lets a
 * thread die while System.exit is blocked, then checks the saved report and the relaunch intent.
 * It then opens MainActivity from that intent and follows its exception dialog to the crash list.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miriren.workcard.acitivity.main.MainActivity;
import com.miriren.workcard.acitivity.webview.WebViewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;

import miriren.ext.crash.activity.CarshActivity;
import miriren.ext.crash.utils.MyCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceUtils;

/** MainActivity's prompts: the first-use prompt, and the exception dialog after a crash. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    @Test
    public void firstUseOpensTheUserBookOnce() {
        // Preferences start empty in each test, so this launch counts as the first use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("首次使用，请浏览使用说明", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that opens the user book.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("file:///android_asset/userbook/index.html", book.getStringExtra("url"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the first one, so the second launch showed no prompt.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void crashIsReportedAndMainOpensTheCrashList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handler is a process-wide singleton that keeps the first application it was given;
        // the test process runs one application per test, so this one installs it afresh.
        Field instance = MyCrashHandler.class.getDeclaredField("mCrashHandler");
        instance.setAccessible(true);
        instance.set(null, null);
        // Creating the application again installs a new handler bound to this test's application.
        app.onCreate();

        // After relaunching, the handler ends the process (System.exit): here that is refused.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets the test install this manager, and all other
            // permission checks pass. Only the exit check refuses.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The exception is not caught on this thread, so it goes to the default
            // uncaught-exception handler.
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
            worker.start();
            worker.join();
        } finally {
            // The previous manager is restored in finally, so the block on exit never outlasts
            // this test.
            System.setSecurityManager(previous);
        }

        // Only files ending in ".cr" are counted as reports.
        String[] reports = app.getFilesDir().list((dir, name) -> name.endsWith(".cr"));
        assertEquals(1, reports.length);
        assertTrue(reports[0].startsWith("crash[boom]-"));
        assertTrue(new File(app.getFilesDir(), reports[0]).length() > 0);

        // The handler starts the relaunch from the application, so the intent is recorded on the
        // application's shadow, not on an activity.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("boom", relaunch.getStringExtra("exception"));

        // Stores the same first-use preference that CardSending stores before it launches
        // MainActivity.
        PreferenceUtils.putInt("firstUserApp", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("boom", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the one that opens the crash list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CarshActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests for the crash-report screens. The first test writes report files by hand, then
 * drives CarshActivity through listing, opening a detail, sharing, deleting one report and
 * deleting all. The second creates MyCrashHandler by reflection, saves one report through its
 * private save method, and checks how the list shows the message. The helpers lay the list out by
 * hand and click through dialogs. Both tests read and write the application's files directory.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import miriren.ext.crash.R;
import miriren.ext.crash.activity.CarshActivity;
import miriren.ext.crash.activity.CrashDetailActivity;
import miriren.ext.crash.utils.MyCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Crash log: a report the crash handler saves, the list of reports, newest first, a report's detail and share, delete one and all. */
@RunWith(RobolectricTestRunner.class)
public class CrashListTest {

    /**
     * Writes a properties file holding only a STACK_TRACE entry. store also writes a comment line
     * and a date line above it. An existing file with the same name is overwritten.
     */
    private static File report(File dir, String name, String trace) throws Exception {
        Properties p = new Properties();
        p.put("STACK_TRACE", trace);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, "");
        }
        return f;
    }

    private static RecyclerView list(CarshActivity activity) {
        RecyclerView view = activity.findViewById(R.id.recycleView);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildAt would return null. The 1080 by 1920 pixel size is large enough to
        // hold every row these tests create.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * row is a child index, so it only works for rows that have been laid out.
     */
    private static String message(RecyclerView view, int row) {
        return ((TextView) view.getChildAt(row).findViewById(R.id.tvMessage)).getText().toString();
    }

    /**
     * Clicks the positive button of the newest dialog, then runs the main looper so that work
     * posted by the click finishes before the next assertions.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsOpensSharesAndDeletesReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        // A report name carries the message between the brackets and the time in milliseconds
        // after the last '-'.
        File old = report(dir, "crash[old]-1000.cr", "old trace");
        File recent = report(dir, "crash[Index -1 out of bounds]-2000.cr", "recent trace");
        File other = report(dir, "notes.txt", "not a report");

        CarshActivity activity = Robolectric.buildActivity(CarshActivity.class).setup().get();
        RecyclerView view = list(activity);
        // Two rows, not three: notes.txt does not have the report name form and is not listed.
        assertEquals(2, view.getAdapter().getItemCount());
        // the time stands after the last '-', whatever the message holds
        assertEquals("Index -1 out of bounds", message(view, 0));
        // A time of 2000 ms is formatted in the default time zone, so the expected title is built
        // the same way rather than written out as a literal.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(2000)),
                ((TextView) view.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The report with time 1000 comes after the one with time 2000, because the list is newest
        // first.
        assertEquals("old", message(view, 1));

        // detail of the newest report, then share its text
        view.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrashDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        CrashDetailActivity detail = Robolectric.buildActivity(CrashDetailActivity.class, detailIntent).setup().get();
        TextView text = detail.findViewById(R.id.textView);
        // Polls the main looper for up to a minute until the detail text becomes visible.
        CardSending.idleUntil(() -> text.getVisibility() == View.VISIBLE);
        assertTrue(text.getText().toString().contains("recent trace"));
        shadowOf(detail).clickMenuItem(R.id.share);
        // The share goes through a chooser, and the actual ACTION_SEND intent is inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("recent trace"));

        // delete one, then all; other files stay
        view.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // The prompt numbers rows from 1, so row 0 is asked about as the first record.
        assertEquals("是否删除第1条记录？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        assertFalse(recent.exists());
        // The list is laid out again so the adapter count and child views match the list after the
        // deletion.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("old", message(view, 0));

        shadowOf(activity).clickMenuItem(R.id.deleteAll);
        confirm();
        assertFalse(old.exists());
        assertEquals(0, view.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        // Delete-all removes only the listed reports, so the unrelated file remains.
        assertTrue(other.exists());
    }

    @Test
    public void savesReportWhoseMessageNamesAPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The default handler is saved before the handler is created and put back right after.
        // This keeps whatever the constructor installs from catching later uncaught exceptions in
        // this process.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Constructor<MyCrashHandler> create = MyCrashHandler.class.getDeclaredConstructor(Context.class, String.class);
        create.setAccessible(true);
        MyCrashHandler handler = create.newInstance(app, "");
        Thread.setDefaultUncaughtExceptionHandler(installed);
        Method save = MyCrashHandler.class.getDeclaredMethod("saveCrashInfoToFile", Throwable.class);
        save.setAccessible(true);
        // The message begins with a path, so it contains '/' characters.
        save.invoke(handler, new FileNotFoundException("/sdcard/card.png: open failed"));

        CarshActivity activity = Robolectric.buildActivity(CarshActivity.class).setup().get();
        RecyclerView view = list(activity);
        assertEquals(1, view.getAdapter().getItemCount());
        // The slashes in the message show up as underscores, since the message becomes part of a
        // file name.
        assertEquals("_sdcard_card.png: open failed", message(view, 0));
    }
}

/*
 * A Robolectric test that builds AboutActivity, checks three header labels and then clicks seven
 * views, checking which screen each one opens. The expected label texts come from the same places
 * the screen reads: the package manager's version name, DriverConstant's API version text and a
 * string resource. Each click is matched with the next activity recorded on the shadow, so the
 * table rows must stay in the order their clicks run.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.miriren.workcard.acitivity.about.AboutActivity;
import com.miriren.workcard.acitivity.nfc_location.SeekLocationActivity;
import com.miriren.workcard.acitivity.webview.WebViewActivity;

import miriren.ext.crash.activity.CarshActivity;
import miriren.tnepd.constant.DriverConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: versions, release time and the links to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionsAndOpensItsLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version name of the test application's own package, read with no flags.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("API VER : v " + DriverConstant.getApiVersionText(), text(about, R.id.tvApiVer));
        // The expected text has two spaces after "v", while the API line above has one; the
        // assertion compares exact strings, so any spacing change breaks it.
        assertEquals("APP VER :  v " + versionName, text(about, R.id.tvAppVer));
        assertEquals("应用发布： " + app.getString(R.string.release_time), text(about, R.id.tvPublicTime));

        // Each row holds the view id to click, the activity class it must start, and the "url"
        // extra that activity must get, or null where the intent carries none.
        Object[][] links = {
                {R.id.userBook, WebViewActivity.class, "file:///android_asset/userbook/index.html"},
                {R.id.seek_location, SeekLocationActivity.class, null},
                {R.id.tvCrash, CarshActivity.class, null},
                {R.id.setting, com.miriren.workcard.acitivity.setting.SettingActivity.class, null},
                {R.id.pwdReset, com.miriren.workcard.acitivity.pwd.PwdResetActivity.class, null},
                {R.id.userPrivacyPolicy, WebViewActivity.class, app.getString(R.string.app_url_user_privacy_policy)},
                {R.id.softPolicy, WebViewActivity.class, app.getString(R.string.app_url_software_license_service_agreenment)},
        };
        for (Object[] link : links) {
            about.findViewById((Integer) link[0]).performClick();
            // The shadow returns the started intents one at a time, oldest first. If a click
            // started nothing, this is null and the next line fails with an exception.
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            // A null row passes only if no "url" extra was put at all, since getStringExtra
            // returns null for a missing key.
            assertEquals(link[2], started.getStringExtra("url"));
        }
    }

    /**
     * The id must name a TextView on the activity, or the cast fails.
     */
    private static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

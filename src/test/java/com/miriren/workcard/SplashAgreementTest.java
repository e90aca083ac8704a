/*
 * Drives the app's launcher activity under Robolectric. launch() resolves whichever activity the
 * manifest marks as launcher and builds it, while click and clickSpan press dialog buttons and
 * policy links. The tests walk the privacy agreement through refusing twice, agreeing, and
 * following the policy links into the web view. They also check that a phone without NFC gets an
 * alert and the screen closes. setUp gives the simulated phone NFC before each test, so only the
 * test that clears it sees the alert path.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miriren.workcard.acitivity.main.MainActivity;
import com.miriren.workcard.acitivity.webview.WebViewActivity;
import com.miriren.workcard.view.AgainUserPrivacyDialog;
import com.miriren.workcard.view.AgreeUserPrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceUtils;

/** Start: the launcher activity, the NFC check and the privacy agreement; the policy pages in the web view. */
@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with NFC present; phoneWithoutNfcIsTurnedAway clears it again before it
        // launches.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first resolved launcher entry, so the tests follow the manifest rather than
        // naming a class; with no launcher, get(0) throws IndexOutOfBoundsException.
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The intent gets the resolved class explicitly, so the built activity receives an
        // ACTION_MAIN launcher intent as it would on a real start.
        return Robolectric.buildActivity(cls, main.setClassName(app, name)).setup().get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Button handlers may post work, such as dismissing one dialog and showing the next;
        // idling the main looper runs that work before the caller inspects the latest dialog.
        ShadowLooper.idleMainLooper();
    }

    private static void clickSpan(TextView view, Class<? extends ClickableSpan> type) {
        // Takes the spans of the requested type over the whole text. The view's text must be a
        // Spanned or the cast throws, and with no matching span, spans[0] throws.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), type);
        // Calls onClick directly, which is where a tap on the link ends up, without needing a
        // laid-out touch position.
        spans[0].onClick(view);
    }

    @Test
    public void declineTwiceFinishesWithoutSaving() throws Exception {
        Activity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof AgreeUserPrivacyDialog && first.isShowing());

        // The first refusal must not close the screen; it replaces the agreement dialog with a
        // second one.
        click(first, R.id.btn_disagress);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof AgainUserPrivacyDialog && second.isShowing());
        assertFalse(first.isShowing());
        assertFalse(splash.isFinishing());

        click(second, R.id.btn_disagress);
        // Only the second refusal finishes the launcher, and reading the flag with default false
        // shows that nothing was saved.
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtils.getBoolean("isAgreeAgreement", false));
    }

    @Test
    public void agreeIsSavedAndOpensMain() throws Exception {
        Activity splash = launch();
        click(ShadowDialog.getLatestDialog(), R.id.btn_agress);
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the next start goes straight on
        Dialog before = ShadowDialog.getLatestDialog();
        // No new dialog appears on this launch, because the latest dialog is still the one from
        // the first launch; the saved agreement skips it.
        Activity again = launch();
        ShadowLooper.idleMainLooper();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinksOpenThePagesOfTheChannel() throws Exception {
        Activity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // The privacy link in the forward text starts WebViewActivity with the policy URL string
        // in the url extra.
        clickSpan(first.findViewById(R.id.tv_forward), AgreeUserPrivacyDialog.PrivacyPolicySpan.class);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_url_user_privacy_policy), page.getStringExtra("url"));
        clickSpan(first.findViewById(R.id.tv_note), AgreeUserPrivacyDialog.LicenseSpan.class);
        assertEquals(app.getString(R.string.app_url_software_license_service_agreenment),
                shadowOf(splash).getNextStartedActivity().getStringExtra("url"));

        // the web view shows the page, with its load progress
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        ProgressBar progress = web.findViewById(R.id.progressBar);
        // The page loaded at start is the one from the intent's url extra.
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Calling the chrome client's onProgressChanged mimics page loading: at 40 the bar shows
        // 40 and stays visible, and at 100 it is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // the vivo_oppo channel has pages of its own, in the second dialog as well
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "vivo_oppo");
        // The CHANNEL meta-data changed just above is read on this launch, so its links lead to
        // that channel's own page strings.
        Activity other = launch();
        click(ShadowDialog.getLatestDialog(), R.id.btn_disagress);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // The refusal dialog of this launch also carries a PrivacyPolicySpan in its content text,
        // so the channel choice applies there as well.
        clickSpan(second.findViewById(R.id.tv_content), AgreeUserPrivacyDialog.PrivacyPolicySpan.class);
        assertEquals(app.getString(R.string.app_url_user_privacy_policy_qw),
                shadowOf(other).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void phoneWithoutNfcIsTurnedAway() throws Exception {
        // Clearing NFC before launch makes the launcher show an AlertDialog instead of the
        // agreement.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        Activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机不具备NFC，应用不支持", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // The positive button only finishes the screen; no other activity is started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}

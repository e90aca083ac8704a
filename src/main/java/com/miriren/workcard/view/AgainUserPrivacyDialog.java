/*
 * Second-round consent dialog. It reuses the base dialog's onCreate, which calls getLayoutId and
 * then setupContent, and supplies its own layout and a single message text. In that text the
 * privacy and license names become colored links, and taps on them go to the listener set on the
 * base dialog.
 */
package com.miriren.workcard.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miriren.workcard.MyApplication;
import com.miriren.workcard.R;

public class AgainUserPrivacyDialog extends AgreeUserPrivacyDialog {
    public TextView messageView;

    public AgainUserPrivacyDialog (@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog2_agreement_note;
    }

    @Override
    public void setupContent() {
        View agressButton = findViewById(R.id.btn_agress);
        agressButton.setOnClickListener(this);

        View disagressButton = findViewById(R.id.btn_disagress);
        disagressButton.setOnClickListener(this);

        // The "vivo_oppo" channel gets its own message text. Both variants must contain the two
        // agreement names.
        String channel = ((MyApplication)getContext().getApplicationContext()).getChannel();
        String contentStr = getContext().getString(R.string.app_welcome_dialog2_content);
        if (channel.equals("vivo_oppo")) {
            contentStr = getContext().getString(R.string.app_welcome_dialog2_content_qw);
        }
        String privacyPolicyName = getContext().getString(R.string.app_use_privacy_policy_agreenment);
        String licenseName = getContext().getString(R.string.app_software_license_service_agreenment);
        int[] privacyIndex = {0, 0};
        int[] licenseIndex = {0, 0};
        // indexOf finds only the first occurrence of a name. A missing name gives -1, and setSpan
        // then rejects the range with an exception. For example, a 6-character name found at index
        // 12 is linked over 12..18.
        privacyIndex[0] = contentStr.indexOf(privacyPolicyName);
        privacyIndex[1] = privacyPolicyName.length();
        licenseIndex[0] = contentStr.indexOf(licenseName);
        licenseIndex[1] = licenseName.length();

        messageView = (TextView) findViewById(R.id.tv_content);
        // Two separate color spans are needed because one span object can cover only one range;
        // setting it again moves it.
        ForegroundColorSpan span1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        contentSpan.append(contentStr);
        contentSpan.setSpan(new PrivacyPolicySpan(this), privacyIndex[0], privacyIndex[0] + privacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new LicenseSpan(this), licenseIndex[0], licenseIndex[0] + licenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(span1, privacyIndex[0], privacyIndex[0] + privacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(span2, licenseIndex[0], licenseIndex[0] + licenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(contentSpan);
        // LinkMovementMethod makes the TextView pass taps to the ClickableSpans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

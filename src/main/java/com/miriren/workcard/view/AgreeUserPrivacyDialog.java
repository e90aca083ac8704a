/*
 * Shows the first consent dialog: two buttons and two text blocks in which the privacy policy and
 * license agreement names become colored, tappable links. onCreate sets the layout from
 * getLayoutId, stops outside taps from dismissing the dialog and then calls setupContent, so
 * subclasses change the dialog by overriding those two hooks. Button and link taps go to the
 * DialogListener given by setListener. The link spans reach the dialog through a weak reference
 * and the static getListener. The scroll area is sized to three tenths of the screen height.
 */
package com.miriren.workcard.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miriren.workcard.MyApplication;
import com.miriren.workcard.R;

import java.lang.ref.WeakReference;

public class AgreeUserPrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the two buttons and the two links, called from click handling.
     */
    public interface DialogListener {
        public void onAgree();

        public void onDisagree();

        public void onPrivacyClick();

        public void onLicenseClick();
    }

    /**
     * Null until setListener is called. The buttons check it for null, but the link spans do not.
     */
    public DialogListener listener;

    public TextView noteView;
    public TextView contentView;
    public TextView forwardView;
    public ScrollView scrollView;

    public AgreeUserPrivacyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Overridable hook that onCreate reads. The layout must contain every view that setupContent
     * looks up.
     */
    public int getLayoutId() {
        return R.layout.layout_dialog1_agreement_note;
    }

    public void setupContent() {
        View agressButton = findViewById(R.id.btn_agress);
        agressButton.setOnClickListener(this);

        View disagressButton = findViewById(R.id.btn_disagress);
        disagressButton.setOnClickListener(this);
        // The "vivo_oppo" channel replaces the content and title texts that the layout sets.
        String channel = ((MyApplication) getContext().getApplicationContext()).getChannel();
        contentView = (TextView) findViewById(R.id.tv_content);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        if (channel.equals("vivo_oppo")) {
            contentView.setText(R.string.app_welcome_dialog1_content_qw);
            title.setText(R.string.app_welcome_dialog1_title_qw);
        }

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        // The cast requires the ScrollView's direct parent to be a ConstraintLayout. The layout
        // params object is changed in place.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The integer division runs first: 1920 px gives 1920 / 10 * 3 = 576, and 1925 px also
        // gives 576 because the remainder is dropped.
        lp.height = dm.heightPixels  / 10 * 3;

        // The foreword and keynote texts are linked separately, so each must contain both
        // agreement names. A missing name makes indexOf return -1, and setSpan then throws.
        String forewordStr = getContext().getString(R.string.app_welcome_dialog1_foreword);
        String keynoteStr = getContext().getString(R.string.app_welcome_dialog1_keynote);
        String privacyPolicyName = getContext().getString(R.string.app_use_privacy_policy_agreenment);
        String licenseName = getContext().getString(R.string.app_software_license_service_agreenment);
        int[] forewordPrivacyIndex = {0, 0};
        int[] forewordLicenseIndex = {0, 0};
        int[] keynotePrivacyIndex = {0, 0};
        int[] keynoteLicenseIndex = {0, 0};
        forewordPrivacyIndex[0] = forewordStr.indexOf(privacyPolicyName);
        forewordPrivacyIndex[1] = privacyPolicyName.length();
        forewordLicenseIndex[0] = forewordStr.indexOf(licenseName);
        forewordLicenseIndex[1] = licenseName.length();
        keynotePrivacyIndex[0] = keynoteStr.indexOf(privacyPolicyName);
        keynotePrivacyIndex[1] = privacyPolicyName.length();
        keynoteLicenseIndex[0] = keynoteStr.indexOf(licenseName);
        keynoteLicenseIndex[1] = licenseName.length();

        forwardView = (TextView) findViewById(R.id.tv_forward);
        noteView = (TextView) findViewById(R.id.tv_note);
        // Four color spans are used, one per range, because one span object can occupy only one
        // range in a text.
        ForegroundColorSpan span1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span3 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span4 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        SpannableStringBuilder forewordSpan = new SpannableStringBuilder();
        forewordSpan.append(forewordStr);
        forewordSpan.setSpan(new PrivacyPolicySpan(this), forewordPrivacyIndex[0], forewordPrivacyIndex[0] + forewordPrivacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forewordSpan.setSpan(new LicenseSpan(this), forewordLicenseIndex[0], forewordLicenseIndex[0] + forewordLicenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forewordSpan.setSpan(span1, forewordPrivacyIndex[0], forewordPrivacyIndex[0] + forewordPrivacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forewordSpan.setSpan(span2, forewordLicenseIndex[0], forewordLicenseIndex[0] + forewordLicenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forwardView.setText(forewordSpan);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        forwardView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder keynoteSpan = new SpannableStringBuilder();
        keynoteSpan.append(keynoteStr);
        keynoteSpan.setSpan(new PrivacyPolicySpan(this), keynotePrivacyIndex[0], keynotePrivacyIndex[0] + keynotePrivacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        keynoteSpan.setSpan(new LicenseSpan(this), keynoteLicenseIndex[0], keynoteLicenseIndex[0] + keynoteLicenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        keynoteSpan.setSpan(span3, keynotePrivacyIndex[0], keynotePrivacyIndex[0] + keynotePrivacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        keynoteSpan.setSpan(span4, keynoteLicenseIndex[0], keynoteLicenseIndex[0] + keynoteLicenseIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteView.setText(keynoteSpan);
        noteView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Both buttons share this handler and are told apart by view id. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agress:
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.btn_disagress:
                if (listener != null) {
                    listener.onDisagree();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before setupContent, which looks up its views in this layout.
        setContentView(getLayoutId());
        // Taps outside the dialog no longer dismiss it. The back key is not changed here.
        setCanceledOnTouchOutside(false);
        setupContent();
    }

    /**
     * Link span that holds the dialog weakly. Once the dialog has been collected, taps are
     * ignored.
     */
    public static class PrivacyPolicySpan extends ClickableSpan {
        public WeakReference<AgreeUserPrivacyDialog> dialogWeakReference;

        public PrivacyPolicySpan(AgreeUserPrivacyDialog dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(@NonNull View view) {
            if (dialogWeakReference.get() == null) {
                return;
            }
            AgreeUserPrivacyDialog dialog = dialogWeakReference.get();
            // The listener is called without a null check, so setListener must have been called
            // before a link is tapped.
            DialogListener listener = AgreeUserPrivacyDialog.getListener(dialog);
            listener.onPrivacyClick();
        }
    }

    /**
     * Same pattern as PrivacyPolicySpan, but it reports onLicenseClick.
     */
    public static class LicenseSpan extends ClickableSpan {
        public WeakReference<AgreeUserPrivacyDialog> dialogWeakReference;

        public LicenseSpan(AgreeUserPrivacyDialog dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(@NonNull View view) {
            if (dialogWeakReference.get() == null) {
                return;
            }
            AgreeUserPrivacyDialog dialog = dialogWeakReference.get();
            DialogListener listener = AgreeUserPrivacyDialog.getListener(dialog);
            listener.onLicenseClick();
        }
    }

    /**
     * Static accessor the link spans use to read the listener when the tap happens. A listener set
     * after setupContent therefore still receives link taps.
     */
    public static DialogListener getListener(AgreeUserPrivacyDialog dialog) {
        return dialog.listener;
    }
}

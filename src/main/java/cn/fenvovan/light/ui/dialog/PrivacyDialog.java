/*
 * Non-cancelable consent dialog that renders a formatted HTML string containing the privacy-policy
 * and user-agreement URLs. Each link span is replaced with a clickable span that opens the
 * matching page in the in-app WebViewActivity instead of an external browser. Both buttons dismiss
 * the dialog and then report a boolean to the listener.
 */
package cn.fenvovan.light.ui.dialog;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources.AppConfig;
import app.ui.base.BaseActivity;
import app.ui.binding.PrivacyDialogBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.WebViewData;
import cn.fenvovan.light.ui.activity.WebViewActivity;

public class PrivacyDialog extends BaseDialog{

    public interface AgreementListener {
        void onAgree(boolean agreed);
    }

    private BaseActivity host;
    private AgreementListener listener;
    PrivacyDialogBinding binding;

    public PrivacyDialog(BaseActivity host, AgreementListener listener) {
        super(host);
        this.host = host;
        this.listener = listener;
        // Back presses and outside taps cannot close the dialog, so it closes only through the two
        // buttons.
        setCancelable(false);
    }

    /**
     * The dialog is dismissed before the listener runs; the listener must be non-null.
     */
    private void onDisagreeClick(View v){
        dismiss();
        listener.onAgree(false);
    }

    private void onAgreeClick(View v){
        dismiss();
        listener.onAgree(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = PrivacyDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnConfirm.setOnClickListener(this::onDisagreeClick);
        binding.btnClose.setOnClickListener(this::onAgreeClick);
    }

    @Override
    protected void setupViews() {
        // The string resource takes the two URLs as format arguments. Flag 0 is the legacy HTML
        // mode.
        CharSequence html = Html.fromHtml(getContext().getString(R.string.html_privacy_dialog,
                AppConfig.getPrivacyPolicyUrl(), AppConfig.getUserAgreementUrl()),0);

        SpannableStringBuilder myHtmlBuilder = new SpannableStringBuilder(html);

        // A mutable copy is needed so spans can be swapped while iterating the array captured
        // here.
        URLSpan [] urlSpans = myHtmlBuilder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan urlSpan: urlSpans){
            int start = myHtmlBuilder.getSpanStart(urlSpan);
            int end = myHtmlBuilder.getSpanEnd(urlSpan);
            int flags = myHtmlBuilder.getSpanFlags(urlSpan);

            final String url = urlSpan.getURL();

            // At click time, the URL is compared with the current AppConfig values. A link
            // matching neither value does nothing when tapped.
            ClickableSpan clickable = new ClickableSpan(){
                @Override
                public void onClick(@NonNull View widget) {
                    if (AppConfig.getPrivacyPolicyUrl().equals(url)){
                        host.startActivityWithExtra(WebViewActivity.class,
                                new WebViewData(AppConfig.getPrivacyPolicyUrl(),
                                        host.getString(R.string.privacy_policy)));
                    } else if (AppConfig.getUserAgreementUrl().equals(url)) {
                        host.startActivityWithExtra(WebViewActivity.class,
                                new WebViewData(AppConfig.getUserAgreementUrl(),
                                        host.getString(R.string.user_agreement)));
                    }
                }
            };

            // The replacement span reuses the original start, end and flags, so the linked text
            // range and its span behaviour stay the same.
            myHtmlBuilder.setSpan(clickable, start, end, flags);
            // Removing the URLSpan stops the default handler from also opening the URL outside the
            // app.
            myHtmlBuilder.removeSpan(urlSpan);
        }

        binding.tvTips.setLinksClickable(true);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
        binding.tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvTips.setText(myHtmlBuilder);

    }
}

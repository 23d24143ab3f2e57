/*
 * Shows the first-start consent text with two tappable links and two buttons, and reports every
 * choice to an OnDialogEventListener. onCreate builds the text, and appendLink adds each link as a
 * ClickableSpan that carries its item number. Both buttons dismiss the dialog before calling the
 * listener.
 */
package com.fenvorix.zjz.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvorix.zjz.R;

/**
 * The first-start agreement: a text with links to the service agreement (1) and the privacy
 * policy (2), and the buttons 不同意 and 同意. Each button closes the dialog.
 */
public class AgreementDialog extends Dialog {
    /**
     * Every link and button calls this without a null check, so a listener must always be given.
     */
    private final OnDialogEventListener listener;

    public AgreementDialog(Context context, int themeResId, OnDialogEventListener listener) {
        super(context, themeResId);
        this.listener = listener;
        // Like the app's other agreement dialog, Back does not close it: one of the two buttons must be chosen.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        TextView content = findViewById(R.id.agreement_tv);
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.app_name));
        text.append("很注重用户隐私的保护，请阅读并同意");
        appendLink(text, "《服务协议》", 1);
        text.append("和");
        appendLink(text, "《隐私政策》", 2);
        text.append("，我们会竭诚保护您的权益。");
        content.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.exit_tv).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            listener.onKnow();
        });
    }

    private void appendLink(SpannableStringBuilder text, String link, int item) {
        // The start is read before appending, so the span covers exactly the link text;
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of it.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClicked(item);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Link taps arrive as 1 or 2 and leave the dialog open; onKnow and onCancel follow the 同意 and
     * 不同意 buttons after the dialog has closed.
     */
    public interface OnDialogEventListener {
        /** 1: 服务协议, 2: 隐私政策. */
        void onClicked(int item);

        void onKnow();

        void onCancel();
    }
}

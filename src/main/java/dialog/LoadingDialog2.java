/*
 * Builds its whole view in code: a dark padded box holding a spinner and a message line, on a
 * transparent window. setMessage only stores the message, which reaches the screen when refresh is
 * called. release hides both parts until the next refresh.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small non-cancelable progress dialog: a spinner over an optional message. setMessage stores the
 * text, refresh shows it (hidden when empty), release clears it before the dialog is dismissed.
 */
public class LoadingDialog2 extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;
    /**
     * Never null, because setMessage turns null into an empty string.
     */
    private String message = "";

    public LoadingDialog2(Activity activity) {
        super(activity);
        setCancelable(false);
        // Neither Back nor a tap outside closes it; it must be dismissed in code.
        setCanceledOnTouchOutside(false);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        // Black with alpha 0xCC, roughly 80% opaque.
        box.setBackgroundColor(0xCC000000);
        progressBar = new ProgressBar(activity);
        box.addView(progressBar);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        // Hidden until refresh finds a non-empty message.
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
        if (getWindow() != null) {
            // Lets only the box show, without the dialog's default frame background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /** Shows the current message under the spinner. */
    public void refresh() {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Clears the message and stops the spinner. */
    public void release() {
        message = "";
        messageView.setText("");
        messageView.setVisibility(View.GONE);
        // The spinner stays hidden until refresh makes it visible again.
        progressBar.setVisibility(View.GONE);
    }
}

/*
 * Shows short toasts on the main thread from any thread, and keeps the last toast so the next one
 * can cancel it.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorix.zjz.MyApplication;

/**
 * Short toasts through the application context, callable from any thread (off the main thread the
 * toast is posted to it). A new toast replaces the one still showing.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, through showNow.
     */
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast shows at once rather than waiting for a posted task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}

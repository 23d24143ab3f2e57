/*
 * Builds two dialogs for the app: a bottom-anchored color picker and a non-cancelable agreement
 * prompt. The color picker reports every live color change and the final confirm through one
 * ColorPickListener, and it shows itself. The agreement dialog turns two phrases of its message
 * into links that open WebActivity with a title and url extra. It reports exit or agree through
 * ProtocolChoiceListener and is returned unshown, so the caller decides when to call show().
 */
package com.fenvorix.zjz.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.selectColor.ColorPicker1View;
import com.fenvorix.zjz.ui.activity.WebActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class DialogUtil {
    /**
     * type is 0 for a live change, with status carrying the picker's current index, and 1 for the
     * confirm click, where status is always 0.
     */
    public interface ColorPickListener {
        void onColorPicked(int color, int status, int type);
    }
    /**
     * 弹出颜色选择器
     *
     * @param context 上下文
     */
    public static void showColorPicker(Context context, int status, int numType, ColorPickListener colorPickListener) {
        Dialog colorDialog = new Dialog(context, R.style.CustomDialogTheme);
        colorDialog.setContentView(R.layout.item_two_color_selected);
        ColorPicker1View colorPicker1View = colorDialog.findViewById(R.id.color_select_view);
        TextView clearPickColor = colorDialog.findViewById(R.id.clear_picked_color_tv);
        View colorSelect = colorDialog.findViewById(R.id.color_selected_fl);
        // Holds the last picked color so the confirm lambda can read what the change lambda wrote;
        // it starts as white, so confirming without touching the picker reports Color.WHITE.
        AtomicInteger clickColor = new AtomicInteger();
        clickColor.set(Color.WHITE);
        colorPicker1View.setup(numType, status, false);
        // Each change repaints the preview swatch and is reported at once with type 0, before and
        // regardless of any confirm.
        colorPicker1View.setOnColorChangedListener((currentIndex, newColor) -> {
            colorSelect.setBackgroundColor(newColor);
            clickColor.set(newColor);
            colorPickListener.onColorPicked(newColor, currentIndex, 0);
        });
        colorDialog.findViewById(R.id.confirm_color_tv).setOnClickListener(v -> {
            colorPickListener.onColorPicked(clickColor.get(), 0, 1);
            colorDialog.dismiss();
        });
        // The clear view only dismisses and fires no callback, but live changes made before it
        // were already delivered with type 0.
        clearPickColor.setOnClickListener(v -> colorDialog.dismiss());
        // Anchors the dialog to the bottom edge at full width and content height; the decor
        // padding is zeroed so the layout really spans edge to edge.
        Window window = colorDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        colorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        colorDialog.getWindow().setAttributes(params);
        colorDialog.show();
    }


    public interface ProtocolChoiceListener {
        void onChoice(int type);
    }
    /**
     * 用户协议与隐私政策确认弹窗
     */
    public static Dialog showAgreementDialog(Activity context, ProtocolChoiceListener protocolChoiceListener) {
        Dialog createGroupDialog = new Dialog(context, R.style.CustomDialogTheme);
        createGroupDialog.setContentView(R.layout.item_agreement_dialog);
        // With cancel disabled, back presses and outside taps do nothing, so the exit and confirm
        // views are the only ways to close the dialog and get a callback.
        createGroupDialog.setCancelable(false);
        TextView agreementTv = createGroupDialog.findViewById(R.id.agreement_tv);
        TextView exitTv = createGroupDialog.findViewById(R.id.exit_tv);
        TextView confirmTv = createGroupDialog.findViewById(R.id.confirm_tv);
        // Opens the user agreement page in WebActivity, passing the page title and address as the
        // "title" and "url" extras.
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtras(new BundleBuilder()
                        .put("title", "用户协议")
                        .put("url", "http://api.photoapp.example/appManage/app/article/u/protocolInfo?protocolId=a13cbce48f444ec6b6170b5d95900774")
                        .build());
                context.startActivity(intent);

            }
        };

        // Same as cs, but for the privacy policy page.
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtras(new BundleBuilder()
                        .put("title", "隐私协议")
                        .put("url", "http://api.photoapp.example/appManage/app/article/u/protocolInfo?protocolId=" + "9031b6065280462e8ef4778a5a858fcd")
                        .build());
                context.startActivity(intent);
            }
        };


        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(context.getString(R.string.app_name));
        spannableString.append("很注重用户隐私的保护，请阅读并同意用户注册协议和隐私政策，我们会竭诚保护您的权益。");
        // Span ranges come from indexOf on the built text, and +6 and +4 are the character lengths
        // of the two phrases. If a phrase is absent, the start is -1 and setSpan throws. If
        // app_name contains the phrase, its first occurrence is the one linked.
        spannableString.setSpan(cs, spannableString.toString().indexOf("用户注册协议"), spannableString.toString().indexOf("用户注册协议") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Draws the linked phrase in the app's blue with the underline turned off, in place of the
        // default link look.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.blue_filter_0f42c4));
                ds.setUnderlineText(false);// 去掉下换线
            }
        };
        spannableString.setSpan(underlineSpan, spannableString.toString().indexOf("用户注册协议"), spannableString.toString().indexOf("用户注册协议") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(cs1, spannableString.toString().indexOf("隐私政策"), spannableString.toString().indexOf("隐私政策") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.blue_filter_0f42c4));
                ds.setUnderlineText(false);// 去掉下换线
            }
        };
        spannableString.setSpan(underlineSpan1, spannableString.toString().indexOf("隐私政策"), spannableString.toString().indexOf("隐私政策") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTv.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the phrases would be
        // colored but not clickable.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog is dismissed before the callback runs; onChoice gets 0 for exit and 1 for
        // agree.
        exitTv.setOnClickListener(v -> {
            createGroupDialog.dismiss();
            protocolChoiceListener.onChoice(0);
        });
        confirmTv.setOnClickListener(v -> {
            createGroupDialog.dismiss();
            protocolChoiceListener.onChoice(1);
        });

        return createGroupDialog;
    }

}

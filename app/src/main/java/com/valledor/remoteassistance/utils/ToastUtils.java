/*
 * Shows toasts through one shared Toast instance. init must run before any show call, because show
 * uses the stored application context, and a null context fails there. Each show first cancels the
 * toast that is currently displayed. Below Android R it colours the text, sets a background and
 * positions the toast; on R and later it shows a plain text toast.
 */
package com.valledor.remoteassistance.utils;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valledor.remoteassistance.R;

/**
 * Toast消息提示，自定义颜色
 */
public class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Application context, set by init, so a short-lived Activity context is never kept in this
     * static field.
     */
    private static Context context;
    private static Toast toast;
    /**
     * A colour resource id rather than a colour value, because show resolves it with
     * ContextCompat.getColor.
     */
    private static int messageColor;

    /**
     * 初始化
     *
     * @param context     context
     * @param messageColor 文字颜色
     */
    public static void init(Context context, int messageColor) {
        ToastUtils.context = context.getApplicationContext();
        ToastUtils.messageColor = messageColor;
    }

    /**
     * 显示Toast
     *
     * @param resId 字符串资源id
     */
    public static void show(int resId) {
        show(context.getString(resId));
    }

    /**
     * 显示Toast
     *
     * @param text 字符串
     */
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, messageColor);
    }

    /**
     * 显示Toast
     *
     * @param text     显示内容
     * @param duration 显示时长
     * @param textColor 文字颜色
     */
    public static void show(CharSequence text, final int duration, final int textColor) {
        // Cancelling first hides any earlier toast, so a new call replaces the old message instead
        // of queueing behind it.
        cancel();
        // From Android R, a text toast made by makeText has no view to style, so textColor, the
        // background and the gravity are skipped on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            toast = Toast.makeText(context,text,duration);
            toast.show();
        } else {
            SpannableString innerText = new SpannableString(text);
            // The span covers the whole text, from 0 to its length, so every character takes the
            // resolved colour.
            innerText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ToastUtils.context, textColor)), 0, innerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (toast == null) {
                toast = Toast.makeText(ToastUtils.context, innerText, duration);
            } else {
                toast.setText(innerText);
                toast.setDuration(duration);
            }
            toast.getView().setBackgroundResource(R.drawable.toast_frame_style);
            // Places the toast at the bottom centre, raised 200 pixels from the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
            toast.show();
        }
    }

    /**
     * 取消显示Toast
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

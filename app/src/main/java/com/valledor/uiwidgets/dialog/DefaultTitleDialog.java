/*
 * Builds a confirm/cancel message dialog. Builder collects the title, content, button texts, click
 * listeners, visibilities and a warning flag, and build(context) passes itself to the private
 * constructor, whose init inflates dialog_default_title and applies every value once. After
 * construction, setContent, setTitle and the two listener setters change the views or fields
 * directly, and the click handlers read the listener fields at click time. dismiss(boolean) stores
 * a crowd-out flag that the wrapped dismiss listener reports, and the show callback is adapted
 * from the framework listener in the same way.
 */
package com.valledor.uiwidgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valledor.uiwidgets.R;

/**
 * 消息对话框，可自定义标题，内容，确定，取消，是否显示取消按钮
 */
public class DefaultTitleDialog extends HideNavigationDialog implements Dialog {

    private TextView tvContent;
    private TextView tvTitle;
    private OnDialogClickListener confirmDialogClickListener;
    private OnDialogClickListener cancelDialogClickListener;
    /**
     * Set by dismiss(boolean) and read by the dismiss listener; plain dismiss() leaves it
     * unchanged, so it stays false unless dismiss(true) was called earlier.
     */
    private boolean isCrowdOut; // 是否被挤掉

    private DefaultTitleDialog(Context context, Builder builder) {
        super(context, R.style.DefaultTitleDialog);
        init(context, builder);
    }


    /**
     * Builder fields are copied here once, so changing the builder after build() does not affect
     * this dialog.
     */
    private void init(final Context context, final Builder builder) {
        View view = View.inflate(context, R.layout.dialog_default_title, null);
        tvContent = view.findViewById(R.id.tv_content);
        tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout llDialogShape = view.findViewById(R.id.ll_dialog_shape);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        setContentView(view);
        setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        String title = builder.title;
        String content = builder.contentString;
        Spanned spannableString = builder.contentSpanned;
        String confirmText = builder.confirmText;
        String cancelText = builder.cancelText;
        confirmDialogClickListener = builder.confirmClickListener;
        cancelDialogClickListener = builder.cancelClickListener;
        int cancelButtonState = builder.cancelButtonState;
        int titleState = builder.titleState;
        boolean isWarning = builder.isWarning;
        // Null or empty text leaves the layout's default title text in place; the content and both
        // button labels below follow the same rule.
        if (title != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // titleState is always applied and goes straight to setVisibility, so it must be
        // View.VISIBLE, INVISIBLE or GONE; it defaults to VISIBLE.
        tvTitle.setVisibility(titleState);
        if (content != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        // Spanned content is set after String content, so when both are given, for example
        // content("a") and content(spanned), the Spanned text is what shows.
        if (spannableString != null && !TextUtils.isEmpty(spannableString)) {
            tvContent.setText(spannableString);
        }
        if (confirmText != null && !TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        }
        if (cancelText != null && !TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        // A confirm listener replaces the default dismiss, so the listener must dismiss the dialog
        // itself; the field is read at click time, so calling setConfirmClickListener after build
        // also takes effect.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭dialog
                if (confirmDialogClickListener != null) {
                    confirmDialogClickListener.onClick(v, DefaultTitleDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Same rule as confirm: a cancel listener suppresses the automatic dismiss.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭dialog
                if (cancelDialogClickListener != null) {
                    cancelDialogClickListener.onClick(v, DefaultTitleDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // A visible state skips this call and the layout's own visibility stays.
        if (cancelButtonState != View.VISIBLE) { // 如果不是默认值，可能不显示
            tvCancel.setVisibility(cancelButtonState);
        }
        // 是否变成警报状态
        if (isWarning) {
            // Warning mode restyles only the frame, the title and the confirm button; the cancel
            // button keeps its layout styling.
            llDialogShape.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_dialog_warning_border_abnormal));
            tvTitle.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_dialog_warning_title_abnormal));
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.font_color_dialog_title_abnormal));
            tvConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.sel_dialog_btn_warning));
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.font_color_FF0000));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 更换内容
     */
    public void setContent(CharSequence content) {
        // Replaces whatever content init set, including Spanned text.
        tvContent.setText(content);
    }

    /**
     * 设置监听
     */
    public void setConfirmClickListener(OnDialogClickListener confirmDialogClickListener) {
        this.confirmDialogClickListener = confirmDialogClickListener;
    }

    /**
     * 设置监听
     */
    public void setCancelClickListener(OnDialogClickListener cancelDialogClickListener) {
        this.cancelDialogClickListener = cancelDialogClickListener;
    }

    /**
     * 点击监听
     */
    public interface OnDialogClickListener {
        public void onClick(View view, DefaultTitleDialog dialog);
    }

    /**
     * 设置标题并显示
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        // Visibility is forced to VISIBLE, so this shows the title even when titleState hid it at
        // build time.
        tvTitle.setVisibility(View.VISIBLE);
    }


    @Override
    public void dismiss(boolean isCrowdOut) {
        // The flag is stored before super.dismiss() so that the wrapped dismiss listener reports
        // the value passed in this call.
        this.isCrowdOut = isCrowdOut;
        super.dismiss();
    }

    /**
     * Adapts the project's listener to the framework DialogInterface.OnDismissListener through the
     * inherited overload, so the call does not recurse; each call replaces the previous listener,
     * and the callback receives isCrowdOut as it stands when the dialog is dismissed.
     */
    @Override
    public void setOnDismissListener(Dialog.OnDismissListener listener) {
        // 设置dialog隐藏的监听
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss(isCrowdOut);
            }
        });
    }

    /**
     * Adapts the no-argument show callback in the same way; a later call replaces the earlier one.
     */
    @Override
    public void setOnShowListener(Dialog.OnShowListener onShowListener) {
        // 设置dialog显示的监听
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShowListener.onShow();
            }
        });
    }

    /**
     * Returns true unconditionally; no state of the dialog is checked.
     */
    @Override
    public boolean isCanShow() {
        return true;
    }

    /**
     * 自定义Dialog创建类
     */
    public static class Builder {
        private String title; // 标题
        private String contentString; // 内容
        private Spanned contentSpanned; // 内容
        private String confirmText; // 确认
        private String cancelText; // 取消
        private boolean isWarning; // 是否警告
        private OnDialogClickListener confirmClickListener; // 确认单击监听
        private OnDialogClickListener cancelClickListener; // 取消单击监听
        /**
         * Both visibility fields default to VISIBLE; titleState is always applied, while
         * cancelButtonState is applied only when it differs from VISIBLE.
         */
        private int titleState = View.VISIBLE; // 标题显示状态
        private int cancelButtonState = View.VISIBLE; // 是否显示取消按钮

        /**
         * Private, so builders are obtained only through DefaultTitleDialog.builder().
         */
        private Builder() {
        }

        /**
         * 设置标题
         *
         * @param val 标题
         * @return Builder
         */
        public Builder title(String val) {
            title = val;
            return this;
        }

        /**
         * 设置内容
         *
         * @param content 内容String
         * @return Builder
         */
        public Builder content(String content) {
            contentString = content;
            return this;
        }

        /**
         * 设置内容
         *
         * @param content 内容Spanned
         * @return Builder
         */
        public Builder content(Spanned content) {
            contentSpanned = content;
            return this;
        }

        /**
         * 设置确认文本
         *
         * @param val 确认文本
         * @return Builder
         */
        public Builder confirmText(String val) {
            confirmText = val;
            return this;
        }

        /**
         * 设置取消文本
         *
         * @param val 取消文本
         * @return Builder
         */
        public Builder cancelText(String val) {
            cancelText = val;
            return this;
        }

        /**
         * 是否警告
         *
         * @param val 是否警告
         * @return Builder
         */
        public Builder isWarning(boolean val) {
            isWarning = val;
            return this;
        }

        /**
         * 设置确认监听
         *
         * @param listener 确认监听
         * @return Builder
         */
        public Builder confirmClickListener(OnDialogClickListener listener) {
            confirmClickListener = listener;
            return this;
        }

        /**
         * 设置取消监听
         *
         * @param listener 取消监听
         * @return Builder
         */
        public Builder cancelClickListener(OnDialogClickListener listener) {
            cancelClickListener = listener;
            return this;
        }

        /**
         * 设置取消按钮的显示
         *
         * @param val 取消按钮的可见性
         * @return Builder
         */
        public Builder cancelButtonState(int val) {
            cancelButtonState = val;
            return this;
        }
        /**
         * 设置标题的显示
         *
         * @param val 标题的可见性
         * @return Builder
         */
        public Builder titleState(int val) {
            titleState = val;
            return this;
        }

        /**
         * 构建Dialog
         *
         * @param context 上下文
         * @return DefaultTitleDialog
         */
        public DefaultTitleDialog build(Context context) {
            // Each call constructs a new dialog from the builder's current values, so one builder
            // can produce several dialogs.
            return new DefaultTitleDialog(context, this);
        }
    }
}

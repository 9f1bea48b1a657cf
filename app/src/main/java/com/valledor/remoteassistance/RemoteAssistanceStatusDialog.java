/*
 * Shows a styled dialog with a session ID line, a details line and a progress bar, plus an end
 * button that runs the caller's endRunnable, if one was given, and then dismisses. The
 * outside-touch cancel setting is copied into a field, so a tap on the content view itself also
 * dismisses when that setting is on. The views are inflated in the constructor, so the setters
 * work right after construction.
 */
package com.valledor.remoteassistance;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

public class RemoteAssistanceStatusDialog extends Dialog {
    private final Context mContext;
    private final Runnable endRunnable;
    private TextView tvId;
    private TextView tvDetails;
    private ProgressBar progressBar;

    // 点击外部是否关闭
    private boolean canceledOnTouchOutsideStatus = false;

    public RemoteAssistanceStatusDialog(Context mContext,Runnable endRunnable) {
        super(mContext, R.style.AssistanceStatusDialog);
        this.mContext = mContext;
        this.endRunnable = endRunnable;
        init(mContext);
    }

    private void init(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_remote_assistance_status, null);
        setContentView(contentView);

        tvId = contentView.findViewById(R.id.tv_id);
        tvDetails = contentView.findViewById(R.id.tv_details);
        progressBar = contentView.findViewById(R.id.progress_bar);

        contentView.findViewById(R.id.btn_end).setOnClickListener(v -> {
            // The runnable may be null; the dialog still dismisses.
            if (endRunnable != null) {
                endRunnable.run();
            }
            dismiss();
        });

        contentView.setOnClickListener(v -> {
            if (canceledOnTouchOutsideStatus) {
                this.dismiss();
            }
        });

        //设置可取消
        this.setCancelable(true);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // use touch outside to control whether dialog is closed
        canceledOnTouchOutsideStatus = cancel;

        super.setCanceledOnTouchOutside(cancel);
    }

    public void setDetails(@StringRes int resId) {
        tvDetails.setText(resId);
    }

    public void setDetails(CharSequence sequence) {
        tvDetails.setText(sequence);
    }

    public void setId(int id) {
        // Passes the number as the format argument of the id_is string, so 42 fills that string's
        // placeholder with 42.
        tvId.setText(mContext.getString(R.string.id_is, id));
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}

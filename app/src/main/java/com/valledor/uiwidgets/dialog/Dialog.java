/*
 * Declares a dialog contract: dismissal carries an isCrowdOut flag, listeners can be set for show
 * and dismiss, and isCanShow reports whether showing is allowed now.
 */
package com.valledor.uiwidgets.dialog;

/**
 * 对话框接口：带是否被挤掉的关闭，以及显示、关闭监听
 */
public interface Dialog {

    /**
     * 关闭对话框
     *
     * @param isCrowdOut 是否被挤掉，原样交给关闭监听
     */
    void dismiss(boolean isCrowdOut);

    void setOnDismissListener(OnDismissListener listener);

    void setOnShowListener(OnShowListener listener);

    /**
     * 当前是否可以显示
     */
    boolean isCanShow();

    interface OnDismissListener {
        void onDismiss(boolean isCrowdOut);
    }

    interface OnShowListener {
        void onShow();
    }
}

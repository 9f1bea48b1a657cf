/*
 * Shows, updates and removes a loading overlay placed in an activity's content FrameLayout. The
 * overlay is found again by its cover_root id, so repeated calls reuse one overlay instead of
 * stacking new ones. showLoading switches the cover and the optional detail text; hideLoading
 * takes the overlay out entirely.
 */
package com.valledor.assistance.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valledor.assistance.R;

public class LoadingViewUtil {

    public static final long MIN_HIDE_LOADING_VIEW_DELAY = 1000;
    public static final long LOADING_SHORT_DELAY = 3000;
    public static final long LOADING_MIDDLE_DELAY = 5000;
    public static final long LOADING_LONG_DELAY = 8000;

    public static void showLoading(final Activity activity, final boolean isLoading) {
        showLoading(activity, isLoading, null);
    }

    /**
     * 处理加载的进度条
     */
    public static void showLoading(final Activity activity, final boolean isLoading, CharSequence text) {
        FrameLayout parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent != null) {
            // isLoading counts cover_root only when it is a direct child of the content frame,
            // which is where showLoading adds it.
            boolean has = isLoading(activity);
            View root;
            if (has) {
                root = parent.findViewById(R.id.cover_root);
            } else {
                root = LayoutInflater.from(activity).inflate(R.layout.progress_bar_loading, null);
            }
            // 可以动态配置现在的样式
            if (isLoading) {
                // An empty click listener makes the cover consume clicks, so views under the
                // overlay can't be tapped while loading.
                root.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                root.findViewById(R.id.cover).setOnClickListener(null);
            }
            root.findViewById(R.id.cover).setVisibility(isLoading ? View.VISIBLE : View.GONE);
            TextView tv_details = root.findViewById(R.id.tv_details);
            // A null text hides the details line, while an empty string still shows it.
            tv_details.setVisibility(text == null ? View.GONE : View.VISIBLE);
            tv_details.setText(text);
            // With isLoading false the overlay is still added, with its cover hidden; hideLoading
            // is what removes it.
            if (!has) {
                parent.addView(root);
            }
        }
    }

    public static void hideLoading(Activity activity) {
        FrameLayout parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent != null) {
            View root = parent.findViewById(R.id.cover_root);
            if (root != null) {
                parent.removeView(root);
            }
        }
    }

    /**
     * 是否正在加载
     */
    public static boolean isLoading(Activity activity) {
        FrameLayout parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent != null) {
            View root = parent.findViewById(R.id.cover_root);
            if (root != null && parent.indexOfChild(root) != -1) {
                return true;
            }
        }
        return false;
    }
}

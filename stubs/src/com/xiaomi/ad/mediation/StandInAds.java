// Not an SDK class: shared by this project's stand-ins for the Xiaomi ad mediation SDK (the
// request check, main-thread delivery, the plain ad's image and views).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAds {
    /** A small solid PNG as a data: URL, so image loads need no network. */
    public static final String IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN44GAARwzEcQAtUhUBifwVLQAAAABJRU5ErkJggg==";
    public static final String TITLE = "Plain ad";

    private StandInAds() {
    }

    /** Callbacks reach the caller on the main thread, later than the call that caused them. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The error of a request, or null when it gets its one plain ad. */
    public static MMAdError requestError(String adId) {
        return TextUtils.isEmpty(adId) ? new MMAdError(-300, "empty ad id") : null;
    }

    /** The plain ad: its title reports clicks, the "×" beside it closes it. */
    public static View adView(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.LTGRAY);
        TextView title = new TextView(context);
        title.setText(TITLE);
        title.setOnClickListener(onClick);
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(onClose);
        layout.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(close);
        return layout;
    }

    /** A full-screen ad shown as a dialog over the activity; null when the activity is gone. */
    public static Dialog showFullScreen(Activity activity, View.OnClickListener onClick, Runnable onClosed) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView(activity, onClick, v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return dialog;
    }
}

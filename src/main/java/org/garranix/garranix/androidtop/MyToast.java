package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.garranix.garranix.R;

/**
 * The app's toasts: a success look (custom_toast_tru) and a failure look (custom_toast_fals).
 * They may be asked for from any thread; they show on the main thread.
 */
public class MyToast {
    private final Activity activity;

    /**
     * Built as a field initializer, before the activity has a context: only keeps the reference.
     */
    public MyToast(Activity activity) {
        this.activity = activity;
    }

    public void showToasttru(String message) {
        show(message, R.layout.custom_toast_tru);
    }

    public void showToastfa(String message) {
        show(message, R.layout.custom_toast_fals);
    }

    public void showToastDelayed(String message, int layoutResId, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> show(message, layoutResId), delayMs);
    }

    private void show(String message, int layoutResId) {
        activity.runOnUiThread(() -> {
            View view = activity.getLayoutInflater().inflate(layoutResId, null);
            TextView text = view.findViewById(R.id.toast_text);
            text.setText(message);
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        });
    }
}

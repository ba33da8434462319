/*
 * Builds and shows the app's modal dialogs, all on one shared layout. build sets the message and
 * labels up to three buttons (okay, cancel, rat), hides any button without text and gives each
 * shown button a listener that only dismisses. Public methods that need an action then replace a
 * button's listener through onClick, which still dismisses first. Only the connecting dialog is
 * kept in a field, so it can be closed later by dismissNetServerDialog; the other dialogs are
 * shown and then left to their buttons.
 */
package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import org.garranix.garranix.R;

import util.UrlBuilder;

/**
 * The app's dialogs, on the dialog layout as PermissionStatus builds them. A button given no word
 * is hidden; every shown button closes its dialog before its own action.
 */
public class DialogManager {
    private final Activity activity;
    /**
     * The connecting dialog while it shows, otherwise null.
     */
    private Dialog netServerDialog;

    /**
     * Built as a field initializer, before the activity has a context: only keeps the reference.
     */
    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    public void shownetserver() {
        // Closes any earlier connecting dialog first, so repeated calls leave one dialog on screen
        // and the field never loses track of a showing one.
        dismissNetServerDialog();
        // With all three button texts null, every button is hidden and the dialog cannot be
        // cancelled, so only dismissNetServerDialog closes it.
        netServerDialog = build("در حال اتصال به سرور، لطفا صبر کنید…", null, null, null);
        netServerDialog.show();
    }

    public void dismissNetServerDialog() {
        if (netServerDialog != null) {
            netServerDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            netServerDialog = null;
        }
    }

    public void nojsonp() {
        showMessage("اطلاعات سرور دریافت نشد. کمی بعد دوباره تلاش کنید یا با پشتیبانی تماس بگیرید");
    }

    public void showonectingnet(View.OnClickListener retryListener) {
        Dialog dialog = build("اتصال به اینترنت برقرار نیست. اینترنت گوشی را بررسی کنید و دوباره تلاش کنید",
                "تلاش دوباره", "انصراف", null);
        // Replaces the dismiss-only listener that label put on okay; the cancel button keeps it,
        // so cancel just closes the dialog.
        onClick(dialog, R.id.okay, retryListener);
        dialog.show();
    }

    public void showExitDialog() {
        Dialog dialog = build("از برنامه خارج می‌شوید؟", "خروج", "ماندن", "ثبت نظر");
        onClick(dialog, R.id.okay, v -> activity.finish());
        onClick(dialog, R.id.rat, v -> openCommentPage());
        dialog.show();
    }

    public void showContactOptionsDialog() {
        Dialog dialog = build("برای ارتباط با ما در صفحه برنامه در مایکت نظر بدهید یا به صفحه توسعه‌دهنده سر بزنید",
                "صفحه توسعه‌دهنده", "بستن", "ثبت نظر");
        onClick(dialog, R.id.okay, v -> openStore("myket://developer/com.example.publisher"));
        onClick(dialog, R.id.rat, v -> openCommentPage());
        dialog.show();
    }

    public void showMarcethelp() {
        showMessage("دکمه اول: دانلود بازی و بافت‌ها از سرور\nدکمه دوم: کپی دیتای بازی که از قبل در گوشی دارید");
    }

    public void showcopynodata() {
        showMessage("پوشه GOW SPARTA REMASTERED در پوشه انتخاب شده نیست. پوشه PSP را که دیتای بازی در آن است انتخاب کنید");
    }

    public void showStorageDialog1() {
        showMessage("فضای خالی کافی نیست. برای دانلود بازی دست کم ۲ گیگابایت فضای خالی لازم است");
    }

    public void showStorageDialog2() {
        showMessage("فضای خالی کافی نیست. برای دانلود بافت‌ها دست کم ۱ گیگابایت فضای خالی لازم است");
    }

    public void showMyketNotInstalledDialog() {
        showMessage("برای خرید، برنامه مایکت باید روی گوشی نصب باشد. مایکت را نصب کنید و دوباره وارد شوید");
    }

    private void showMessage(String message) {
        // A single acknowledgement button whose listener only dismisses.
        build(message, "متوجه شدم", null, null).show();
    }

    private Dialog build(String message, String okayText, String cancelText, String ratText) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog);
        // Back presses and outside taps do not close it; only a button or code can.
        dialog.setCancelable(false);
        // Throws NullPointerException if the dialog has no window, instead of silently skipping
        // the background.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);

        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(message);
        // The three ids must exist in R.layout.dialog; otherwise findViewById returns null and
        // label throws.
        label(dialog, R.id.okay, okayText);
        label(dialog, R.id.cancel, cancelText);
        label(dialog, R.id.rat, ratText);
        return dialog;
    }

    private static void label(Dialog dialog, int id, String text) {
        TextView button = dialog.findViewById(id);
        if (text == null) {
            // GONE also removes the button's space from the layout.
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            // A view holds one click listener, so a later onClick on the same id replaces this
            // one.
            onClick(dialog, id, null);
        }
    }

    private static void onClick(Dialog dialog, int id, View.OnClickListener action) {
        dialog.findViewById(id).setOnClickListener(v -> {
            // Closing comes before the action, so the exit button's finish and the store links run
            // with no dialog still showing.
            dialog.dismiss();
            if (action != null) {
                action.onClick(v);
            }
        });
    }

    private void openCommentPage() {
        // The id is the package name, so for a package a.b the link ends in "?id=a.b".
        openStore(UrlBuilder.build("myket://comment?id=", activity.getPackageName()));
    }

    private void openStore(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

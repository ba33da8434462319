/*
 * Runs downloads on one background thread. startDownload queues a job that calls download and,
 * only if it succeeds, unzip into the same folder. download resumes a partial archive with a Range
 * header, streams the body to disk and posts progress to the main thread; unzip extracts the
 * entries, reports progress per entry, deletes the archive and hides the card and overlay.
 * currentCall is shared with pauseDownload, which runs on another thread; a cancelled call makes
 * download return false with no message. Failures in either step go through fail.
 */
package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a zip archive on a background thread, unpacks it into its folder and deletes it, with
 * the progress in the views that the screen hands over. A paused transfer keeps what has arrived;
 * the next start of the same file asks for the rest with a Range request.
 */
public class DownloadManager {
    private static final int BUFFER_SIZE = 64 * 1024;

    private final Activity activity;
    private final ProgressBar progressBar;
    private final ProgressBar progressbarexmod;
    private final TextView downloadedSize;
    private final View overlay;
    private final TextView totalSize;
    private final TextView textviewdata;
    private final CardView card;
    private final TextView textViewexname;
    private final TextView textspl;
    private final MyToast myToast;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread, so queued downloads run one after another and currentCall refers to at most one
     * call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because the worker thread writes it and pauseDownload reads it from the caller's
     * thread.
     */
    private volatile Call currentCall;

    public DownloadManager(Activity activity, ProgressBar progressBar, ProgressBar progressbarexmod, TextView downloadedSize,
                           View overlay, TextView totalSize, TextView textviewdata, CardView card,
                           TextView textViewexname, TextView textspl) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.progressbarexmod = progressbarexmod;
        this.downloadedSize = downloadedSize;
        this.overlay = overlay;
        this.totalSize = totalSize;
        this.textviewdata = textviewdata;
        this.card = card;
        this.textViewexname = textViewexname;
        this.textspl = textspl;
        this.myToast = new MyToast(activity);
    }

    public void startDownload(String url, String dirPath, String fileName) {
        // The work leaves the calling thread, so the method returns at once.
        executor.execute(() -> {
            File dir = new File(dirPath);
            File archive = new File(dir, fileName);
            // Extraction follows only a complete transfer; a paused or failed one leaves the
            // archive on disk for the next start.
            if (download(url, dir, archive)) {
                unzip(archive, dir);
            }
        });
    }

    /**
     * Stops the running transfer and keeps its partial file. Nothing happens when none runs.
     */
    public void pauseDownload() {
        // A local copy, so the null check and cancel see the same call even if the worker clears
        // the field in between.
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    static String formatSize(long bytes) {
        // Example: 1,572,864 bytes / 1,048,576 gives "1.50 MB". Locale.US keeps a dot as the
        // decimal separator whatever the phone's locale.
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    private boolean download(String url, File dir, File archive) {
        dir.mkdirs();
        // length() is 0 when the file does not exist, so a first start sends no Range header.
        long partial = archive.length();
        Request.Builder request = new Request.Builder().url(url);
        if (partial > 0) {
            // Example: 5,000,000 bytes on disk send "bytes=5000000-".
            request.header("Range", "bytes=" + partial + "-");
        }
        Call call = client.newCall(request.build());
        // Set before execute, so a pause while the call is still connecting can cancel it.
        currentCall = call;
        activity.runOnUiThread(() -> textviewdata.setText("در حال دانلود " + archive.getName()));
        try (Response response = call.execute()) {
            // Any status outside 200 to 299 ends the download with its code in the message.
            if (!response.isSuccessful()) {
                fail("دانلود انجام نشد (خطای " + response.code() + ")");
                return false;
            }
            // 206 sends the rest of the partial file; 200 sends the whole file again.
            boolean resumed = response.code() == 206;
            ResponseBody body = response.body();
            long done = resumed ? partial : 0;
            // An unknown length (-1) gives total -1. Example: 5,000,000 bytes resumed with a
            // 3,000,000-byte body gives 8,000,000.
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            // Appends only when resumed; after a 200 the file is truncated, so the old partial
            // bytes are not duplicated.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(archive, resumed)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: 4,000,000 of 8,000,000 gives 50. Multiplying a long avoids int
                    // overflow, and with no known total the bar stays at 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change caps the UI updates at about 101, instead of one
                    // per 64 KiB chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showDownloadProgress(percent, done, total);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // A pause cancels the call: what has arrived stays for the next start.
            if (!call.isCanceled()) {
                fail("دانلود انجام نشد، اتصال را بررسی کنید و دوباره تلاش کنید");
            }
            return false;
        } finally {
            // Cleared on every exit, so a later pause cannot cancel a finished call.
            currentCall = null;
        }
    }

    private void showDownloadProgress(int percent, long done, long total) {
        activity.runOnUiThread(() -> {
            progressBar.setProgress(percent);
            downloadedSize.setText(formatSize(done));
            totalSize.setText(total < 0 ? "" : formatSize(total));
        });
    }

    private void unzip(File archive, File dir) {
        activity.runOnUiThread(() -> textviewdata.setText("در حال استخراج فایل‌ها"));
        try (ZipFile zip = new ZipFile(archive)) {
            // The loop only runs when the archive has entries, so the division by count below
            // never sees zero.
            int count = zip.size();
            int index = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created here because a file entry may come before its
                    // folder entry, or without one.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                index++;
                // Example: the third of 4 entries gives 75.
                int percent = index * 100 / count;
                activity.runOnUiThread(() -> {
                    progressbarexmod.setProgress(percent);
                    textViewexname.setText(entry.getName());
                    textspl.setText(percent + "%");
                });
            }
        } catch (IOException e) {
            fail("استخراج فایل‌ها انجام نشد، دوباره دانلود کنید");
            return;
        }
        // Deleted only after every entry is written; after a failure the archive stays.
        archive.delete();
        activity.runOnUiThread(() -> {
            card.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
        });
        myToast.showToasttru("دانلود و نصب با موفقیت انجام شد");
    }

    /**
     * Shared by both steps: it hides the card and overlay and shows the failure toast.
     */
    private void fail(String message) {
        activity.runOnUiThread(() -> {
            card.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
        });
        myToast.showToastfa(message);
    }
}

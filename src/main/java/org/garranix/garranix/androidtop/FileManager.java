/*
 * Copies a folder tree into a destination directory on one background thread. Both copyDirectory
 * overloads wrap the source as a DocumentFile and queue copyTree. walk first creates every
 * subfolder under dest and collects the files and their relative paths in two parallel lists.
 * copyTree then sums the sizes, copies each file through the content resolver and posts a
 * byte-based percentage to both progress bars. Whether it succeeds or fails, finish hides the card
 * and overlay before the matching toast.
 */
package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies game data already on the phone into the app's folder on a background thread, folders and
 * files under their names, with the progress by bytes in the views that the screen hands over.
 */
public class FileManager {
    private static final int BUFFER_SIZE = 64 * 1024;

    private final Activity activity;
    private final ProgressBar progressBar;
    private final ProgressBar progressBarVerticalcopy;
    private final CardView card;
    private final View overlay;
    private final TextView downloadedSize;
    private final TextView totalSize;
    private final TextView textviewdata;
    private final TextView textViewexname;
    private final MyToast myToast;
    /**
     * One thread, so a second copy waits for the first to end.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FileManager(Activity activity, ProgressBar progressBar, ProgressBar progressBarVerticalcopy, CardView card,
                       View overlay, TextView downloadedSize, TextView totalSize, TextView textviewdata,
                       TextView textViewexname) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.progressBarVerticalcopy = progressBarVerticalcopy;
        this.card = card;
        this.overlay = overlay;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.textviewdata = textviewdata;
        this.textViewexname = textViewexname;
        this.myToast = new MyToast(activity);
    }

    /**
     * Copies the tree picked through the storage provider (Android 12 and later).
     */
    public void copyDirectory(Uri treeUri, String destPath) {
        executor.execute(() -> copyTree(DocumentFile.fromTreeUri(activity, treeUri), new File(destPath)));
    }

    /**
     * Copies a folder read by its path (before Android 12).
     */
    public void copyDirectory(String sourcePath, String destPath) {
        executor.execute(() -> copyTree(DocumentFile.fromFile(new File(sourcePath)), new File(destPath)));
    }

    private void copyTree(DocumentFile source, File dest) {
        // files and paths are parallel: index i of each describes the same file.
        List<DocumentFile> files = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        try {
            // walk makes all folders before any file is copied, so each target's parent already
            // exists.
            walk(source, "", dest, files, paths);
            long total = 0;
            for (DocumentFile file : files) {
                total += file.length();
            }
            // An effectively final copy that the lambda can capture.
            long allBytes = total;
            activity.runOnUiThread(() -> {
                textviewdata.setText("در حال کپی دیتای بازی");
                totalSize.setText(DownloadManager.formatSize(allBytes));
            });
            long done = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int i = 0; i < files.size(); i++) {
                String path = paths.get(i);
                File target = new File(dest, path);
                activity.runOnUiThread(() -> textViewexname.setText(path));
                // The content resolver also opens file: URIs, so one loop serves both overloads.
                try (InputStream in = activity.getContentResolver().openInputStream(files.get(i).getUri());
                     OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                    }
                }
                long copied = done;
                // Example: 3 MB of 12 MB gives 25. A tree with no bytes shows 100 instead of
                // dividing by zero.
                int percent = allBytes > 0 ? (int) (copied * 100 / allBytes) : 100;
                activity.runOnUiThread(() -> {
                    progressBar.setProgress(percent);
                    progressBarVerticalcopy.setProgress(percent);
                    downloadedSize.setText(DownloadManager.formatSize(copied));
                });
            }
        } catch (IOException | RuntimeException e) {
            finish();
            myToast.showToastfa("کپی دیتا انجام نشد، دوباره تلاش کنید");
            return;
        }
        finish();
        myToast.showToasttru("کپی دیتای بازی با موفقیت انجام شد");
    }

    /**
     * Makes dir's folders under dest and collects its files with their paths under dest.
     */
    private void walk(DocumentFile dir, String prefix, File dest, List<DocumentFile> files, List<String> paths) {
        for (DocumentFile child : dir.listFiles()) {
            // Builds the path relative to the source, e.g. prefix "A/" and child "B" give "A/B".
            String path = prefix + child.getName();
            if (child.isDirectory()) {
                // Folders are made even when empty, so the tree keeps its shape.
                new File(dest, path).mkdirs();
                walk(child, path + "/", dest, files, paths);
            } else {
                files.add(child);
                paths.add(path);
            }
        }
    }

    /**
     * Called on both outcomes before the toast.
     */
    private void finish() {
        activity.runOnUiThread(() -> {
            card.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
        });
    }
}

/*
 * Base for Robolectric tests. Before each test it starts a MockWebServer whose dispatcher answers
 * from the responses map by request path (404 for any path not set) and points the app at it
 * through a system property that DataManager reads. Tests fill the map with serve, build config
 * values with link and encode and archives with zip, then drive the UI. waitUntil pumps the main
 * looper while executor threads run, and the remaining helpers read or click the latest toast or
 * dialog.
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.garranix.garranix.R;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a local config server (MockWebServer) that answers by path, with helpers
 * to wait for the app's background work and to read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Paths the app requests under the server root; tests serve content there.
     */
    static final String CONFIG_PATH = "/example-user/k/main/GowSparta.json";
    static final String VIDEO_PATH = "/example-user/vidioliste/main/Gowsparta.json";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * A concurrent map because the dispatcher runs on the server's threads while the test thread
     * writes to it.
     */
    final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = responses.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start, so the URL carries the real port and ends in "/".
        System.setProperty(DataManager.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    void serve(String path, String body) {
        responses.put(path, new MockResponse().setBody(body));
    }

    void serve(String path, byte[] body) {
        responses.put(path, new MockResponse().setBody(new Buffer().write(body)));
    }

    /** The config value of a link to path on the local server. */
    String link(String path) {
        // Base64 of the full local URL, the form PspMusic.decrypt turns back into text.
        return encode(server.url(path).toString());
    }

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] zip(String... pathsAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments come in pairs of path and text, e.g. zip("a.txt", "hi", "d/b.txt", "yo")
            // gives two entries; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pathsAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(pathsAndTexts[i]));
                zip.write(pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    File pspDir() {
        // The app's PSP folder under its app-specific external storage.
        return new File(context.getExternalFilesDir(null), "PSP");
    }

    /** Runs the main thread's tasks until the condition holds, while background work goes on. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs tasks that workers posted with runOnUiThread; without this, their toasts and
            // view changes would never happen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails after 15 seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Gives the background threads time to progress.
            Thread.sleep(10);
        }
    }

    static String toastText() {
        // Null until any toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The text of the dialog on screen, or null where none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog also counts as none showing.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString();
    }

    static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void layout(View view) {
        // A fixed 1080x4000 layout makes a RecyclerView create view holders; before it,
        // findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}

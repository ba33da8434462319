/*
 * Exercises MainActivity's buttons: start boots the installed game in GarranixActivity, update
 * acts on the kind found in the served config, failures and an unreachable server end in dialogs,
 * share, rate and more open store intents, and back asks before leaving. mainMenu marks the first
 * run as done before building the activity, so it stays on the menu. update serves a given config,
 * then clicks update on a fresh menu.
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.net.ServerSocket;

import org.garranix.garranix.GarranixActivity;
import org.garranix.garranix.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends AppTestBase {

    private MainActivity mainMenu() {
        // commit writes the flag before returning, so the activity built next already reads it.
        context.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("isFirstRun", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity update(String config) throws InterruptedException {
        serve(CONFIG_PATH, config);
        MainActivity activity = mainMenu();
        activity.btnupdate.performClick();
        return activity;
    }

    @Test
    public void startRunsTheInstalledGameInTheEmulator() {
        MainActivity activity = mainMenu();
        activity.startgame.performClick();
        // With no game folder, start only shows a toast.
        assertEquals("فایل بازی یافت نشد ابتدا دیتا را نصب کنید", toastText());

        File game = new File(pspDir(), "GOW SPARTA REMASTERED");
        // The game folder alone is enough: start then launches GarranixActivity with a file URI
        // for that folder and autostart set.
        assertTrue(game.mkdirs());
        activity.startgame.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(GarranixActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file://" + game.getAbsolutePath(), intent.getDataString());
        assertTrue(intent.getBooleanExtra("autostart", false));
    }

    @Test
    public void updateKindZeroSaysThereIsNone() throws InterruptedException {
        // ku sits in the second object here, so the lookup has to search past the first entry;
        // kind 0 gives the no-update toast and no dialog.
        update("[{\"G1\":\"x\"},{\"ku\":\"0\"}]");
        waitUntil(() -> "آپدیت جدیدی در دسترس نیست".equals(toastText()));
        assertEquals(null, dialogText());
    }

    @Test
    public void updateKindOneUnpacksIntoTheGameFolder() throws Exception {
        serve("/files/update.zip", zip("DATA/UPDATE.BIN", "patched"));
        assertTrue(new File(pspDir(), "TEXTURES/UCUS98737").mkdirs());
        MainActivity activity = update("[{\"ku\":\"1\",\"up\":\"" + link("/files/update.zip") + "\"}]");
        File usrdir = new File(pspDir(), "GOW SPARTA REMASTERED/PSP_GAME/USRDIR");
        // The zip entry lands relative to USRDIR, and updategame.zip is deleted afterwards; the
        // wait also needs a toast so the assertions below see the final one.
        waitUntil(() -> new File(usrdir, "DATA/UPDATE.BIN").exists() && !new File(usrdir, "updategame.zip").exists()
                && toastText() != null);
        assertEquals("دانلود و نصب با موفقیت انجام شد", toastText());
        assertEquals(View.GONE, activity.cardViewup.getVisibility());
    }

    @Test
    public void updateWithoutHandledEntryOrServerIsAnError() throws InterruptedException {
        // Kind 1 without its link and an unknown kind are both passed over.
        update("[{\"ku\":\"1\"},{\"ku\":\"9\",\"up\":\"x\"}]");
        waitUntil(() -> "مشکلی رخ داد با پشتیبانی تماس بگیرید".equals(toastText()));

        // A 500 from the config endpoint gives the dialog saying the server data was not received,
        // not a toast.
        responses.put(CONFIG_PATH, new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        mainMenu().btnupdate.performClick();
        waitUntil(() -> dialogText() != null && dialogText().startsWith("اطلاعات سرور دریافت نشد"));
    }

    @Test
    public void unreachableServerOffersRetryThatChecksAgain() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so connecting to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(DataManager.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        mainMenu().btnupdate.performClick();
        waitUntil(() -> dialogText() != null && dialogText().startsWith("اتصال به اینترنت برقرار نیست"));
        // The first dialog is kept so the test can check that retry brings up a different dialog
        // with the same message, after closing the old one.
        Dialog first = ShadowDialog.getLatestDialog();

        clickDialog(R.id.okay);
        waitUntil(() -> ShadowDialog.getLatestDialog() != first && dialogText() != null
                && dialogText().startsWith("اتصال به اینترنت برقرار نیست"));
        assertFalse(first.isShowing());
    }

    @Test
    public void shareRateAndMoreOpenTheStore() {
        MainActivity activity = mainMenu();
        activity.findViewById(R.id.fl_share).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its text ends with the
        // app's store page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://myket.ir/app/android.top.GoodofwarGhost"));

        activity.findViewById(R.id.fl_rate).performClick();
        assertEquals("myket://comment?id=android.top.GoodofwarGhost", nextStarted(activity).getDataString());

        activity.findViewById(R.id.fl_more).performClick();
        assertEquals("myket://developer/com.example.publisher", nextStarted(activity).getDataString());
    }

    @Test
    public void contactDialogLeadsToTheStorePages() {
        MainActivity activity = mainMenu();
        activity.findViewById(R.id.fl_referen).performClick();
        assertTrue(dialogText().startsWith("برای ارتباط با ما"));
        // In the contact dialog, okay opens the developer page and closes the dialog; rat opens
        // the comment page.
        clickDialog(R.id.okay);
        assertEquals("myket://developer/com.example.publisher", nextStarted(activity).getDataString());
        assertEquals(null, dialogText());

        activity.findViewById(R.id.fl_referen).performClick();
        clickDialog(R.id.rat);
        assertEquals("myket://comment?id=android.top.GoodofwarGhost", nextStarted(activity).getDataString());
    }

    @Test
    public void backHidesTheDownloadAndAsksBeforeLeaving() {
        MainActivity activity = mainMenu();
        // Back first hides the visible download card and overlay, then asks with the exit dialog;
        // cancel keeps the activity and okay finishes it.
        activity.cardViewup.setVisibility(View.VISIBLE);
        activity.overlaym.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.cardViewup.getVisibility());
        assertEquals(View.GONE, activity.overlaym.getVisibility());
        assertEquals("از برنامه خارج می‌شوید؟", dialogText());

        clickDialog(R.id.cancel);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialog(R.id.okay);
        assertTrue(activity.isFinishing());
    }
}

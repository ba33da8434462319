/*
 * Drives the GameMenu activity under Robolectric against a mock HTTP server. Before each test, the
 * config endpoint lists links to a game archive and a texture archive plus encoded values, both
 * archives are served as zips, and the data directory reports plenty of free space. Each test
 * opens the menu with or without the store package installed, clicks a list row through clickItem,
 * and waits for the toast or dialog that ends the flow before checking the files under pspDir.
 * IabHelper keeps recorded purchases in a static map, so the @After method clears it to keep one
 * test's purchase out of the next.
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import iab.IabHelper;
import iabutil.Purchase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.garranix.garranix.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

public class GameMenuTest extends AppTestBase {
    /**
     * GAME_DATA is the single entry in the game archive; tests read it back under pspDir to prove
     * unpacking, and the texture tests create it to mark the game as installed.
     */
    private static final String GAME_DATA = "GOW SPARTA REMASTERED/PSP_GAME/USRDIR/DATA/DTH_050_REVEAL.BIN";
    private static final String TEXTURE = "TEXTURES/UCUS98737/A/090fdbe0f680e8672969cbef";

    @Before
    public void serveConfig() throws Exception {
        // The encoded "golden" and "payload" values are the same sku and developer payload that
        // paidTexturesDownload records as a purchase.
        serve(CONFIG_PATH, "[{\"ku\":\"0\"},{\"G1\":\"" + link("/files/game.zip") + "\",\"G2\":\"" + link("/files/textures.zip")
                + "\",\"pk\":\"" + encode("key") + "\",\"pym\":\"" + encode("payload") + "\"},{\"skm\":\"" + encode("golden") + "\"}]");
        serve("/files/game.zip", zip(GAME_DATA, "game"));
        serve("/files/textures.zip", zip(TEXTURE, "texture"));
        // The arguments are block count, free blocks and available blocks; a million of each
        // passes the free-space check, and downloadNeedsFreeSpaceAndReportsServerErrors lowers the
        // last two to 1000 to make it fail.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
    }

    @After
    public void forgetPurchases() {
        IabHelper.forgetPurchases();
    }

    /**
     * Installing a PackageInfo under that package name makes the shadow package manager report the
     * store as present, which changes what the menu shows on start: with the store, the test waits
     * for the server-connected toast; without it, it waits for the dialog that asks the user to
     * install the store app.
     */
    private ActivityController<GameMenu> open(boolean storeInstalled) throws InterruptedException {
        if (storeInstalled) {
            PackageInfo store = new PackageInfo();
            store.packageName = "ir.mservices.market";
            shadowOf(context.getPackageManager()).installPackage(store);
        }
        // setup() runs the activity through create, start and resume; returning the controller
        // lets tests pause and resume it later.
        ActivityController<GameMenu> controller = Robolectric.buildActivity(GameMenu.class).setup();
        waitUntil(() -> storeInstalled ? "اتصال به سرور برقرار شد".equals(toastText())
                : dialogText() != null && dialogText().startsWith("برای خرید، برنامه مایکت"));
        return controller;
    }

    /**
     * Row 0 is the game and row 1 the textures; layout makes the RecyclerView bind its rows, so
     * findViewHolderForAdapterPosition finds a holder to click.
     */
    private static void clickItem(GameMenu menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viwimagegame).performClick();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(pspDir(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void gameDownloadUnpacksIntoThePspFolder() throws Exception {
        GameMenu menu = open(false).get();
        clickItem(menu, 0);
        waitUntil(() -> "دانلود و نصب با موفقیت انجام شد".equals(toastText()));
        assertEquals("game", read(GAME_DATA));
        // After unpacking, the downloaded GowSparta.zip is gone and the progress card is hidden.
        assertFalse(new File(pspDir(), "GowSparta.zip").exists());
        assertFalse(menu.cardView.isShown());

        // A second click on the installed game shows the gameisoex dialog instead of starting
        // another download.
        clickItem(menu, 0);
        assertEquals(context.getString(R.string.gameisoex), dialogText());
    }

    @Test
    public void downloadNeedsFreeSpaceAndReportsServerErrors() throws Exception {
        GameMenu menu = open(false).get();
        // With only 1000 available blocks, the space check fails before any request is made, so
        // the dialog is already up when the click returns.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1000, 1000);
        clickItem(menu, 0);
        assertTrue(dialogText().startsWith("فضای خالی کافی نیست. برای دانلود بازی"));

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
        // With the archive no longer served, the server answers the download with 404, which the
        // menu reports in a toast and then hides the card.
        responses.remove("/files/game.zip");
        clickItem(menu, 0);
        waitUntil(() -> "دانلود انجام نشد (خطای 404)".equals(toastText()));
        assertFalse(menu.cardView.isShown());
    }

    @Test
    public void pausedDownloadGoesOnFromItsPartialFile() throws Exception {
        // Random(7) gives the same bytes on every run; Base64 turns 300,000 bytes into 400,000
        // characters, so the archive is large enough that, throttled to 16 KiB per 50 ms, the test
        // can interrupt the download midway.
        byte[] random = new byte[300_000];
        new Random(7).nextBytes(random);
        byte[] archive = zip(GAME_DATA, java.util.Base64.getEncoder().encodeToString(random));
        List<String> ranges = new CopyOnWriteArrayList<>();
        MockResponse config = responses.get(CONFIG_PATH);
        // The dispatcher replaces the served responses, so every path other than the archive gets
        // the config response captured above.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().equals("/files/game.zip")) {
                    return config;
                }
                String range = request.getHeader("Range");
                // String.valueOf records a missing header as the string "null", which is what the
                // first-request assertion expects.
                ranges.add(String.valueOf(range));
                if (range == null) {
                    return new MockResponse().setBody(new Buffer().write(archive)).throttleBody(16 * 1024, 50, TimeUnit.MILLISECONDS);
                }
                // The expected header is "bytes=N-"; stripping the prefix and the trailing dash
                // gives N. For example, "bytes=16384-" becomes 16384, and the 206 body is the
                // archive from that offset to its end.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(archive, from, archive.length)));
            }
        });
        ActivityController<GameMenu> controller = open(false);
        File partial = new File(pspDir(), "GowSparta.zip");
        clickItem(controller.get(), 0);
        // Once the partial file holds data, pause and resume interrupt the running download, and
        // the second click must go on from that file.
        waitUntil(() -> partial.length() > 0);
        controller.pause();
        controller.resume();
        clickItem(controller.get(), 0);

        waitUntil(() -> "دانلود و نصب با موفقیت انجام شد".equals(toastText()));
        // Exactly two requests: the first has no Range header, and the second asks from a nonzero
        // offset (the pattern forbids a leading zero), so the bytes already saved were not fetched
        // again.
        assertEquals(2, ranges.size());
        assertEquals("null", ranges.get(0));
        assertTrue(ranges.get(1).matches("bytes=[1-9][0-9]*-"));
        // The unpacked entry matches only if the saved prefix and the ranged rest join into the
        // whole archive.
        assertEquals(java.util.Base64.getEncoder().encodeToString(random), read(GAME_DATA));
    }

    @Test
    public void unpaidTexturesRunThePurchaseFlowAndShowItsResult() throws Exception {
        ActivityController<GameMenu> controller = open(true);
        clickItem(controller.get(), 1);
        // Before the game is installed, the texture row only shows the nogi1 toast.
        assertEquals(context.getString(R.string.nogi1), toastText());

        assertTrue(new File(pspDir(), GAME_DATA).getParentFile().mkdirs());
        assertTrue(new File(pspDir(), GAME_DATA).createNewFile());
        clickItem(controller.get(), 1);
        // IabHelper answers every purchase flow with BILLING_UNAVAILABLE; the menu stores that
        // outcome under purchase_result, and pause plus resume makes it show the noFailure toast
        // and remove the stored key, with no texture download.
        waitUntil(() -> context.getSharedPreferences("PurchasePrefs", 0).contains("purchase_result"));
        controller.pause().resume();
        waitUntil(() -> context.getString(R.string.noFailure).equals(toastText()));
        assertFalse(new File(pspDir(), TEXTURE).exists());
        assertNull(context.getSharedPreferences("PurchasePrefs", 0).getString("purchase_result", null));
    }

    @Test
    public void paidTexturesDownload() throws Exception {
        // This recorded purchase appears in the inventory that IabHelper returns, so the texture
        // row downloads instead of starting a purchase.
        IabHelper.recordPurchase(new Purchase("golden", "payload"));
        GameMenu menu = open(true).get();
        assertTrue(new File(pspDir(), TEXTURE).getParentFile().mkdirs());
        // An existing texture file makes the menu ask first with the gameisoex dialog; pressing
        // okay downloads anyway and overwrites it with "texture".
        assertTrue(new File(pspDir(), TEXTURE).createNewFile());
        clickItem(menu, 1);
        assertEquals(context.getString(R.string.gameisoex), dialogText());
        clickDialog(R.id.okay);
        waitUntil(() -> "دانلود و نصب با موفقیت انجام شد".equals(toastText()));
        assertEquals("texture", read(TEXTURE));
        assertFalse(new File(pspDir(), "fileMode.zip").exists());
    }

    @Test
    public void backTwiceReturnsToTheDataMenu() throws Exception {
        GameMenu menu = open(false).get();
        // The first back press only shows the press-again toast; the second starts Data and
        // finishes the menu.
        menu.onBackPressed();
        assertEquals("برای برگشت به منو دوباره ضربه بزنید", toastText());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertEquals(Data.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}

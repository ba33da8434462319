/*
 * Tests for the Data screen: its buttons' navigation, the dimming of disabled rows, how
 * storage-access results are handled, copying a picked folder into the app's PSP folder, and cases
 * that copy nothing. open() builds the activity and closes the help dialog it shows at start. The
 * copy tests register a documents provider and answer the folder picker with a tree URI under
 * "primary:".
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import externalstorage.ExternalStorageDocumentsProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.garranix.garranix.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

public class DataMenuTest extends AppTestBase {

    /**
     * The help dialog cannot be cancelled and covers the screen, so each test closes it with okay
     * first.
     */
    private Data open() {
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        assertTrue(dialogText().startsWith("دکمه اول: دانلود بازی"));
        clickDialog(R.id.okay);
        return data;
    }

    private static void clickRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list must be laid out before its rows have view holders.
        layout(list);
        // The click goes to the row's image view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viwimagegame).performClick();
    }

    /** Picks the shared storage folder name through the folder picker that the copy button opens. */
    private static void pick(Data data, String folder) {
        // Registers the provider, so the returned tree URI resolves to files in shared storage.
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, ExternalStorageDocumentsProvider.AUTHORITY);
        clickRow(data, 1);
        // Row 1 is the copy button; okay on its dialog leads to the folder picker.
        clickDialog(R.id.okay);
        ShadowActivity.IntentForResult picker = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // "primary:PSP" names the folder PSP at the root of shared storage.
        shadowOf(data).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:" + folder)));
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void buttonsLeadToTheDownloadMenuAndBackToTheMainMenu() {
        Data data = open();
        clickRow(data, 0);
        assertEquals(GameMenu.class.getName(), nextStarted(data).getComponent().getClassName());
        // Row 0 opens GameMenu and also finishes Data.
        assertTrue(data.isFinishing());

        Data other = open();
        other.findViewById(R.id.backbtn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(other).getComponent().getClassName());
    }

    @Test
    public void aDisabledButtonStaysDimmedOnceItsFadeEnds() {
        ActivityController<Data> controller = Robolectric.buildActivity(Data.class).create();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        AdapterBtn adapter = (AdapterBtn) list.getAdapter();
        // Disabled before start, so the fade runs once the row is shown.
        adapter.disableItem(1);
        controller.start().resume().visible();
        layout(list);
        // Advances the clock 3 seconds so the fade has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.5f, list.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0.01f);
        assertEquals(1f, list.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.01f);
        adapter.disableItem(0);
        layout(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.5f, list.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.01f);
    }

    @Test
    public void accessGivenOnASettingsScreenCountsAsGranted() {
        Data data = open();
        PermissionStatus status = new PermissionStatus(data, data);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowAppOpsManager appOps = shadowOf(context.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With all-files access allowed, a result for request 100 counts as granted even though
        // its code is RESULT_CANCELED.
        status.onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(data).getNextStartedActivityForResult().intent.getAction());

        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        status.onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        // With that access refused, the same result shows the denial toast.
        assertEquals("دسترسی رد شد ", toastText());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request 101 checks the runtime read and write permissions instead.
        status.onActivityResult(101, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(data).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void copiesThePickedFolderHoldingTheGame() throws Exception {
        File psp = new File(Environment.getExternalStorageDirectory(), "PSP");
        write(new File(psp, "GOW SPARTA REMASTERED/PSP_GAME/PARAM.SFO"), "header");
        write(new File(psp, "GOW SPARTA REMASTERED/PSP_GAME/USRDIR/DATA/DTH_050_REVEAL.BIN"), "game data");
        // A file outside the game folder shows that the whole picked tree is copied, not only the
        // game folder.
        write(new File(psp, "SAVEDATA/SLOT1"), "save");
        Data data = open();
        pick(data, "PSP");

        File copy = new File(pspDir(), "GOW SPARTA REMASTERED/PSP_GAME/USRDIR/DATA/DTH_050_REVEAL.BIN");
        // copyTree shows this toast only after every file is written.
        waitUntil(() -> "کپی دیتای بازی با موفقیت انجام شد".equals(toastText()));
        assertEquals("game data", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertEquals("header", new String(Files.readAllBytes(new File(pspDir(),
                "GOW SPARTA REMASTERED/PSP_GAME/PARAM.SFO").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(pspDir(), "SAVEDATA/SLOT1").exists());
        // The card is hidden by FileManager.finish.
        assertFalse(data.findViewById(R.id.cardViewData).isShown());
    }

    @Test
    public void folderWithoutTheGameOrADenialCopiesNothing() throws Exception {
        clickRow(open(), 1);
        // Cancel on the copy dialog counts as a denial.
        clickDialog(R.id.cancel);
        assertEquals("دسترسی رد شد ", toastText());

        write(new File(Environment.getExternalStorageDirectory(), "Download/other.iso"), "other");
        pick(open(), "Download");
        // A folder without the game folder gets a dialog, and none of its files are copied.
        assertTrue(dialogText().startsWith("پوشه GOW SPARTA REMASTERED در پوشه انتخاب شده نیست"));
        assertFalse(new File(pspDir(), "other.iso").exists());
    }
}

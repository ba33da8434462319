/*
 * Presents two downloadable game packages as image buttons and takes each from a tap to a finished
 * download. On start it checks connectivity, fetches a JSON config list, decrypts purchase keys
 * from it and builds a PurchaseManager. Without that config, position 1 can only show an error
 * toast. Tapping position 0 checks free internal storage, then decrypts the G1 link and hands it
 * to DownloadManager. Position 1 needs its own marker file or the first package's, checks storage
 * and asks PurchaseManager to verify the purchase; the success callback then fetches and starts
 * the G2 download. Downloads pause when the activity pauses or is left by back presses, and
 * purchase results saved to preferences appear as a toast on resume.
 */
package org.garranix.garranix.androidtop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.garranix.garranix.R;

import iab.IabHelper;

public class GameMenu extends AppCompatActivity {
    static final String TAG = ".androidtop.GameMenu";
    /**
     * Minimum free bytes on the data partition before the first package's download may start; it
     * is compared with >=, so exactly 2147483648 free bytes passes.
     */
    private static final long REQUIRED_SPACEGameg1 = 2147483648L;
    /**
     * Same minimum for the second package, half of the first one's.
     */
    private static final long REQUIRED_SPACEGameg2 = 1073741824L;

    /**
     * File name under dirPathGame that the G1 download is saved as; the second package uses
     * downloadFileNamegame2.
     */
    private final String downloadFileNamegame1 = "GowSparta.zip";
    private final String downloadFileNamegame2 = "fileMode.zip";
    /**
     * Together with ppsssk and ppsspy, holds decrypted values from the config entries with keys
     * pk, skm and pym, filled by netforcheack and passed to PurchaseManager in serverStart; they
     * stay null if the config lacks those keys.
     */
    private String ppsspk;
    private String ppsssk;
    private String dirPathGame;
    /**
     * Each of these paths names one file inside a package's extracted folder, and listeners treats
     * that file's existence as a sign the package is already installed; onCreate sets them before
     * any tap can read them.
     */
    private String gameFilePath;
    private String texturesFilePath;
    private String ppsspy;
    /**
     * Decrypts the links and keys read from the config.
     */
    private final PspMusic garranix = new PspMusic(this);
    private int currentDownload = 0;

    RecyclerView recyclerView;
    TextView downloadedSizeTextView;
    TextView totalSizeTextView;
    TextView textspl;
    ImageView iconbackmain;
    CardView cardView;
    TextView textviewdata;
    ProgressBar progressBar;
    ProgressBar progressbarexmod;
    TextView textViewexname;
    View overlaym;

    private MyToast myToast;
    private DownloadManager downloadManager;
    /**
     * Null until serverStart finds the store app installed, so taps on position 1 check for null
     * first.
     */
    private PurchaseManager purchaseManager;
    private final InternetUtils internetUtils = new InternetUtils(this);
    private AdapterBtn adapter;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press only shows
     * the hint toast.
     */
    private long backPressedTime;

    private IabHelper mHelper;

    private Context mContext;

    private final DataManager dataManager = new DataManager(this);

    private final DialogManager dialogManager = new DialogManager(this);

    /**
     * Decodes the two button images; their list order sets the adapter positions 0 and 1 that
     * listeners branches on.
     */
    private List<Bitmap> getImagesFromDrawable() {
        List<Bitmap> bitmapList = new ArrayList<>();
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.g1);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.g2);
        bitmapList.add(bitmap1);
        bitmapList.add(bitmap2);
        return bitmapList;
    }

    /**
     * Free bytes on the data partition, found as block size times available blocks; e.g. 4096-byte
     * blocks with 524288 free give 2147483648, which just meets REQUIRED_SPACEGameg1.
     */
    private static long getInternalAvailableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }
    /**
     * Fetches the config again and starts the first package's download from the decrypted G1 link,
     * showing the progress card and overlay first. Every entry that holds G1 starts its own
     * download, and a fetch failure shows the config-error dialog.
     */
    private void gg1() {
        dataManager.fetchDataFromServer(new DataManager.DataCallback() {
            @Override
            public void onSuccess(JsonArray configList) {
                for (int i = 0; i < configList.size(); i++) {
                    JsonObject lilistEntry = configList.get(i).getAsJsonObject();

                    if (lilistEntry.has("G1")) {
                        String encryptedLink = lilistEntry.get("G1").getAsString();
                        String downloadLink = garranix.decrypt(encryptedLink);
                        currentDownload = 1;
                        myToast.showToasttru(getString(R.string.serverok));
                        cardView.setVisibility(View.VISIBLE);
                        overlaym.setVisibility(View.VISIBLE);
                        downloadManager.startDownload(downloadLink, dirPathGame, downloadFileNamegame1);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dialogManager.nojsonp();
            }
        });
    }
    /**
     * Same as gg1 for the G2 link and the second file name, without the server-ok toast; it is
     * reached only from the purchase callback set in serverStart.
     */
    private void gg2() {
        dataManager.fetchDataFromServer(new DataManager.DataCallback() {
            @Override
            public void onSuccess(JsonArray configList) {
                for (int i = 0; i < configList.size(); i++) {
                    JsonObject lilistEntry = configList.get(i).getAsJsonObject();

                    if (lilistEntry.has("G2")) {
                        String encryptedLink = lilistEntry.get("G2").getAsString();
                        String downloadLink = garranix.decrypt(encryptedLink);
                        currentDownload = 2;
                        overlaym.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        downloadManager.startDownload(downloadLink, dirPathGame, downloadFileNamegame2);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dialogManager.nojsonp();
            }
        });
    }
    // Checks whether the Myket store app is installed
    private boolean isMyAppInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent, and the catch
        // turns that into false.
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("ir.mservices.market", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Wires taps on the two adapter items. Only the adapter must exist when this runs; myToast and
     * downloadManager are created later in onCreate but are read only once a tap happens.
     */
    @SuppressLint("SuspiciousIndentation")
    private void listeners(){
        adapter.setOnItemClickListener(new AdapterBtn.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    File gameFile = new File(gameFilePath);
                    // The marker file exists, so the first package counts as installed and a
                    // confirm dialog offers to download it again.
                    if (gameFile.exists()) {
                        final Dialog dialog = new Dialog(GameMenu.this);
                        dialog.setContentView(R.layout.dialog);
                        dialog.setCancelable(false);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);

                        TextView title = dialog.findViewById(R.id.dialogTitle);
                        title.setText(getString(R.string.gameisoex));
                        TextView okayButton = dialog.findViewById(R.id.okay);
                        TextView cancelButton = dialog.findViewById(R.id.cancel);
                        TextView rat = dialog.findViewById(R.id.rat);
                        rat.setVisibility(View.GONE);
                        okayButton.setText(getString(R.string.oknew));
                        cancelButton.setText(getString(R.string.cancell));
                        okayButton.setTextColor(getResources().getColor(R.color.red));
                        cancelButton.setTextColor(getResources().getColor(R.color.green));

                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Space is checked when the user confirms, not when the dialog
                                // opened, so any change in free space in between counts.
                                if (getInternalAvailableSpace() >= REQUIRED_SPACEGameg1) {
                                    myToast.showToasttru(getString(R.string.serverConnecting));
                                    dialog.dismiss();
                                    gg1();
                                } else {
                                    dialog.dismiss();
                                    dialogManager.showStorageDialog1();
                                }
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        // No marker yet: skip the dialog and go straight to the space check and
                        // the download.
                        if (getInternalAvailableSpace() >= REQUIRED_SPACEGameg1) {
                            myToast.showToasttru(getString(R.string.serverConnecting));
                            gg1();
                        } else {
                            dialogManager.showStorageDialog1();
                        }
                    }
                } else if (position == 1) {
                    File textures = new File(texturesFilePath);
                    File gameFile1 = new File(gameFilePath);
                    // Its own marker means the second package is installed, so the user is asked
                    // to confirm again; otherwise it is offered only when the first package's
                    // marker exists, and with neither the nogi1 message is shown.
                    if (textures.exists()) {
                        final Dialog dialog = new Dialog(GameMenu.this);
                        dialog.setContentView(R.layout.dialog);
                        dialog.setCancelable(false);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);

                        TextView title = dialog.findViewById(R.id.dialogTitle);
                        title.setText(getString(R.string.gameisoex));
                        TextView okayButton = dialog.findViewById(R.id.okay);
                        TextView cancelButton = dialog.findViewById(R.id.cancel);
                        TextView rat = dialog.findViewById(R.id.rat);
                        rat.setVisibility(View.GONE);
                        okayButton.setText(getString(R.string.oknew));
                        cancelButton.setText(getString(R.string.cancell));
                        okayButton.setTextColor(getResources().getColor(R.color.red));
                        cancelButton.setTextColor(getResources().getColor(R.color.green));

                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the checks so it does not stay open
                                // behind the storage dialog.
                                dialog.dismiss();
                                if (getInternalAvailableSpace() >= REQUIRED_SPACEGameg2) {
                                    myToast.showToasttru(getString(R.string.serverConnecting));
                                    // purchaseManager is null when the config fetch failed or the
                                    // store app is missing; then only an error toast appears.
                                    if (purchaseManager != null){
                                        purchaseManager.checkPurchaseStatus();
                                    } else {
                                        myToast.showToastfa(getString(R.string.serverError104));
                                    }

                                } else {
                                    dialogManager.showStorageDialog2();
                                }
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    } else if (gameFile1.exists()) {
                        if (getInternalAvailableSpace() >= REQUIRED_SPACEGameg2) {
                            myToast.showToasttru(getString(R.string.serverConnecting));
                            if (purchaseManager != null){
                                purchaseManager.checkPurchaseStatus();
                            } else {
                                myToast.showToastfa(getString(R.string.serverError104));
                            }
                        } else {
                            dialogManager.showStorageDialog2();
                        }
                    } else {
                        myToast.showToastfa(getString(R.string.nogi1));
                    }
                }
            }
        });
    }

    /**
     * Startup sequence: shows the server dialog, checks the network in two steps
     * (isInternetAvailable, then the checkInternetConnection callback), fetches the config, stores
     * the decrypted keys and calls serverStart. Any network failure swaps the dialog for a retry
     * prompt that leads to retryConnection.
     */
    private void netforcheack() {
        dialogManager.shownetserver();
        if (internetUtils.isInternetAvailable()) {
            internetUtils.checkInternetConnection(isConnected -> {
                if (isConnected) {
                    dataManager.fetchDataFromServer(new DataManager.DataCallback() {
                        @Override
                        public void onSuccess(JsonArray configList) {
                            dialogManager.dismissNetServerDialog();
                            for (int i = 0; i < configList.size(); i++) {
                                JsonObject lilistEntry = configList.get(i).getAsJsonObject();
                                // pk and skm exclude each other within one entry, so an entry
                                // holding both sets only ppsspk; pym is read on its own. A later
                                // entry overwrites a value set by an earlier one.
                                if (lilistEntry.has("pk")) {
                                    String encryptedPassword = lilistEntry.get("pk").getAsString();
                                    ppsspk = garranix.decrypt(encryptedPassword);
                                } else if (lilistEntry.has("skm")) {
                                    String encryptedPassword = lilistEntry.get("skm").getAsString();
                                    ppsssk = garranix.decrypt(encryptedPassword);
                                }
                                if (lilistEntry.has("pym")) {
                                    String encryptedPassword = lilistEntry.get("pym").getAsString();
                                    ppsspy = garranix.decrypt(encryptedPassword);
                                }
                            }
                            // Runs after the loop even when some keys were missing, so
                            // PurchaseManager may receive null values.
                            serverStart();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dialogManager.dismissNetServerDialog();
                            dialogManager.nojsonp();
                        }
                    });
                } else {
                    dialogManager.dismissNetServerDialog();
                    dialogManager.showonectingnet(v -> retryConnection());
                }
            });
        } else {
            dialogManager.dismissNetServerDialog();
            dialogManager.showonectingnet(v -> retryConnection());
        }
    }
    /**
     * Retries only the connectivity check. On success it restarts the whole netforcheack sequence;
     * on failure it shows the retry prompt again, so the user can loop until a connection is
     * found.
     */
    private void retryConnection() {
        dialogManager.shownetserver();
        internetUtils.checkInternetConnection(isConnected -> {
            if (isConnected) {
                netforcheack();
            } else {
                dialogManager.dismissNetServerDialog();
                dialogManager.showonectingnet(v -> retryConnection());
            }
        });
    }
    /**
     * Builds PurchaseManager only when the store app is installed. Its callback runs gg2 when the
     * purchase check succeeds and shows an error toast otherwise, and the manager stays in the
     * field so listeners can call checkPurchaseStatus later.
     */
    private void serverStart() {
        if (isMyAppInstalled()) {
            purchaseManager = new PurchaseManager(this, ppsspk, ppsssk, ppsspy,
                    myToast, isSuccess -> {
                if (isSuccess) {
                    gg2();
                } else {
                    myToast.showToastfa(getString(R.string.Purchaseerror));
                }
            });
            purchaseManager.initializeIabHelper();
        } else {
            dialogManager.showMyketNotInstalledDialog();
        }
    }

    // A second press within two seconds leaves the menu
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000; a second press at 11500 ms gives 12000 >
        // 11500 and leaves, while one at 12500 ms only shows the toast again. The download is
        // paused before moving to the Data activity.
        if (backPressedTime + 2000 > System.currentTimeMillis()){
            if (downloadManager != null) {
                downloadManager.pauseDownload();
            }
            startActivity(new Intent(GameMenu.this , Data.class));
            finish();
        }else {
            myToast.showToastfa("برای برگشت به منو دوباره ضربه بزنید");
        }
        // Updated on every press, including the one that leaves.
        backPressedTime = System.currentTimeMillis();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gamemenu_activity);
        // Keeps the screen on while the menu and any download progress are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int spaceInDp = 5;
        // Converts 5 dp to pixels for the list spacing; at a density of 2.0 this gives 10 px,
        // truncated by the int cast.
        int spaceInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceInDp, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacesItemDecoration(spaceInPixels));

        List<Bitmap> Bitmaps = getImagesFromDrawable();
        // One view type per bitmap, all VIEW_TYPE_IMAGE1, so two images give [IMAGE1, IMAGE1].
        List<Integer> numberBtn = new ArrayList<>();
        for (int i = 0; i < Bitmaps.size(); i++) {
            numberBtn.add(i, AdapterBtn.VIEW_TYPE_IMAGE1);
        }

        adapter = new AdapterBtn(this, Bitmaps, numberBtn);
        recyclerView.setAdapter(adapter);
        listeners();
        myToast = new MyToast(this);
        iconbackmain = findViewById(R.id.backbtn);
        progressbarexmod = findViewById(R.id.progressex);
        progressBar = findViewById(R.id.progress_bar);
        downloadedSizeTextView = findViewById(R.id.downloaded_size_textview);
        totalSizeTextView = findViewById(R.id.total_size_textview);
        textviewdata = findViewById(R.id.Textviewdata);
        cardView = findViewById(R.id.cardViewData);
        textspl = findViewById(R.id.textViewspl);
        textViewexname = findViewById(R.id.textViewexnamefile);
        overlaym = findViewById(R.id.overlay);
        // DownloadManager gets every progress view so it can update them itself; it must exist
        // before any gg1 or gg2 call.
        downloadManager = new DownloadManager(this, progressBar, progressbarexmod, downloadedSizeTextView,
                overlaym, totalSizeTextView, textviewdata, cardView , textViewexname , textspl);
        iconbackmain.setOnClickListener(v -> {
            startActivity(new Intent(GameMenu.this , MainActivity.class));
            finish();
        });

        // Downloads go under the app's external files directory in a PSP folder, created if
        // missing; the marker paths below are built inside it.
        File mainPackageFolder = getExternalFilesDir(null);
        File modsFolder = new File(mainPackageFolder, "PSP");
        if (!modsFolder.exists()) {
            modsFolder.mkdirs();
        }

        dirPathGame = modsFolder.getAbsolutePath();
        gameFilePath = new File(modsFolder, "GOW SPARTA REMASTERED/PSP_GAME/USRDIR/DATA/DTH_050_REVEAL.BIN").getAbsolutePath();
        texturesFilePath = new File(modsFolder, "TEXTURES/UCUS98737/A/090fdbe0f680e8672969cbef").getAbsolutePath();

        // Called last, after the paths and views are set, because its callbacks can lead to
        // downloads that use them.
        netforcheack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Asks DownloadManager to pause whenever the activity leaves the foreground.
        if (downloadManager != null) {
            downloadManager.pauseDownload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchase results arrive through PurchasePrefs; a message is shown only when both the
        // text and its type are stored.
        SharedPreferences sharedPreferences = getSharedPreferences("PurchasePrefs", MODE_PRIVATE);
        String purchaseResult = sharedPreferences.getString("purchase_result", null);
        String resultType = sharedPreferences.getString("purchase_result_type", null);

        if (purchaseResult != null && resultType != null) {

            int layoutResId;
            // Only the exact type "success" picks the positive layout; any other stored type uses
            // the negative one.
            if ("success".equals(resultType)) {
                layoutResId = R.layout.custom_toast_tru;
            } else {
                layoutResId = R.layout.custom_toast_fals;
            }

            myToast.showToastDelayed(purchaseResult, layoutResId, 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Both keys are removed after showing so the same result does not reappear on the next
            // resume.
            editor.remove("purchase_result");
            editor.remove("purchase_result_type");
            editor.apply();
        }
    }
}

/*
 * Hosts the game's full-screen main menu. Its buttons open settings, video, help, data and contact
 * screens, share or rate the app, start the installed game, or ask a server for data updates.
 * onCreate inflates the layout, builds a DownloadManager around the progress views, and starts an
 * entrance animation and a repeating one. It then sends first-time users to the help screen, wires
 * every click listener and resolves the PSP folder paths that the later handlers read. An update
 * runs from the update button through a two-stage connectivity check to a JSON fetch, whose "ku"
 * code picks the folder that receives updategame.zip. Pausing the activity or pressing back pauses
 * any running download.
 */
package org.garranix.garranix.androidtop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.garranix.garranix.GarranixActivity;
import org.garranix.garranix.R;

import util.UrlBuilder;

/**
 * Click handlers and the update flow read the views and path strings that onCreate assigns, so
 * they rely on onCreate having run first.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * All three update kinds download under this one archive name; only the target folder differs,
     * and the server's "ku" code in netforcheack chooses it.
     */
    private final String downloadFileNameupdate = "updategame.zip";
    public ImageView vidioGames;
    /**
     * DownloadManager receives these progress and status views in onCreate and updates them while
     * a download runs.
     */
    public TextView textspl, textViewexname, downloadedSizeTextView, totalSizeTextView, textviewdata;
    public ImageView startgame;
    public ImageView helpgame;
    public ImageView Gamedata;
    public ImageView Settingvido;
    public ImageView btnupdate;
    /**
     * overlaym and cardViewup are made visible together when an update download starts and are
     * hidden together on a back press.
     */
    View overlaym;
    ProgressBar progressBar, progressbarexmod;
    CardView cardViewup;
    private static final String TAG = "MainActivity";
    private Context mContext;
    /**
     * The path fields below are set at the end of onCreate from the PSP folder in app-specific
     * external storage and stay null until then.
     */
    private String gameUpdatePath;
    private String texturesUpdatePath;
    private String dirPathGame;
    private String gameFilePath;
    private String texturesFilePath;
    private FloatingActionButton share, rate, more, refren;
    /**
     * These helpers receive the activity in field initializers, so they exist before onCreate
     * runs; downloadManager is built later because it needs views from the inflated layout.
     */
    private final DataManager dataManager = new DataManager(this);
    private final DialogManager dialogManager = new DialogManager(this);
    private final PspMusic garranix = new PspMusic(this);
    private final InternetUtils internetUtils = new InternetUtils(this);
    private DownloadManager downloadManager;
    /**
     * This handler is created while the activity is constructed on the main thread, so it posts to
     * the main looper. Start and stop share it, which lets removeCallbacks cancel the pending run.
     */
    private final Handler handler = new Handler();
    /**
     * Guards startRepeatingAnimation so that a second call does not post animationRunnable twice;
     * stopRepeatingAnimation resets it.
     */
    private boolean isAnimationRunning = false;

    /**
     * A self-rescheduling loop: each run fades Gamedata once and posts itself again after 6000 ms.
     * Trace: it runs at 0 ms and 6000 ms. The stop posted by the first run fires at 10000 ms and
     * removes the pending 12000 ms run, so the fade plays twice per start.
     */
    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            repeatAnimation();
            handler.postDelayed(this, 6000);
        }
    };


    @SuppressLint({"MissingInflatedId", "SuspiciousIndentation", "LongLogTag"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_game);

        // The first fade is only queued here. It runs on a later main-loop turn, after onCreate
        // has assigned Gamedata below.
        startRepeatingAnimation();
        // Hands the external files directory path to native code. String.valueOf turns a null
        // directory into the text "null" instead of throwing.
        setPackageName(String.valueOf(getExternalFilesDir(null)));
        share = findViewById(R.id.fl_share);
        rate = findViewById(R.id.fl_rate);
        more = findViewById(R.id.fl_more);
        refren = findViewById(R.id.fl_referen);
        vidioGames = findViewById(R.id.vidiogame);
        startgame = findViewById(R.id.StartGame);
        helpgame = findViewById(R.id.HelpGame);
        Gamedata = findViewById(R.id.GameData);
        btnupdate = findViewById(R.id.update);
        Settingvido = findViewById(R.id.settinggame);

        progressbarexmod = findViewById(R.id.progressex);

        progressBar = findViewById(R.id.progress_bar);
        downloadedSizeTextView = findViewById(R.id.downloaded_size_textview);
        totalSizeTextView = findViewById(R.id.total_size_textview);
        textviewdata = findViewById(R.id.Textviewdata);
        cardViewup = findViewById(R.id.cardViewDataupdate);
        textspl = findViewById(R.id.textViewspl);
        textViewexname = findViewById(R.id.textViewexnamefile);
        overlaym = findViewById(R.id.overlay);


        // DownloadManager gets every progress, size and status view together with the card and
        // overlay, so all download UI updates go through it.
        downloadManager = new DownloadManager(this, progressBar, progressbarexmod, downloadedSizeTextView, overlaym, totalSizeTextView, textviewdata, cardViewup, textViewexname, textspl);

        // Grows each view from 80% to full size around a point 80% across and 80% down its own
        // bounds.
        Animation myAnimation = new ScaleAnimation(
                0.8f, 1.0f, // Start scale and end scale for x axis
                0.8f, 1.0f, // Start scale and end scale for y axis
                Animation.RELATIVE_TO_SELF, 0.8f, // Pivot point for x axis
                Animation.RELATIVE_TO_SELF, 0.8f // Pivot point for y axis
        );

        // The run lasts 2000 ms, with an ease-in-out curve.
        myAnimation.setDuration(2000); // 2 seconds
        myAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // A single Animation instance drives all six buttons, so they scale in step.
        startgame.startAnimation(myAnimation);
        helpgame.startAnimation(myAnimation);
        Gamedata.startAnimation(myAnimation);
        btnupdate.startAnimation(myAnimation);
        vidioGames.startAnimation(myAnimation);
        Settingvido.startAnimation(myAnimation);


        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first run.
        boolean isFirstRun = settings.getBoolean(FIRST_RUN_KEY, true);

        if (isFirstRun) {
            // Sets the same first-launch flag that the Help button sets, so the help screen opens
            // in that mode.
            PrefManager prefManager = new PrefManager(getApplicationContext());
            prefManager.setFirstTimeLaunch(true);
            Intent intent = new Intent(MainActivity.this, HelpActivity.class);
            startActivity(intent);
            // finish() only schedules closing. The flag write below, the listener setup and the
            // path resolution still run in this call.
            finish();

            // Save the fact that the app has been run
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(FIRST_RUN_KEY, false);
            // apply() saves asynchronously. The next launch reads false and skips this redirect.
            editor.apply();
        }

        listeners();


        File externalFilesDir = getExternalFilesDir(null);
        // All game data lives under a PSP folder in app-specific external storage, for example
        // <external files>/PSP.
        File pspDir = new File(externalFilesDir, "PSP");

        // mkdirs also creates any missing parent folders.
        if (!pspDir.exists()) {
            // Directory doesn't exist, create it
            pspDir.mkdirs();
        }

        // dirPathGame is where a full update with "ku" code 3 is downloaded.
        dirPathGame = pspDir.getAbsolutePath();

        // Construct the complete file path
        gameFilePath = new File(pspDir, "GOW SPARTA REMASTERED").getAbsolutePath();
        // texturesFilePath and texturesUpdatePath resolve to the same folder. The first is tested
        // for existence and the second receives the download for "ku" code 2.
        texturesFilePath = new File(pspDir, "TEXTURES/UCUS98737").getAbsolutePath();

        // The download for "ku" code 1 goes inside the installed game's USRDIR, but its existence
        // check in netforcheack tests the textures folder.
        gameUpdatePath = new File(pspDir, "GOW SPARTA REMASTERED/PSP_GAME/USRDIR").getAbsolutePath();
        texturesUpdatePath = new File(pspDir, "TEXTURES/UCUS98737").getAbsolutePath();

    }

    @SuppressLint("SuspiciousIndentation")
    private void listeners() {
        // OnClickListener for the "Setting" button
        Settingvido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 200 ms press pulse starts before the network test and plays whatever the
                // result is.
                setButtonClickAnimation(Settingvido);
                // getActiveNetworkInfo returns null when there is no default network, hence the
                // null test before isConnected.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // Internet is connected
                    // Create an intent to start the VideoGameSetting activity
                    startActivity(new Intent(MainActivity.this, VideoGameSetting.class));
                } else {
                    myToast.showToastfa("خطای اتصال به اینترنت  ");
                }
            }
        });

        // OnClickListener for the "btnupdate" button
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other network-gated buttons, a connected device here leads to a
                // second, server-side check in netforcheack rather than straight to a screen.
                setButtonClickAnimation(btnupdate);
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // Internet is connected
                    // Check the server for updates
                    netforcheack();
                } else {
                    myToast.showToastfa("خطای اتصال به اینترنت  ");
                }
            }
        });

        vidioGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(vidioGames);
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // Internet is connected
                    // Create an intent to start the VideoGame activity
                    startActivity(new Intent(MainActivity.this, VideoGame.class));
                } else {
                    myToast.showToastfa("خطای اتصال به اینترنت  ");
                }
            }
        });

        // OnClickListener for the "Help" button
        helpgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(helpgame);
                // Sets the first-launch flag again, so the help screen behaves as it does on a
                // first run.
                PrefManager prefManager = new PrefManager(getApplicationContext());
                prefManager.setFirstTimeLaunch(true);
                startActivity(new Intent(MainActivity.this, HelpActivity.class));

            }
        });

        // OnClickListener for the "Start Game" button
        startgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(startgame);

                // exists() is also true for a directory. gameFilePath is the game's folder, so
                // this checks that the installed folder is present, not a single image file.
                File gameFile = new File(gameFilePath);
                // Check if the game file exists
                if (gameFile.exists()) {
                    // File exists, run the game
                    runGame();
                } else {
                    // File doesn't exist, show a toast message
                    myToast.showToastfa("فایل بازی یافت نشد ابتدا دیتا را نصب کنید");
                }
            }
        });


        Gamedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(Gamedata);
                // finish() follows, so this menu leaves the back stack, and returning to it runs
                // onCreate again.
                startActivity(new Intent(MainActivity.this, Data.class));
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(share);
                Intent message = new Intent(android.content.Intent.ACTION_SEND);
                message.setType("text/plain");
                String sharemessage = "دانلود بازی در لینک زیر \n\n بازی ریمستر (باز سازی شده) خدای جنگ روح اسپارتا کنسولی برای اندروید   \nhttps://myket.ir/app/";
                // The package id is appended to the fixed message, so the shared text ends with a
                // store link for this app.
                message.putExtra(android.content.Intent.EXTRA_TEXT, sharemessage + getApplicationContext().getPackageName());
                startActivity(Intent.createChooser(message, "Share using"));
            }

        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(more);
                // ACTION_VIEW on a custom-scheme URI lets the system pick an app that handles that
                // scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "myket://developer/com.example.publisher";
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(rate);
                // UrlBuilder.build combines the comment prefix with this package id, and the
                // result is parsed as the URI to view.
                String appUrl = UrlBuilder.build("myket://comment?id=", getPackageName());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                startActivity(intent);
            }
        });

        refren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClickAnimation(refren);
                dialogManager.showContactOptionsDialog();
            }
        });

    }

    /**
     * Runs the update check in two stages: a quick local availability test, then the asynchronous
     * checkInternetConnection probe. Only a positive probe fetches the server JSON. The progress
     * dialog shown by shownetserver is dismissed on every outcome before any other dialog or toast
     * appears.
     */
    private void netforcheack() {


        dialogManager.shownetserver();
        // If the quick test fails, the probe is skipped and the retry dialog appears at once.
        if (internetUtils.isInternetAvailable()) {
            internetUtils.checkInternetConnection(isConnected -> {
                if (isConnected) {
                    // Internet connection is available, fetch data from server
                    dataManager.fetchDataFromServer(new DataManager.DataCallback() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSuccess(JsonArray JsonResponse) {

                            dialogManager.dismissNetServerDialog();
                            // Set only after an element has been handled. It stays false for an
                            // empty array, or when no element carries a recognized code together
                            // with its required field.
                            boolean kuFound = false;
                            // Iterate over the array to find the element with the "ku" field
                            for (int i = 0; i < JsonResponse.size(); i++) {
                                JsonObject jsonObject = JsonResponse.get(i).getAsJsonObject();

                                // Check if the object contains the "ku" field
                                if (jsonObject.has("ku")) {
                                    // Codes are compared as strings: a JSON number 1 and the
                                    // string "1" both match, while 1.0 becomes "1.0" and matches
                                    // nothing.
                                    String kuValueString = jsonObject.get("ku").getAsString();
                                    // Example: [{"ku":"5"},{"ku":"2","uptext":"..."}] skips the
                                    // first element through the final else and starts a textures
                                    // download from the second.
                                    if ("0".equals(kuValueString)) {
                                        runOnUiThread(() -> {
                                            myToast.showToasttru("آپدیت جدیدی در دسترس نیست");
                                        });
                                    } else if ("1".equals(kuValueString) && jsonObject.has("up")) {
                                        String encryptedLink = jsonObject.get("up").getAsString();
                                        // The "up" value goes through garranix.decrypt, and the
                                        // result is the URL handed to startDownload.
                                        String downloadLink = garranix.decrypt(encryptedLink);
                                        File gameFiled = new File(texturesFilePath);

                                        // Check if the game file exists
                                        if (gameFiled.exists()) {
                                            // File exists, start the update download
                                            cardViewup.setVisibility(View.VISIBLE);
                                            // The card and overlay are shown before the download
                                            // begins.
                                            overlaym.setVisibility(View.VISIBLE);
                                            // Code 1 saves the archive into the game's USRDIR
                                            // folder.
                                            downloadManager.startDownload(downloadLink, gameUpdatePath, downloadFileNameupdate);
                                        } else {
                                            // File doesn't exist, show a toast message
                                            myToast.showToastfa("فایل دیتای طلایی بازی یافت نشد");
                                        }
                                    } else if ("2".equals(kuValueString) && jsonObject.has("uptext")) {
                                        String encryptedLink = jsonObject.get("uptext").getAsString();
                                        String downloadLink = garranix.decrypt(encryptedLink);
                                        File gameFiled = new File(texturesFilePath);

                                        // Check if the game file exists
                                        if (gameFiled.exists()) {
                                            // File exists, start the update download
                                            cardViewup.setVisibility(View.VISIBLE);
                                            overlaym.setVisibility(View.VISIBLE);
                                            // Code 2 downloads into the textures folder that was
                                            // just confirmed to exist.
                                            downloadManager.startDownload(downloadLink, texturesUpdatePath, downloadFileNameupdate);
                                        } else {
                                            // File doesn't exist, show a toast message
                                            myToast.showToastfa("فایل دیتای طلایی بازی یافت نشد");
                                        }
                                    } else if ("3".equals(kuValueString) && jsonObject.has("upAll")) {
                                        String encryptedLink = jsonObject.get("upAll").getAsString();
                                        String downloadLink = garranix.decrypt(encryptedLink);
                                        // Code 3 is the only case gated on the game folder itself,
                                        // and it downloads into the PSP root.
                                        File gameFiled = new File(gameFilePath);

                                        // Check if the game file exists
                                        if (gameFiled.exists()) {
                                            // File exists, start the update download
                                            cardViewup.setVisibility(View.VISIBLE);
                                            overlaym.setVisibility(View.VISIBLE);
                                            downloadManager.startDownload(downloadLink, dirPathGame, downloadFileNameupdate);
                                        } else {
                                            // File doesn't exist, show a toast message
                                            myToast.showToastfa("فایل بازی یافت نشد ابتدا دیتا را نصب کنید");
                                        }
                                    } else {
                                        // Unknown "ku" value or missing update field: keep searching
                                        continue;
                                    }

                                    // Also reached when a missing folder produced a toast, so that
                                    // case ends the search without the generic error toast.
                                    kuFound = true;
                                    break; // Stop iterating once the "ku" field is handled
                                }
                            }
                            // No usable "ku" element was found
                            if (!kuFound) {
                                // The generic error is posted to the UI thread because this
                                // callback may run off it.
                                runOnUiThread(() -> {
                                    myToast.showToastfa("مشکلی رخ داد با پشتیبانی تماس بگیرید");
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // On a fetch failure the progress dialog is closed and nojsonp shows
                            // an error dialog in place of a toast.
                            dialogManager.dismissNetServerDialog();
                            dialogManager.nojsonp();

                        }
                    });
                } else {
                    // No internet connection available
                    // Inform the user about the lack of internet connection
                    dialogManager.dismissNetServerDialog();
                    // The retry button calls retryConnection, which repeats only the probe and
                    // skips the quick test.
                    dialogManager.showonectingnet(view -> {
                        // Retry connecting when the user clicks the button
                        retryConnection();
                    });
                }
            });
        } else {
            // No internet connection available (without even checking actual connection)
            // Inform the user about the lack of internet connection
            dialogManager.dismissNetServerDialog();
            dialogManager.showonectingnet(view -> {
                // Retry connecting when the user clicks the button
                retryConnection();
            });
        }
    }

    /**
     * Fades Gamedata's alpha through 1.0, 0.2, 0.5, 0.8, 0.2, 0.5, 0.8 and back to 1.0 over 6000
     * ms: seven equal segments of about 857 ms, with the ease-in-out curve applied across the
     * whole run.
     */
    private void repeatAnimation() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(Gamedata, "alpha", 1.0f, 0.2f, 0.5f, 0.8f, 0.2f, 0.5f, 0.8f, 1.0f);
        alpha.setDuration(6000);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alpha);

        // Start the animation
        animatorSet.start();

        // Stop repeating the animation after 10 seconds
        Handler handler = new Handler(Looper.getMainLooper());
        // Each run posts its own stop 10000 ms later on a new main-looper Handler. The first stop
        // cancels the loop, and later ones find nothing left to remove.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRepeatingAnimation();
            }
        }, 10000);

    }

    /**
     * Each failed probe shows the retry dialog again, and its button calls this method again, so
     * retrying continues as long as the user keeps pressing it. On success control passes to
     * netforcheack, which shows the progress dialog again and reruns the quick test before
     * fetching.
     */
    private void retryConnection() {
        dialogManager.shownetserver();
        // Check internet connection when the user clicks the button
        // This method will be called when the user attempts to retry connecting
        internetUtils.checkInternetConnection(isConnected -> {
            if (isConnected) {
                // Internet connection is available now, proceed as usual
                netforcheack();
            } else {
                // Still no internet connection
                dialogManager.dismissNetServerDialog();
                dialogManager.showonectingnet(view -> {
                    retryConnection();
                });
            }
        });
    }

    // Method to run the game
    private void runGame() {
        // Start the game in GarranixActivity
        Intent intent = new Intent(this, GarranixActivity.class);
        // The URI is the game folder's path with a file scheme, typed as an ISO 9660 image. The
        // boolean extra autostart is set for GarranixActivity to read.
        intent.setDataAndType(Uri.parse("file://" + gameFilePath), "application/x-iso9660-image");
        intent.putExtra("autostart", true);
        startActivity(intent);
    }

    private void setButtonClickAnimation(View button) {
        // Pulse: scales up to 103% over 100 ms, then withEndAction scales back to 100% over
        // another 100 ms, 200 ms in total.
        button.animate()
                .scaleX(1.03f)
                .scaleY(1.03f)
                .setDuration(100)
                .withEndAction(() -> button.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .start())
                .start();
    }

    private void startRepeatingAnimation() {
        // Posts the loop only when it is not already running, so repeated calls never queue a
        // second copy.
        if (!isAnimationRunning) {
            handler.post(animationRunnable);
            isAnimationRunning = true;
        }
    }

    private void stopRepeatingAnimation() {
        // Removes only the pending post; a fade already in progress still plays out its 6000 ms.
        handler.removeCallbacks(animationRunnable);
        isAnimationRunning = false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Pause the download and hide its card before showing the exit dialog
        if (downloadManager != null) {
            // super is not called, so back does not close the activity here. The download is
            // paused and its card and overlay hidden first, then the exit dialog takes over.
            downloadManager.pauseDownload();
            cardViewup.setVisibility(View.GONE);
            overlaym.setVisibility(View.GONE);
        }
        dialogManager.showExitDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the download when the activity is paused
        if (downloadManager != null) {
            // Runs on every pause, including when this activity opens another screen such as the
            // game or help.
            downloadManager.pauseDownload();
        }
    }

    // Method to set the native package name
    private native void setPackageName(String packageName);

    static {
        // The static block runs when the class is initialized, so the library is loaded before
        // onCreate calls the native setPackageName. If the library is missing, class loading fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("garranix_jni");
    }

    /**
     * Created with the activity during construction and used for every toast, including those from
     * server callbacks that are wrapped in runOnUiThread.
     */
    public MyToast myToast = new MyToast(this);
    /**
     * Preference file name and key that drive the first-run redirect in onCreate.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String FIRST_RUN_KEY = "isFirstRun";
}

/*
 * Loads a list of videos from the server into a VideoAdapter and shows it fullscreen. onCreate
 * attaches the adapter to the list it shares with the activity, then netforcheack opens the
 * netserver dialog, checks connectivity and fetches the entries. When a check fails, a dialog
 * offers retryConnection, which loops back into netforcheack once a connection is reported.
 * Players are released on pause, on destroy and before finishing through the back button or back
 * press, and onResume rebinds the rows so they get new players.
 */
package org.garranix.garranix.androidtop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.garranix.garranix.R;

public class VideoGame extends AppCompatActivity {

    private final DialogManager dialogManager = new DialogManager(this);
    private final InternetUtils internetUtils = new InternetUtils(this);
    private final DataManager dataManager = new DataManager(this);
    ImageView iconbackmain;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * The adapter built in onCreate holds this same list, so it is only cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<VideoModel> videoList = new ArrayList<>();
    private Handler handler;
    private Runnable fetchDataRunnable;
    public MyToast myToast = new MyToast(VideoGame.this);

    /**
     * Two checks run in turn: isInternetAvailable first, then the checkInternetConnection
     * callback. Each failure branch dismisses the dialog opened here before offering
     * retryConnection.
     */
    private void netforcheack() {
        dialogManager.shownetserver();
        if (internetUtils.isInternetAvailable()) {
            internetUtils.checkInternetConnection(isConnected -> {
                if (isConnected) {
                    dataManager.fetchVidioFromServer(new DataManager.DataCallback() {
                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onSuccess(JsonArray jsonArray) {
                            dialogManager.dismissNetServerDialog();
                            // The list is cleared before refilling, so a repeated fetch after a
                            // retry replaces the rows instead of appending to them.
                            videoList.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                // An entry lacking either "titel" or "uri" is skipped, so a
                                // response of three objects where one has no "uri" gives two rows.
                                if (jsonObject.has("titel") && jsonObject.has("uri")) {
                                    String title = jsonObject.get("titel").getAsString();
                                    String uri = jsonObject.get("uri").getAsString();
                                    videoList.add(new VideoModel(title, uri));
                                }
                            }
                            // Rebinding builds a new player per row; row 0 is prepared at once,
                            // the others only when clicked.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            dialogManager.dismissNetServerDialog();
                            dialogManager.nojsonp();

                        }
                    }, "contestTeasers");
                } else {
                    dialogManager.dismissNetServerDialog();
                    // A click on this dialog starts retryConnection, which can reopen the same
                    // dialog, so the user can retry any number of times.
                    dialogManager.showonectingnet(v -> retryConnection());
                }
            });

        } else {
            dialogManager.dismissNetServerDialog();
            dialogManager.showonectingnet(v -> retryConnection());
        }
    }

    /**
     * Players are released before finish so playback stops as the activity closes; the later
     * onPause and onDestroy calls find nothing left to release.
     */
    private void releaseAllPlayersAndFinish() {
        if (adapter != null) {
            adapter.releaseAllPlayers();
        }

        finish();
    }

    /**
     * Only the checkInternetConnection callback runs here; when it reports a connection,
     * netforcheack reopens the dialog and repeats both checks before fetching.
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


    @Override
    public void onBackPressed() {
        releaseAllPlayersAndFinish();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_game);
        iconbackmain = findViewById(R.id.backbtn);
        recyclerView = findViewById(R.id.recyclerView12);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter must be set before netforcheack, because the success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new VideoAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
        netforcheack();
        iconbackmain.setOnClickListener(view -> {
            releaseAllPlayersAndFinish();

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has already released the players by now, so this call has nothing left to
        // release.
        if (adapter != null) {
            adapter.releaseAllPlayers();
        }
    }

    /**
     * Every row's player is released on every pause, so the adapter holds no current player while
     * the activity is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {

            adapter.releaseAllPlayers();
        }
    }

    /**
     * The players released at pause can't play again, so the rows are bound anew with new ones.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        // No null check is needed because onCreate, which runs before onResume, always assigns
        // adapter.
        adapter.notifyDataSetChanged();
    }

}

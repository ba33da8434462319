/*
 * Loads a second list of videos from the server, requested with the "gameSettings" key, and shows
 * it fullscreen in a VideoAdapter. onCreate wires the adapter and the back button, then
 * netforcheack opens the netserver dialog, checks connectivity and fetches the entries. Failed
 * checks show a dialog whose click runs retryConnection until a connection is reported. Players
 * are released on pause, on destroy and before finishing, and onResume rebinds the rows with new
 * players.
 */
package org.garranix.garranix.androidtop;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

public class VideoGameSetting extends AppCompatActivity {

    private final DialogManager dialogManager = new DialogManager(this);
    private final InternetUtils internetUtils = new InternetUtils(this);
    private final DataManager dataManager = new DataManager(this);
    ImageView iconbackmain;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * The adapter shares this list object, so updates clear and refill it in place rather than
     * replacing it.
     */
    private List<VideoModel> videoList = new ArrayList<>();

    private void netforcheack() {
        dialogManager.shownetserver();
        // isInternetAvailable is checked first and the checkInternetConnection callback second;
        // either failure closes the dialog opened above and offers a retry.
        if (internetUtils.isInternetAvailable()) {
            internetUtils.checkInternetConnection(isConnected -> {
                if (isConnected) {
                    dataManager.fetchVidioFromServer(new DataManager.DataCallback() {
                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onSuccess(JsonArray jsonArray) {
                            dialogManager.dismissNetServerDialog();
                            // Clearing first means a repeated fetch after a retry leaves no
                            // duplicate rows.
                            videoList.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                // Entries missing "titel" or "uri" are dropped, so two objects
                                // where one lacks "titel" give one row.
                                if (jsonObject.has("titel") && jsonObject.has("uri")) {
                                    String title = jsonObject.get("titel").getAsString();
                                    String uri = jsonObject.get("uri").getAsString();
                                    videoList.add(new VideoModel(title, uri));
                                }
                            }
                            // Each row is bound again with a fresh player; only row 0 prepares its
                            // media without a click.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            dialogManager.dismissNetServerDialog();
                            dialogManager.nojsonp();

                        }
                    }, "gameSettings");
                } else {
                    dialogManager.dismissNetServerDialog();
                    // The retry dialog calls retryConnection, which may show this dialog again, so
                    // retries repeat until a connection is found.
                    dialogManager.showonectingnet(v -> retryConnection());
                }
            });

        } else {
            dialogManager.dismissNetServerDialog();
            dialogManager.showonectingnet(v -> retryConnection());
        }
    }

    /**
     * Releasing before finish stops playback as the activity closes; releaseAllPlayers in the
     * following onPause and onDestroy then finds nothing to release.
     */
    private void releaseAllPlayersAndFinish() {
        if (adapter != null) {
            adapter.releaseAllPlayers();
        }

        finish();
    }

    /**
     * Only checkInternetConnection runs here; on success netforcheack shows the dialog again and
     * repeats both checks before the fetch.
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
        setContentView(R.layout.activity_video_game_setting);
        iconbackmain = findViewById(R.id.backbtn);
        recyclerView = findViewById(R.id.recyclerView13);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set before netforcheack runs, since its success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new VideoAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
        iconbackmain.setOnClickListener(view -> {
            releaseAllPlayersAndFinish();

        });
        netforcheack();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has already released every player, so this call releases nothing more.
        if (adapter != null) {
            adapter.releaseAllPlayers();
        }
    }

    /**
     * Every row's player is released on every pause, whether or not the activity is finishing.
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
        // onCreate always assigns adapter before onResume, so it is not null here.
        adapter.notifyDataSetChanged();
    }

}

package org.garranix.garranix.androidtop;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import f.zEMOD;

import java.util.List;

import org.garranix.garranix.R;

import u5.HQZgELiDe;
import u5.HipszpVq;
import u5.nwHRbm;
import u5.oBvkRp;

/**
 * Each bound row gets its own player. currentPlayingPlayer holds the one last clicked, so a click
 * on another row can first call fuF(false) and uy() on the previous one.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * This is the caller's list, held by reference and not copied. The activities clear and refill
     * it in place, then call notifyDataSetChanged.
     */
    private final List<VideoModel> videoList;
    private final Context context;
    private HQZgELiDe currentPlayingPlayer;

    public VideoAdapter(List<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    @zEMOD
    public VideoViewHolder onCreateViewHolder(@zEMOD ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent,
                false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@zEMOD VideoViewHolder holder, int position) {
        VideoModel video = videoList.get(position);
        holder.titleTextView.setText(video.getTitel());
        oBvkRp loadControl = new oBvkRp.QTGWymiD()
                .fmm(
                        50000,
                        50000,
                        2500,
                        5000
                )
                .VSD();
        HipszpVq trackSelector = new HipszpVq(context);
        trackSelector.gMu = 0;
        trackSelector.uy = true;


        // A new player is built on every bind and kept on the holder. onViewRecycled calls VSD on
        // it and clears the reference.
        HQZgELiDe player = new HQZgELiDe.jjpND(context)
                .hGV(trackSelector)
                .pBB(loadControl)
                .AJ();

        holder.playerView.setPlayer(player);
        holder.player = player;

        // Only the first item is prepared up front; the others load on click
        if (position == 0) {
            player.Ayt(nwHRbm.uy(Uri.parse(video.getUri())));
            player.fuG();
        } else {
            // Rows other than position 0 start with no player attached. The click handler treats a
            // null getPlayer() as the signal to attach it and load the media.
            holder.playerView.setPlayer(null);
        }

        holder.playerView.setControllerAutoShow(true);
        holder.playerView.setControllerShowTimeoutMs(3000);

        holder.playerView.setControllerVisibilityListener(visibility -> {
            if (visibility == View.VISIBLE)
                holder.playerView.Flf();
        });

        View playerView = holder.playerView.findViewById(R.id.playerView);
        playerView.setOnClickListener(v -> {
            // This is an identity check. Clicking the row that is already current skips
            // fuF(false)/uy() and only calls fuF(true) again.
            if (currentPlayingPlayer != null && currentPlayingPlayer != player) {
                currentPlayingPlayer.fuF(false);
                currentPlayingPlayer.uy();
            }
            currentPlayingPlayer = player;

            // On the first click, null means nothing was attached yet, so the media is set and fuG
            // runs once. Later clicks only call fuF(true).
            if (holder.playerView.getPlayer() == null) {
                holder.playerView.setPlayer(player);
                player.Ayt(nwHRbm.uy(Uri.parse(video.getUri())));
                player.fuG();
            }
            player.fuF(true);
        });
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        PlayerView playerView;
        HQZgELiDe player;

        public VideoViewHolder(@zEMOD View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            playerView = itemView.findViewById(R.id.playerView);

        }
    }

    /**
     * This acts only on the last clicked player and then forgets it. A second call with nothing
     * current does nothing.
     */
    public void releaseAllPlayers() {
        if (currentPlayingPlayer != null) {
            currentPlayingPlayer.VSD();
            currentPlayingPlayer = null;
        }
    }

    @Override
    public void onViewRecycled(@zEMOD VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // The player is cleared after VSD, so recycling the same holder again does not repeat the
        // call. currentPlayingPlayer is cleared too, so releaseAllPlayers will not call VSD on it
        // a second time.
        if (holder.player != null) {

            holder.player.VSD();
            if (holder.player == currentPlayingPlayer) {
                currentPlayingPlayer = null;
            }
            holder.player = null;
        }
    }
}

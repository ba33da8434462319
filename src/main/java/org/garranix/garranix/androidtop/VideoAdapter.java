package org.garranix.garranix.androidtop;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garranix.garranix.R;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Each bound row gets its own player. currentPlayingPlayer holds the one last clicked, so a click
 * on another row can first call setPlayWhenReady(false) and pause() on the previous one.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * This is the caller's list, held by reference and not copied. The activities clear and refill
     * it in place, then call notifyDataSetChanged.
     */
    private final List<VideoModel> videoList;
    private final Context context;
    private ExoPlayer currentPlayingPlayer;
    /** The rows bound and not yet recycled, whose players releaseAllPlayers releases. */
    private final Set<VideoViewHolder> boundHolders = new HashSet<>();

    public VideoAdapter(List<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    @NonNull
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent,
                false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        VideoModel video = videoList.get(position);
        holder.titleTextView.setText(video.getTitel());
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                )
                .build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);


        // A new player is built on every bind and kept on the holder. onViewRecycled calls release on
        // it and clears the reference.
        ExoPlayer player = new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        holder.playerView.setPlayer(player);
        holder.player = player;
        boundHolders.add(holder);

        // Only the first item is prepared up front; the others load on click
        if (position == 0) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(video.getUri())));
            player.prepare();
        } else {
            // Rows other than position 0 start with no player attached. The click handler treats a
            // null getPlayer() as the signal to attach it and load the media.
            holder.playerView.setPlayer(null);
        }

        holder.playerView.setControllerAutoShow(true);
        holder.playerView.setControllerShowTimeoutMs(3000);

        holder.playerView.setOnClickListener(v -> {
            // This is an identity check. Clicking the row that is already current skips
            // setPlayWhenReady(false)/pause() and only calls setPlayWhenReady(true) again.
            if (currentPlayingPlayer != null && currentPlayingPlayer != player) {
                currentPlayingPlayer.setPlayWhenReady(false);
                currentPlayingPlayer.pause();
            }
            currentPlayingPlayer = player;

            // On the first click, null means nothing was attached yet, so the media is set and prepare
            // runs once. Later clicks only call setPlayWhenReady(true).
            if (holder.playerView.getPlayer() == null) {
                holder.playerView.setPlayer(player);
                player.setMediaItem(MediaItem.fromUri(Uri.parse(video.getUri())));
                player.prepare();
            }
            player.setPlayWhenReady(true);
        });
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        PlayerView playerView;
        ExoPlayer player;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            playerView = itemView.findViewById(R.id.playerView);

        }
    }

    /**
     * Releases the player of every bound row, clicked or not, and forgets them; the rows play again
     * only once bound anew. A second call finds nothing left to release.
     */
    public void releaseAllPlayers() {
        for (VideoViewHolder holder : boundHolders) {
            if (holder.player != null) {
                holder.player.release();
                holder.player = null;
            }
        }
        currentPlayingPlayer = null;
    }

    @Override
    public void onViewRecycled(@NonNull VideoViewHolder holder) {
        super.onViewRecycled(holder);
        boundHolders.remove(holder);
        // The holder leaves boundHolders and its player is cleared after release, so neither
        // recycling the same holder again nor releaseAllPlayers repeats the call. currentPlayingPlayer
        // is cleared too, so a click on another row does not pause a released player.
        if (holder.player != null) {

            holder.player.release();
            if (holder.player == currentPlayingPlayer) {
                currentPlayingPlayer = null;
            }
            holder.player = null;
        }
    }
}

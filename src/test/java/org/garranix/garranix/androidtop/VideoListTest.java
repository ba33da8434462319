/*
 * Tests the VideoGame and VideoGameSetting lists, both fed from one served JSON list: contest
 * teasers fill VideoGame's list and game settings fill VideoGameSetting's. Rows appear only for
 * entries that have both a titel and a uri. Each row's ExoPlayer holds its media item, but a
 * player is bound to its view only when the row is clicked. Clicking one row stops the others,
 * pausing the activity releases every row's player, and resuming gives a clicked row a new player.
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.HashSet;
import java.util.Set;

import org.garranix.garranix.R;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoListTest extends AppTestBase {

    @Before
    public void serveVideoList() {
        // Of the four contestTeasers entries, one has no uri and one has no titel, so the teaser
        // list is expected to hold two rows.
        serve(VIDEO_PATH, "{\"gameSettings\":[{\"titel\":\"گرافیک\",\"uri\":\"" + server.url("/v/g.mp4") + "\"}],"
                + "\"contestTeasers\":[{\"titel\":\"تیزر ۱\",\"uri\":\"" + server.url("/v/1.mp4") + "\"},"
                + "{\"titel\":\"بی‌آدرس\"},{\"uri\":\"" + server.url("/v/x.mp4") + "\"},"
                + "{\"titel\":\"تیزر ۲\",\"uri\":\"" + server.url("/v/2.mp4") + "\"}]}");
    }

    private static VideoAdapter.VideoViewHolder row(RecyclerView list, int position) {
        return (VideoAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The list fills after the JSON arrives, so the test waits for the row count; layout then
     * binds the rows so their holders can be found.
     */
    private static RecyclerView loaded(Activity activity, int listId, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        layout(list);
        return list;
    }

    @Test
    public void contestTeasersPlayOneAtATime() throws InterruptedException {
        VideoGame activity = Robolectric.buildActivity(VideoGame.class).setup().get();
        RecyclerView list = loaded(activity, R.id.recyclerView12, 2);
        VideoAdapter.VideoViewHolder first = row(list, 0);
        VideoAdapter.VideoViewHolder second = row(list, 1);
        assertEquals("تیزر ۱", first.titleTextView.getText().toString());
        assertEquals("تیزر ۲", second.titleTextView.getText().toString());
        // The first row's player already holds its one media item, yet the second row's view has
        // no player until it is clicked.
        assertEquals(1, first.player.getMediaItemCount());
        assertNull(second.playerView.getPlayer());

        second.playerView.performClick();
        assertSame(second.player, second.playerView.getPlayer());
        assertTrue(second.player.getPlayWhenReady());
        // Clicking the first row makes it play and stops the second, so only one teaser plays at a
        // time.
        first.playerView.performClick();
        assertTrue(first.player.getPlayWhenReady());
        assertFalse(second.player.getPlayWhenReady());

        ((ImageView) activity.findViewById(R.id.backbtn)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesEveryRowsPlayerAndResumeLetsARowPlayAgain() throws InterruptedException {
        pauseAndResume(Robolectric.buildActivity(VideoGame.class).setup(), R.id.recyclerView12, 2);
        pauseAndResume(Robolectric.buildActivity(VideoGameSetting.class).setup(), R.id.recyclerView13, 1);
    }

    /**
     * A listener on each row's player records the moment it is released. After pause, the released
     * set must equal the bound set. After resume, row 0 must play a player that is not among the
     * released ones, that is, a new instance.
     */
    private static void pauseAndResume(ActivityController<? extends Activity> controller, int listId, int rows)
            throws InterruptedException {
        RecyclerView list = loaded(controller.get(), listId, rows);
        Set<Player> bound = new HashSet<>();
        Set<Player> released = new HashSet<>();
        for (int position = 0; position < rows; position++) {
            ExoPlayer player = row(list, position).player;
            bound.add(player);
            player.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onPlayerReleased(EventTime eventTime) {
                    released.add(player);
                }
            });
        }
        row(list, 0).playerView.performClick();

        controller.pause();
        // Idling the main looper delivers the release callbacks queued during pause before the
        // sets are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, released);

        controller.resume();
        // Resuming rebinds the rows, so the list is laid out again before row 0 is clicked.
        layout(list);
        row(list, 0).playerView.performClick();
        Player playing = row(list, 0).playerView.getPlayer();
        assertFalse(released.contains(playing));
        assertTrue(playing.getPlayWhenReady());
    }

    @Test
    public void gameSettingsListItsOwnVideos() throws InterruptedException {
        VideoGameSetting activity = Robolectric.buildActivity(VideoGameSetting.class).setup().get();
        RecyclerView list = loaded(activity, R.id.recyclerView13, 1);
        assertEquals("گرافیک", row(list, 0).titleTextView.getText().toString());
        // The settings row's player holds the uri of its own served entry, not a teaser's.
        assertEquals(server.url("/v/g.mp4").toString(),
                row(list, 0).player.getMediaItemAt(0).localConfiguration.uri.toString());
    }
}

/*
 * Checks how HelpActivity pages through its slides and records in PrefManager that the first
 * launch is over. Next moves the ViewPager and recolours the dots; on the last slide it changes
 * its label, hides skip, and a further click leaves for MainActivity. Once the slides have been
 * left, a new HelpActivity forwards straight to MainActivity, while the main menu's help button
 * brings the slides back for good.
 */
package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.garranix.garranix.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpSlidesTest extends AppTestBase {

    /**
     * Each dot is a TextView child of layoutDots, so its current text colour shows which page is
     * active.
     */
    private static int dotColor(HelpActivity activity, int dot) {
        return ((TextView) ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildAt(dot)).getCurrentTextColor();
    }

    @Test
    public void nextPagesTheSlidesAndStartOpensTheMenuForGood() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Button next = activity.findViewById(R.id.btn_next);
        int[] active = context.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = context.getResources().getIntArray(R.array.array_dot_inactive);
        // Three dots mean three slides; on page 0 the first dot takes active[0] and the others
        // inactive[0], and the colour arrays are indexed by the current page.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(active[0], dotColor(activity, 0));
        assertEquals(inactive[0], dotColor(activity, 2));

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(active[1], dotColor(activity, 1));
        assertEquals(inactive[1], dotColor(activity, 0));
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the last slide, next reads "شروع" and skip is gone, so next is the only way out.
        assertEquals("شروع", next.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_skip).getVisibility());

        // Leaving clears the first-launch flag, so a HelpActivity built afterwards starts
        // MainActivity and finishes at once.
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void skipLeavesAndTheMenuHelpButtonShowsThemAgain() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(new PrefManager(context).isFirstTimeLaunch());

        // Marking the first run as done keeps MainActivity on its menu instead of forwarding to
        // the slides, as LaunchTest shows it does otherwise.
        context.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("isFirstRun", false).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.helpgame.performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        // Unlike the second HelpActivity in the test above, this one stays open, so the help
        // button must restore what lets the slides show again.
        HelpActivity shown = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertFalse(shown.isFinishing());
    }
}

package org.garranix.garranix.androidtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does: MainActivity from the launcher's intent. It needs no
 * server, so a run keeps the config server that -Dgarranix.server names (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchOpensTheHelpSlidesThenTheMenu() {
        MainActivity first = launch();
        Intent help = shadowOf(first).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity later = launch();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
        assertTrue(later.startgame.isShown());
    }
}

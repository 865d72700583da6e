/*
 * Starts the main screen under Robolectric and checks its first state: the navigation drawer holds
 * only the Monitor and Recordings entries, and the monitor fragment is showing and names the
 * action bar. It also checks that the walkthrough activity is launched on the first start but not
 * on a second start within the same test.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elvevel.app.ekuore.walkthrough.WalkthroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDrawerMonitorAndWalkthroughOnce() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        assertEquals(2, drawerList.getAdapter().getCount());
        assertEquals("Monitor", drawerList.getAdapter().getItem(0));
        assertEquals("Recordings", drawerList.getAdapter().getItem(1));
        assertTrue(activity.getFragmentManager().findFragmentByTag("monitor").isVisible());
        assertEquals("Monitor", activity.getSupportActionBar().getTitle());

        // getNextStartedActivity hands back the first intent the activity started, or null if it
        // started none.
        Intent walkthrough = shadowOf(activity).getNextStartedActivity();
        assertNotNull(walkthrough);
        assertEquals(WalkthroughActivity.class.getName(), walkthrough.getComponent().getClassName());

        // A second activity built in the same test must start nothing, which is the "once" in the
        // test's name.
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}

/*
 * Robolectric tests of MainActivity's frame, each run against a fresh activity launched through
 * AndroidHost and shut down afterwards. The first checks that the menu switches the main page
 * among home, location and settings while the top bar's title and right image follow. The second
 * drives the sync loading dialog through ActionManager's broadcasts and checks its message and the
 * closing toast.
 */
package com.cyrorio.lib.base.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyrorio.lib.base.widget.TitleTopBar;
import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.ui.fragment.HomeFragment;
import com.zalvelio.www.homsence.ui.fragment.LocationFragment;
import com.zalvelio.www.homsence.ui.fragment.MenuFragment;
import com.zalvelio.www.homsence.ui.fragment.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private AndroidHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void mainShowsItsBarAndMenuAndTheMenuSwapsThePage() {
        TitleTopBar bar = (TitleTopBar) main.findViewById(R.id.titlebar);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_left_content) instanceof MenuFragment);
        assertTrue(shownPage() instanceof HomeFragment);
        // Home shows the bar's right image; location hides it.
        assertEquals(View.VISIBLE, bar.getRightImageView().getVisibility());

        main.findViewById(R.id.layout_location).performClick();
        host.settle();
        assertTrue(shownPage() instanceof LocationFragment);
        assertEquals("Location", title(bar));
        assertEquals(View.GONE, bar.getRightImageView().getVisibility());

        main.findViewById(R.id.layout_setting).performClick();
        host.settle();
        assertTrue(shownPage() instanceof SettingFragment);
        assertEquals("Settings", title(bar));

        main.findViewById(R.id.layout_home).performClick();
        host.settle();
        assertTrue(shownPage() instanceof HomeFragment);
        // Three pages after four visits means that returning home shows the existing home page
        // again instead of adding a new one.
        assertEquals(3, pages().size());
    }

    @Test
    public void syncBroadcastsDriveTheLoadingIndicator() {
        ActionManager.sendSyncStartBroadcast(main);
        host.settle();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The start broadcast opens a progress dialog at 0%.
        assertEquals("Syncing 0%", shadowOf(loading).getMessage().toString());

        ActionManager.sendSyncingBroadcast(main, 0, 40);
        host.settle();
        assertEquals("Syncing 40%", shadowOf(loading).getMessage().toString());
        // The second argument reads as a retry count: 0 gives a plain percentage, and 2 puts
        // "Retry 2" in front.
        ActionManager.sendSyncingBroadcast(main, 2, 60);
        host.settle();
        assertEquals("Retry 2, syncing 60%", shadowOf(loading).getMessage().toString());

        // Reaching 100% closes the dialog and shows a completion toast instead of the figure.
        ActionManager.sendSyncingBroadcast(main, 0, 100);
        host.settle();
        assertFalse(loading.isShowing());
        assertEquals("Sync complete", ShadowToast.getTextOfLatestToast());

        ActionManager.sendSyncStartBroadcast(main);
        host.settle();
        // The same dialog object shows again for a second sync, so the fail broadcast is checked
        // on it.
        assertTrue(loading.isShowing());
        ActionManager.sendSyncFailBroadcast(main);
        host.settle();
        assertFalse(loading.isShowing());
        assertEquals("Sync failed", ShadowToast.getTextOfLatestToast());
    }

    /** The pages added to main_fragment_contain. */
    private List<Fragment> pages() {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Pages are told apart from the menu fragment by their container id, so the left menu
            // is never counted.
            if (f.getId() == R.id.main_fragment_contain) {
                pages.add(f);
            }
        }
        return pages;
    }

    /** The one page of main_fragment_contain that is not hidden. */
    private Fragment shownPage() {
        Fragment shown = null;
        for (Fragment f : pages()) {
            if (!f.isHidden()) {
                // A second visible page fails the test.
                assertEquals(null, shown);
                shown = f;
            }
        }
        // null when every page is hidden.
        return shown;
    }

    private static String title(TitleTopBar bar) {
        return ((TextView) bar.findViewById(R.id.topbar_title)).getText().toString();
    }
}

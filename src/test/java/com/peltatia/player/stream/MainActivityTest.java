package com.peltatia.player.stream;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.peltatia.player.stream.ui.fragment.ExplorerFragment;
import com.peltatia.player.stream.ui.fragment.TrendingFragment;
import com.peltatia.player.stream.ui.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnExploreWithFourTabsAndSwitchesBetweenThem() {
        MainActivity activity = Host.launch();
        assertEquals(5, activity.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE)
                .getInt("setting_version", 0));
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        assertEquals(4, bar.getChildCount());
        Fragment explore = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(explore instanceof ExplorerFragment);

        bar.getChildAt(1).performClick();
        Host.idleUntil(() -> activity.findFragment(TrendingFragment.class) != null);
        Fragment trending = activity.findFragment(TrendingFragment.class);
        assertTrue(explore.isHidden());
        assertFalse(trending.isHidden());

        bar.getChildAt(0).performClick();
        Host.idleUntil(() -> !explore.isHidden());
        assertSame(explore, activity.findFragment(ExplorerFragment.class));
        assertTrue(trending.isHidden());
    }
}

/*
 * Robolectric tests of MainActivity's navigation: switching bottom-bar tabs, popping pushed
 * screens, the rating and more-apps dialogs on leaving, the rhythm of interstitial requests, and
 * analytics events on start and stop. A shadow replaces InterstitialAd.loadAd with a counter, so
 * ad requests are counted instead of sent. Time-based logic follows the Robolectric clock that
 * idleFor advances. Two helpers find the current screen: shown() from the fragment manager's
 * added, non-hidden SupportFragments, and shownView() from the visible children of the main
 * container.
 */
package com.peltatia.player.stream;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.streamservice.ScheduleService;
import com.peltatia.player.stream.ui.fragment.ExplorerFragment;
import com.peltatia.player.stream.ui.fragment.GenreFragment;
import com.peltatia.player.stream.ui.fragment.MoreOptionFragment;
import com.peltatia.player.stream.ui.fragment.TrendingFragment;
import com.peltatia.player.stream.ui.tab.TabPersonal;
import com.peltatia.player.stream.ui.tab.TabSearch;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.peltatia.player.stream.util.Developer;
import com.solviza.support.v1.fragment.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation: tabs, back and its dialogs, interstitial ads, analytics.
 * MainActivity is instrumented so its System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.peltatia.player.stream.MainActivity",
        shadows = NavigationTest.CountingInterstitialAd.class)
public class NavigationTest {

    /** Counts the interstitial requests that reach the ads stand-in. */
    @Implements(InterstitialAd.class)
    public static class CountingInterstitialAd {
        /**
         * Static, so every shadow instance shares it and it keeps its value across tests; the
         * interstitial test resets it before counting.
         */
        static int loads;

        @Implementation
        protected void loadAd(AdRequest request) {
            loads++;
        }
    }

    @Test
    public void everyTabOpensFromAnyTabAndTheBarMarksTheSelectedOne() {
        // The whole check runs twice, so any state left by the first launch and its destroy must
        // not break the second.
        for (int launch = 0; launch < 2; launch++) {
            // The second launch is the app opened again in the same process after back finished it.
            ActivityController<MainActivity> controller = start();
            MainActivity activity = controller.get();
            BottomBar bar = activity.findViewById(R.id.bottomBar);
            assertEquals(5, activity.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE)
                    .getInt("setting_version", 0)); // App seeded the settings
            // Four children, one for each entry in tabs below, in the same order.
            assertEquals(4, bar.getChildCount());
            assertTrue(bar.getChildAt(0).isSelected());
            Class<?>[] tabs = {ExplorerFragment.class, TrendingFragment.class, TabPersonal.class,
                    MoreOptionFragment.class};
            // The order 2, 3, 1, 3, 0 visits every tab, revisits one, and ends on Explore, so the
            // later tap lands on the tab that is already selected.
            for (int position : new int[]{2, 3, 1, 3, 0}) {
                bar.getChildAt(position).performClick();
                // The wait ends once the top visible fragment is an instance of the class at that
                // position in tabs.
                Host.idleUntil(() -> shown(activity) != null && tabs[position].isInstance(shown(activity)));
                for (int i = 0; i < 4; i++) {
                    assertEquals(i == position, bar.getChildAt(i).isSelected());
                }
                // Exactly one visible SupportFragment after each switch, so the previous tab must
                // be hidden or removed, not left showing.
                assertEquals(1, shownFragments(activity).size());
            }
            // Tapping the selected tab changes nothing.
            SupportFragment explore = shown(activity);
            bar.getChildAt(0).performClick();
            Host.idleUntil(() -> true);
            assertSame(explore, shown(activity));
            assertTrue(bar.getChildAt(0).isSelected());
            // Destroying the activity lets the next pass start like a fresh launch.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pushedScreensPopOnBackAndOnTheirToolbarArrow() {
        // The Explore fragment is kept so each pop can be checked by identity.
        MainActivity activity = Host.launch();
        ExplorerFragment explore = activity.findFragment(ExplorerFragment.class);

        Toolbar exploreBar = shownView(activity).findViewById(R.id.toolbar);
        // performIdentifierAction runs the search item's handler as if it were tapped; true means
        // a handler accepted it.
        assertTrue(exploreBar.getMenu().performIdentifierAction(R.id.action_search, 0));
        Host.idleUntil(() -> shown(activity) instanceof TabSearch);
        // A pushed screen hides the one below instead of removing it, so the same Explore instance
        // comes back.
        assertTrue(explore.isHidden());
        activity.onBackPressed();
        Host.idleUntil(() -> shown(activity) == explore);
        assertNull(activity.findFragment(TabSearch.class));
        // Back from a pushed screen pops it without the rating dialog that back on a tab root
        // shows.
        assertNull(ShadowDialog.getLatestDialog());

        shownView(activity).findViewById(R.id.tv_more_genres).performClick();
        Host.idleUntil(() -> shown(activity) instanceof GenreFragment);
        Toolbar genreBar = shownView(activity).findViewById(R.id.toolbar);
        // The up arrow is clicked through the toolbar's child button that holds the navigation
        // icon.
        navigationButton(genreBar).performClick();
        Host.idleUntil(() -> shown(activity) == explore);
        assertNull(activity.findFragment(GenreFragment.class));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnATabRootAsksForARatingUntilRated() {
        MainActivity activity = Host.launch();
        Context app = RuntimeEnvironment.getApplication();
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        bar.getChildAt(3).performClick(); // the More tab is a tab root like the others
        Host.idleUntil(() -> shown(activity) instanceof MoreOptionFragment);

        activity.onBackPressed();
        // The dialog is read right after the call, so back on a tab root must show it
        // synchronously.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rate_app_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.rate_app_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.rate_app_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(app.getString(R.string.rate_app_no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(app.getString(R.string.rate_app_cancel), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

        // Cancel stays on the screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Cancel only dismisses; the activity stays and the same tab is still shown.
        Host.idleUntil(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof MoreOptionFragment);

        // Yes stores the rating; the next back finishes without asking again.
        activity.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second back builds a new dialog rather than showing the cancelled one again.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> !again.isShowing());
        assertEquals(app.getString(R.string.thank_for_rate_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE).getBoolean("isShowRate", false));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With isShowRate stored, back finishes the activity at once and builds no dialog, so the
        // latest dialog is still the answered one.
        assertSame(again, ShadowDialog.getLatestDialog());

        // No finishes without storing, so a later start asks again.
        activity.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE).edit().remove("isShowRate").commit();
        // A new MainActivity opens on its first tab, where back asks again because the flag was
        // removed.
        MainActivity second = Host.launch();
        second.onBackPressed();
        AlertDialog third = (AlertDialog) ShadowDialog.getLatestDialog();
        third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> !third.isShowing());
        assertTrue(second.isFinishing());
        assertEquals(app.getString(R.string.please_rate_my_app), ShadowToast.getTextOfLatestToast());
        assertFalse(second.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE).contains("isShowRate"));
    }

    @Test
    public void moreAppsDialogShowsTheAppAndCancelLeaves() {
        MainActivity activity = Host.launch();
        // Called directly rather than through a tap; the dialog must already be showing when the
        // method returns.
        activity.findFragment(ExplorerFragment.class).showMoreDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.more_app_get_it),
                ((TextView) dialog.findViewById(R.id.buttongetit)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.rltMoreApp));
        assertEquals(app.getString(R.string.more_app_ok),
                ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals(app.getString(R.string.more_app_exit), cancel.getText().toString());

        // Cancel both dismisses the dialog and finishes the activity.
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsAskedForEveryThirdNavigationOrAfterAMinute() {
        // COUNT_AD_FULL and the shadow counter are static, so both are reset before launch and
        // every count starts from zero.
        Developer.COUNT_AD_FULL = 0;
        CountingInterstitialAd.loads = 0;
        MainActivity activity = Host.launch();
        // From a fresh start, this first tap requests an ad at once.
        shownView(activity).findViewById(R.id.tv_more_active).performClick();
        assertEquals(1, CountingInterstitialAd.loads);

        // With the tap as the first call, calls two and three request nothing and call four
        // requests again, which is the every-third rhythm.
        activity.showAds();
        activity.showAds();
        assertEquals(1, CountingInterstitialAd.loads);
        activity.showAds();
        assertEquals(2, CountingInterstitialAd.loads);

        // A minute later the next call asks at once and restarts the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // MainActivity's System.currentTimeMillis follows the clock that idleFor just moved 61
        // seconds ahead.
        activity.showAds();
        assertEquals(3, CountingInterstitialAd.loads);
        // The call right after the timed request asks for nothing, so the minute and the count
        // both restarted.
        activity.showAds();
        assertEquals(3, CountingInterstitialAd.loads);
    }

    @Test
    public void startAndStopOfTheMainScreenReachAnalytics() {
        ActivityController<MainActivity> controller = start();
        // &ea, &ec and &el are the Google Analytics hit keys for event action, category and label.
        assertEquals("start-using", lastEvent().get("&ea"));
        assertEquals("main", lastEvent().get("&ec"));
        assertEquals("app", lastEvent().get("&el"));
        // Only the last hit is read, so earlier hits from start-up do not affect this check.
        controller.pause().stop();
        assertEquals("stop-using", lastEvent().get("&ea"));
        assertEquals("main", lastEvent().get("&ec"));
    }

    /** Like Host.launch, keeping the controller so the activity can be stopped. */
    private static ActivityController<MainActivity> start() {
        // The same ScheduleService binding as launch() in MyVideoTabTest, but the controller is
        // returned so tests can drive pause, stop and destroy.
        Host.server();
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScheduleService.class),
                service.onBind(new Intent()));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Map<String, String> lastEvent() {
        // With no recorded hits, hits.size() - 1 is -1 and get throws.
        List<Map<String, String>> hits = App.tracker().getHits();
        return hits.get(hits.size() - 1);
    }

    private static List<SupportFragment> shownFragments(MainActivity activity) {
        List<SupportFragment> out = new ArrayList<>();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are not yet added, or are hidden by a push or a tab switch, are left
            // out.
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                out.add((SupportFragment) f);
            }
        }
        return out;
    }

    private static SupportFragment shown(MainActivity activity) {
        List<SupportFragment> out = shownFragments(activity);
        // The last visible fragment in the manager's order is taken as the top one; null when none
        // is visible, so wait conditions stay false instead of throwing.
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }

    /** The view of the screen the user sees in the main container. */
    private static View shownView(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.main_fragment);
        // Scanning from the last child returns the most recently added visible screen, so a pushed
        // screen wins over the tab beneath it.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no screen shown");
    }

    private static View navigationButton(Toolbar toolbar) {
        assertNotNull(toolbar.getNavigationIcon());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The up button is matched by drawable identity with the navigation icon; the assert
            // above makes a toolbar without an icon fail before the search starts.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no navigation button");
    }
}

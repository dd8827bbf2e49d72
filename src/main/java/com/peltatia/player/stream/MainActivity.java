/*
 * Hosts four tab fragments under a bottom bar, creating only the first on a fresh start,
 * recovering all four after the system recreates the activity, and creating the others the first
 * time their tab is picked. It binds ScheduleClient and, two seconds after creation, schedules a
 * notification for the next 18:00. Pop-up ads are throttled by a shared call counter and the time
 * since the last ad. onStart and onStop send analytics events.
 */
package com.peltatia.player.stream;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.support.v1.fragment.SupportActivity;
import com.solviza.support.v1.fragment.SupportFragment;
import com.solviza.support.v1.fragment.anim.FragmentAnimator;
import com.solviza.support.v1.fragment.anim.VerticalAnimation;
import com.google.android.gms.analytics.HitBuilders;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.streamservice.ScheduleClient;
import com.peltatia.player.stream.ui.fragment.ExplorerFragment;
import com.peltatia.player.stream.ui.fragment.TrendingFragment;
import com.peltatia.player.stream.ui.fragment.MoreOptionFragment;
import com.peltatia.player.stream.ui.tab.TabPersonal;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.peltatia.player.stream.ui.widget.BottomBarTab;
import com.peltatia.player.stream.util.AdHelper;
import com.peltatia.player.stream.util.Developer;

import java.util.Calendar;

public class MainActivity extends SupportActivity {
    public static final String TAG = "MainActivity";
    @Bind(R.id.bottomBar)
    protected BottomBar mBottomBar;
    /**
     * Indexed by FIRST to FOUR, in the same order as the bottom bar items and the Tab constants; a
     * slot stays null until that tab's fragment exists.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    private Resources mResources;
    private SharedPreferences appSetting;
    private ScheduleClient scheduleClient;
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    //time count reset for popup ad (millisecond)
    private long timeBegin;

    /**
     * Each constant builds its fragment once, when Tab is first used; a tab opened fresh gets a new
     * instance of that fragment's class, since the constant's may belong to an earlier MainActivity.
     */
    enum Tab {
        /**
         * Order must match the bottom bar items, since onTabSelected maps a position to
         * Tab.values()[position].
         */
        TabOne(ExplorerFragment.newInstance()),
        TabTwo(TrendingFragment.newInstance()),
        TabThree(TabPersonal.newInstance()),
        TabFour(MoreOptionFragment.newInstance());
        SupportFragment instance;

        Tab(SupportFragment supportFragment) {
            this.instance = supportFragment;
        }

        public SupportFragment getInstance() {
            return instance;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_home);
        ButterKnife.bind(this);
        // Bound here and unbound in onDestroy; firstSetup needs it bound before it sets the alarm.
        scheduleClient = new ScheduleClient(this);
        scheduleClient.doBindService();

        appSetting = getSharedPreferences("SETTING_PRES", MODE_PRIVATE);
        mResources = getResources();
        /**
         * 防止应用推到后台后,系统因为内存方面的原因回收了 activity , 重启后 之前的 fragment 全部被 系统 实例化
         * 但上面保存的引用已全部丢失, 会和新创建的Fragment重叠, 发生异常
         * 在这里, 把以前的 Fragment 全部实例化, 这些 Fragment 像是空壳, 里面的 View 全部都不存在, 只是集合了这些空壳, 让你去切换
         */
        if (savedInstanceState == null) {
            // Fresh start: only the first tab is built and loaded as the root fragment.
            mFragments[FIRST] = ExplorerFragment.newInstance();
            loadRootFragment(R.id.main_fragment, mFragments[FIRST]);
        } else {
            mFragments[FIRST] = findFragment(ExplorerFragment.class);
            mFragments[SECOND] = findFragment(TrendingFragment.class);
            mFragments[THIRD] = findFragment(TabPersonal.class);
            mFragments[FOUR] = findFragment(MoreOptionFragment.class);
        }
        initView();
        timeBegin = System.currentTimeMillis();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                firstSetup();
            }
        }, 2000);
    }

    public void showAds() {
        long elapsed = System.currentTimeMillis() - timeBegin;

        // With the counter at 0, 3, 6 and so on an ad shows; at 1 or 2 it shows only if more than
        // 60000 ms have passed since timeBegin.
        if (Developer.COUNT_AD_FULL % 3 == 0 || elapsed > 60 * 1000) {
            timeBegin = System.currentTimeMillis();
            AdHelper.popUpAd(MainActivity.this);
        }
        // Counted on every call, shown or not, so a call at count 0 leaves the next at 1.
        ++Developer.COUNT_AD_FULL;
    }

    /**
     * Skips the throttle and changes neither the counter nor timeBegin.
     */
    public void showAdsImmediatly() {
        AdHelper.popUpAd(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBottomBar.addItem(new BottomBarTab(this, R.drawable.ic_explore_white_24dp, mResources.getString(R.string.tab_explorer)))
                .addItem(new BottomBarTab(this, R.drawable.ic_stars_white_24dp, mResources.getString(R.string.tab_trending)))
                .addItem(new BottomBarTab(this, R.drawable.ic_favorite_white_24dp, mResources.getString(R.string.tab_my_video)))
                .addItem(new BottomBarTab(this, R.drawable.ic_more_horiz_white_24dp, mResources.getString(R.string.tab_more)));
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // A filled slot is looked up in the fragment manager by its class; if found, it is
                // shown and the previous one hidden. Otherwise it is started with SINGLETASK and
                // the previous tab hidden with a fade. Example: first pick of position 1 leaves
                // the slot null, creates a TrendingFragment, and starts it.
                SupportFragment to = null;
                if (mFragments[position] != null) {
                    to = findFragment(mFragments[position].getClass());
                } else {
                    // The Tab constant supplies only a class name; a fresh instance is built so a
                    // constant's fragment is never reused.
                    mFragments[position] = (SupportFragment) SupportFragment.instantiate(MainActivity.this, Tab.values()[position].getInstance().getClass().getName());
                }

                if (to != null) {
                    showHideFragment(mFragments[position], mFragments[prePosition]);
                } else {
                    start(mFragments[position], SINGLETASK);
                    FragmentTransaction sft = getSupportFragmentManager().beginTransaction();
                    sft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    sft.hide(mFragments[prePosition]);
                    sft.commit();
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Every fragment transition in this activity uses the vertical animation.
        return new VerticalAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduleClient != null) {
            scheduleClient.doUnbindService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("main")
                .setAction("stop-using")
                .setLabel("app").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop's event, giving one start and one stop event per visible period.
        App.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("main")
                .setAction("start-using")
                .setLabel("app").build());
    }

    /**
     * Builds the next 18:00:00: at 17:30 it is today, at 18:10 tomorrow. Calendar is lenient by
     * default, so day + 1 on the 31st of January becomes the 1st of February.
     */
    public void firstSetup() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Any hour before 18 still has today's 18:00 ahead.
        if (c.get(Calendar.HOUR_OF_DAY) < 18) {
            //today
            c.set(year, month, day);
        } else {
            // tomorrow
            c.set(year, month, day + 1);
        }


        int hour = 18;
        int min = 0;

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);

        scheduleClient.setAlarmForNotification(c);
    }
}

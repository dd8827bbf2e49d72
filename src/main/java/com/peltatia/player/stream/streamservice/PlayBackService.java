package com.peltatia.player.stream.streamservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.FullScreenPlayerActivity;
import com.peltatia.player.stream.MainActivity;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.PlayQueue;
import com.peltatia.player.stream.data.SearchVideo;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.eventcustom.YouTubeListener;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.ui.adapter.PlayQueueAdapter;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.player.PlayerControlView;
import com.peltatia.player.stream.ui.player.PlayerInfoView;
import com.peltatia.player.stream.ui.player.PlayerView;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements HardwareActionListener so the HardwareReceiver created in initSystem can report home
 * presses and screen off, on and unlock events back to this service. Those callbacks do nothing
 * while isFullScreen is true, because full screen handles those events through the FULL_* actions
 * instead.
 */
public class PlayBackService extends Service implements HardwareReceiver.HardwareActionListener {
    private static final String TAG = PlayBackService.class.getSimpleName();

    /**
     * Each FULL_* action is handled in onStartCommand. Each of those branches first re-creates the
     * HardwareReceiver if it is null, because entering full screen stops the receiver and nulls
     * it.
     */
    public static final String FULL_SCREENON = "com.peltatia.player.stream.service.action.FULL_SCREENON";
    public static final String FULL_SCREENOFF = "com.peltatia.player.stream.service.action.FULL_SCREENOFF";
    public static final String FULL_SCREENUNLOCK = "com.peltatia.player.stream.service.action.FULL_SCREENUNLOCK";
    public static final String FULL_SCREENHOMEPRESS = "com.peltatia.player.stream.service.action.FULL_SCREENHOMEPRESS";
    public static final String FULL_SCREENRECENTPRESS = "com.peltatia.player.stream.service.action.FULL_SCREENRECENTPRESS";
    public static final String FULL_BACKPRESS = "com.peltatia.player.stream.service.action.FULL_BACKPRESS";
    public static final String ACTION_HIDE_TOOLBAR = "com.peltatia.player.stream.service.action.HIDE_TOOLBAR";

    /* Layout size */
    public static int screenWidth, screenHeight;

    /* Trash and windows */
    public static WindowManager.LayoutParams globalParams, trashParams;
    /**
     * The view holding the web player. It is static so getPlayer and other classes can reach the
     * instance, and onDestroy destroys it and nulls it.
     */
    public static PlayerView mPlayer;
    public static PlayerControlView playerControl;
    private PlayerInfoView infoView;
    public static View windowPlayer, trashView, shadowBackground;
    private View coverPlayerView;
    public static WindowManager mWindowManager;
    /**
     * True while FullScreenPlayerActivity shows the player. In that state windowPlayer and
     * trashView are not attached to the WindowManager, which is why onDestroy checks this flag
     * before removing them.
     */
    public static boolean isFullScreen = false;
    public static RelativeLayout wrapPlayer;
    public static LinearLayout wrapWindowPlayer;
    public static Intent serviceIntent, fullScreenIntent;
    /**
     * SHUFF and QUEUE_ONE share the value 1 but belong to different settings. SHUFF is compared
     * with shuffType, while QUEUE_ONE, QUEUE_ALL and NON_QUEUE are the repeat modes stored in
     * queueType.
     */
    public static final int SHUFF = 1;
    public static final int QUEUE_ONE = 1;
    public static final int QUEUE_ALL = 2;
    public static final int NON_QUEUE = 0;

    /* System Context */
    public static Context appContext;
    /**
     * Captured in initSystem from the service itself. Static so other code can read it, and reset
     * to null in onDestroy.
     */
    public static Context baseContext;


    /**
     * The actions dispatched by onStartCommand are compared with equals on the incoming Intent's
     * action string, so a sender must use these exact constants.
     */
    public static final String ACTION_PLAY = "com.peltatia.player.stream.service.action.PLAY";
    public static final String ACTION_ZOOM = "com.peltatia.player.stream.service.action.ZOOM";
    public static final String ACTION_CLOSE = "com.peltatia.player.stream.service.action.CLOSE";
    public static final String ACTION_STOP = "com.peltatia.player.stream.service.action.STOP";
    public static final String ACTION_NEXT = "com.peltatia.player.stream.service.action.NEXT";
    public static final String ACTION_PREV = "com.peltatia.player.stream.service.action.PREV";
    public static final String ACTION_PAUSE = "com.peltatia.player.stream.service.action.PAUSE";
    public static final String ACTION_SAVE_ENERGY = "com.peltatia.player.stream.service.action.SAVEENERGY";
    public static final String ACTION_COLLAPSE = "com.peltatia.player.stream.service.action.COLLAPSE";
    public static final String ADDQUEUE = "com.peltatia.player.stream.service.action.ADDQUEUE";
    public static final String ACTION_CHANGE = "com.peltatia.player.stream.service.action.CHANGE";
    public static final String ACTION_SHUFF = "com.peltatia.player.stream.service.action.SHUFF";
    public static final String ACTION_REPLAY = "com.peltatia.player.stream.service.action.REPLAY";


    /* Params support for Player */
    private int initX, initY, nowPlayPositon, statusBarHeight, queueType, shuffType,
            pluginActionBarHeight, contentMargin, navigationbarHeight;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN. Together with initX and initY (the
     * window origin at that moment), they let ACTION_MOVE turn the finger's displacement into a
     * new window position.
     */
    private float initTouchX, initTouchY;
    /**
     * Toggled only by saveEnergyWindow. When it is true, the info view below the player is hidden
     * and the player is centred.
     */
    public static boolean isSaveEnergy = false;
    /**
     * isMinimzed starts true, so the first window opens as the small popup. firstYoutube becomes
     * true after the first single-video ACTION_PLAY has cleared the queue, so later single videos
     * are appended instead.
     */
    private boolean isMinimzed = true,
        firstYoutube = false;

    /**
     * Id of the playlist that last filled playQueue. ACTION_PLAY compares it with the incoming
     * VIDEO_PLAYLIST to decide whether to replace the queue.
     */
    private String playListId;
    /**
     * The video whose suggestions were last fetched. The page listener reloads suggestions only
     * when the current video's id differs from this one.
     */
    private VideoBean nowPlayVideo, preVideo;
    /**
     * Ordered list of the videos to play. nowPlayPositon indexes into it, and adapter displays it.
     */
    private PlayQueue<Object> playQueue;
    private VideoAdapter suggestAdapter;
    private PlayQueueAdapter adapter;
    /**
     * Filled by loadData and shown by suggestAdapter. Tapping an entry plays it and appends it to
     * playQueue if it is absent.
     */
    private ArrayList<Object> suggestedList;
    private ImageView closeWindow;
    private FrameLayout actionBar;
    /**
     * Built once in initSystem. It calls close() and is attached to the popup's close icon.
     */
    private View.OnClickListener stopServiceListener;
    private GsonBuilder gsonBuilder;
    private SharedPreferences appSetting;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private RemoteViews mRemoteView;
    /**
     * Created in showNotification. updateNotification reuses them when it rebuilds the
     * RemoteViews, so the title, cover and close buttons keep working.
     */
    private PendingIntent zoomPlayIntent, closeIntent;
    // Held here because the image loader keeps only a weak reference to its target.
    private Target mThumb;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Opened for each "add to favorite" tap and closed straight after the insert.
     */
    private DataHelper helper;

    /* Hardware listener */
    public static HardwareReceiver mHardwareReceiver;

    /**
     * The order matters: initSystem must run first because it sets appSetting, mWindowManager and
     * the screen size. initView supplies pluginActionBarHeight and contentMargin, which the popup
     * height needs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initSystem();
        initView();
        // The params are reused if the static fields still hold values; otherwise fresh overlay
        // params are built. onDestroy resets both to null.
        if (globalParams == null) {
            globalParams = getDefaultParams();
        }
        if (trashParams == null) {
            trashParams = getDefaultParams();
        }
        // Popup size: width defaults to screenWidth / 2, and height defaults to the 16:9 height of
        // that width plus the toolbar and margin. With screenWidth 1080 this gives 540 wide and
        // 1080 / 2 * 9 / 16 = 303 (integer division, left to right) plus pluginActionBarHeight +
        // contentMargin - 2.
        if (isMinimzed) {
            globalParams = minimizeParams(10, 100,
                    appSetting.getInt("SETTING_POUP_WIDTH", screenWidth / 2),
                    appSetting.getInt("SETTING_POUP_HEIGHT",
                            screenWidth / 2 * 9 / 16) + pluginActionBarHeight + contentMargin - 2);
        }
        // getTrashParams turns trashParams into a full-width strip docked at the bottom. The trash
        // view stays GONE until a drag begins.
        mWindowManager.addView(trashView, getTrashParams());
        mWindowManager.addView(windowPlayer, globalParams);
        // Listeners are wired after both windows exist. initContent then creates playQueue before
        // any ACTION_PLAY can reach onStartCommand.
        initEvent();
        initContent();
        // Calls startForeground with notification id 101. updateNotification and
        // updateNotificationTitle later re-post with the same id to replace it.
        showNotification();
    }

    /**
     * Reads the settings, system services and screen metrics that every later step uses.
     */
    private void initSystem() {
        appSetting = getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        appContext = getApplicationContext();
        baseContext = getBaseContext();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        resources = getResources();
        // The status bar height comes from the platform's "status_bar_height" dimen resource and
        // falls back to 0 when the resource id is not found.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(statusBarHeightId);
        }
        else {
            statusBarHeight = 0;
        }
        navigationbarHeight = Developer.getNavigationBarHeight(baseContext);
        screenWidth = Developer.getWidthScreen(baseContext);
        // screenHeight excludes the status bar. For example, a 1920-pixel-tall display with a
        // 72-pixel status bar gives 1848, which the trash checks in the touch listener rely on.
        screenHeight = Developer.getHeightScreen(baseContext) - statusBarHeight;
        stopServiceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        };
        // Pretty-printing and null serialisation apply to the Gson that loadData builds when
        // parsing suggestion responses.
        gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting().serializeNulls();
        // Created here but only started in initEvent, once this service has been registered as its
        // listener.
        mHardwareReceiver = new HardwareReceiver(appContext);
        // Repeat and shuffle modes are restored here, and close() writes them back.
        queueType = appSetting.getInt("SETTING_PLAYER_QUEUE", NON_QUEUE);
        shuffType = appSetting.getInt("SETTING_PLAYER_SHUFF", 0);
    }

    /**
     * Inflates the popup and trash layouts with no parent, since each becomes a top-level overlay
     * window, and looks up their child views.
     */
    private void initView() {
        windowPlayer = inflater.inflate(R.layout.view_player, null, false);
        trashView = inflater.inflate(R.layout.view_trash_bottom, null, false);
        mPlayer = (PlayerView) windowPlayer.findViewById(R.id.view_player_web_view);
        closeWindow = (ImageView) windowPlayer.findViewById(R.id.view_player_collapsed_delete);
        actionBar = (FrameLayout) windowPlayer.findViewById(R.id.view_player_action_bar);
        coverPlayerView = windowPlayer.findViewById(R.id.cover_video_view);
        playerControl = (PlayerControlView) windowPlayer.findViewById(R.id.player_control_view);
        wrapPlayer = (RelativeLayout) windowPlayer.findViewById(R.id.player_wrap_content);
        infoView = (PlayerInfoView) windowPlayer.findViewById(R.id.view_player_bottom_info);
        wrapWindowPlayer = (LinearLayout) windowPlayer.findViewById(R.id.wrap_player);
        // Connects the control overlay to the web player so the control's play, pause and load
        // calls reach mPlayer.
        playerControl.setPlayer(mPlayer);
        shadowBackground = windowPlayer.findViewById(R.id.player_shadow_background);
        // This first RemoteViews is used only by showNotification; updateNotification replaces it
        // for each video.
        mRemoteView = new RemoteViews(getPackageName(), R.layout.view_player_notificon);
        pluginActionBarHeight = resources.getDimensionPixelOffset(R.dimen.plugin_actionbar_height);
        contentMargin = resources.getDimensionPixelSize(R.dimen.plugin_content_margin);
        // The toolbar's starting visibility follows "setting_player_show_toolbar", which defaults
        // to shown. ACTION_HIDE_TOOLBAR toggles it later without saving the change.
        if (appSetting.getBoolean("setting_player_show_toolbar", true)) {
            actionBar.setVisibility(View.VISIBLE);
        }
        else {
            actionBar.setVisibility(View.GONE);
        }
    }


    /**
     * Attaches the handlers for the close icon, the drag cover, the hardware receiver and every
     * player control button.
     */
    private void initEvent() {
        closeWindow.setOnClickListener(getStopServiceListener());
        coverPlayerView.setOnTouchListener(getTouchListener());
        mHardwareReceiver.setHomeActionListener(this);
        mHardwareReceiver.startListen();
        // In full screen the "back to large" button acts as the activity's back press. Otherwise
        // it shrinks the large window back to the popup.
        playerControl.setBackLargePlayerListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    FullScreenPlayerActivity.fullScreenAct.onBackPressed();
                } else {
                    if (!isMinimzed) {
                        minimizeWindow();
                        isMinimzed = true;
                    }
                }
            }
        });
        // Leaving full screen, wrapPlayer is detached from its current parent and rebuilt into
        // wrapWindowPlayer as toolbar, player, bottom bar, which assumes wrapWindowPlayer then
        // holds exactly those two bars at indexes 0 and 1. The windows are re-added before close()
        // so that onDestroy, now seeing isFullScreen false, can remove them.
        playerControl.setCloseWindowListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    isFullScreen = false;
                    ((ViewGroup)PlayBackService.getWrapPlayer().getParent()).removeView(PlayBackService.getWrapPlayer());
                    View actionBar = PlayBackService.getWrapWindowPlayer().getChildAt(0);
                    View bottomBar = PlayBackService.getWrapWindowPlayer().getChildAt(1);
                    PlayBackService.getWrapWindowPlayer().removeAllViews();
                    PlayBackService.getWrapWindowPlayer().addView(actionBar);
                    PlayBackService.getWrapWindowPlayer().addView(PlayBackService.getWrapPlayer());
                    PlayBackService.getWrapWindowPlayer().addView(bottomBar);
                    mWindowManager.addView(trashView, trashParams);
                    mWindowManager.addView(windowPlayer, globalParams);
                    FullScreenPlayerActivity.fullScreenAct.finish();
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(PlayBackService.this);
                        mHardwareReceiver.startListen();
                    }
                }
                close();
            }
        });
        // Entering full screen stops and nulls the receiver and pauses playback. It stores the
        // windows' current layout params, including any drag offset, so they can be re-added at
        // the same place, and starts the activity with FLAG_ACTIVITY_NEW_TASK because it is
        // launched from a service.
        playerControl.setFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFullScreen) {
                    mHardwareReceiver.stopListen();
                    mHardwareReceiver = null;
                    mPlayer.pause();
                    fullScreenIntent = new Intent(appContext, FullScreenPlayerActivity.class);
                    fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    globalParams = (WindowManager.LayoutParams) windowPlayer.getLayoutParams();
                    trashParams = (WindowManager.LayoutParams) trashView.getLayoutParams();
                    mWindowManager.removeView(windowPlayer);
                    mWindowManager.removeView(trashView);
                    appContext.startActivity(fullScreenIntent);
                    isFullScreen = true;
                }
                else {
                    // When already in full screen, the flag is cleared and the activity, if it is
                    // still active, is sent a back press.
                    isFullScreen = false;
                    if (FullScreenPlayerActivity.active) {
                        FullScreenPlayerActivity.fullScreenAct.onBackPressed();
                    }

                }
            }
        });

        // From full screen this rebuilds the popup the same way the close button does, resumes
        // playback and minimizes. Otherwise it minimizes and opens MainActivity in a new task.
        playerControl.setLaunchAppListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullScreen) {
                    ((ViewGroup)PlayBackService.getWrapPlayer().getParent()).removeView(PlayBackService.getWrapPlayer());
                    View actionBar = PlayBackService.getWrapWindowPlayer().getChildAt(0);
                    View bottomBar = PlayBackService.getWrapWindowPlayer().getChildAt(1);
                    PlayBackService.getWrapWindowPlayer().removeAllViews();
                    PlayBackService.getWrapWindowPlayer().addView(actionBar);
                    PlayBackService.getWrapWindowPlayer().addView(PlayBackService.getWrapPlayer());
                    PlayBackService.getWrapWindowPlayer().addView(bottomBar);
                    mWindowManager.addView(trashView, trashParams);
                    mWindowManager.addView(windowPlayer, globalParams);
                    mPlayer.play();
                    FullScreenPlayerActivity.fullScreenAct.finish();
                    minimizeWindow();
                    isFullScreen = false;
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(PlayBackService.this);
                        mHardwareReceiver.startListen();
                    }
                }
                else {
                    minimizeWindow();
                    Intent openApp = new Intent(appContext, MainActivity.class);
                    openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(openApp);
                }
            }
        });

        // Shows a popup menu with share and add-to-favorite entries for nowPlayVideo.
        playerControl.setPlayerOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(appContext, view);
                menu.getMenuInflater().inflate(R.menu.player_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share_play_video:
                                // Sharing runs only when a title is known. It first sends
                                // ACTION_COLLAPSE back to this service so the large window shrinks
                                // before the chooser appears.
                                if (nowPlayVideo.getVideoTitle() != null) {
                                    Intent intent = new Intent(appContext, PlayBackService.class);
                                    intent.setAction(PlayBackService.ACTION_COLLAPSE);
                                    startService(intent);
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, nowPlayVideo.getVideoTitle() + " - Stream Tube App");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Youtube link: http://youtu.be/" + nowPlayVideo.getVideoId() + "\n" +
                                            "Link this app: " +
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName()) + "\n" +
                                            nowPlayVideo.getVideoDescript());
                                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_suggest)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                break;
                            case R.id.add_play_video_to_favorite:
                                helper = new DataHelper(appContext, "db.sqlite");
                                helper.addToFavorite(nowPlayVideo);
                                helper.close();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // Popup gravity is set only on API levels above LOLLIPOP_MR1; older devices keep
                // the default placement.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    menu.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                }
                menu.show();
            }
        });

        // Steps back in the queue and wraps from the first entry to the last. In a queue of 5 at
        // position 0, nowPlayPositon becomes 4.
        playerControl.setSkipPreviousListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowPlayPositon > 0) {
                    nowPlayVideo = (VideoBean) playQueue.getAt(--nowPlayPositon);
                    Developer.debugMsg("Play", "Default" + (playListId));
                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                }
                else {
                    nowPlayPositon = playQueue.size() - 1;
                    nowPlayVideo = (VideoBean) playQueue.getAt(nowPlayPositon);
                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                }

                updateNotification();

            }
        });

        // Steps forward and wraps from the last entry to the first. In a queue of 5 at position 4,
        // nowPlayPositon becomes 0.
        playerControl.setSkipNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowPlayPositon < playQueue.size() - 1) {
                    nowPlayVideo = (VideoBean) playQueue.getAt(++nowPlayPositon);
                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                }
                else {
                    nowPlayPositon = 0;
                    nowPlayVideo = (VideoBean) playQueue.getAt(nowPlayPositon);
                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                }

                updateNotification();
            }
        });

        // Cycles the repeat mode through updatePlayerControl.
        playerControl.setPlayQueueListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePlayerControl();
            }
        });

        // Flips shuffType between 0 and SHUFF and recolours the button. The value is persisted by
        // close().
        playerControl.setPlayShuffListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shuffType == 0) {
                    shuffType = SHUFF;
                    playerControl.changeShuffMod(R.color.colorPrimary);
                }
                else {
                    playerControl.changeShuffMod(R.color.c_antique_white);
                    shuffType = 0;
                }
            }
        });
        // Toggles the info panel through saveEnergyWindow.
        playerControl.setSaveEnergyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEnergyWindow();
            }
        });
    }

    /**
     * Creates the queue, the suggestion list and their adapters, binds them to the two lists in
     * infoView, and sets the repeat icon from the restored queueType.
     */
    private void initContent() {
        playQueue = new PlayQueue<>();
        suggestedList = new ArrayList<>();
        adapter = new PlayQueueAdapter(appContext);
        suggestAdapter = new VideoAdapter(appContext);
        suggestAdapter.setType(VideoAdapter.TYPE_SUGGEST_LIST);
        adapter.setList(playQueue.toArrayList());
        adapter.enableAnim(false);
        suggestAdapter.setList(suggestedList);
        infoView.getPlayQueueList().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getPlayQueueList().setAdapter(adapter);
        infoView.getSuggestList().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getSuggestList().setAdapter(suggestAdapter);
        // Selecting page 1 fetches suggestions for the playing video. The request is skipped when
        // preVideo already has that id, so swiping back and forth does not refetch.
        infoView.setOnPageChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (preVideo != null) {
                        if (!preVideo.getVideoId().equals(nowPlayVideo.getVideoId())) {
                            loadData(nowPlayVideo.getVideoId());
                            preVideo = nowPlayVideo;
                        }
                    }
                    else {
                        loadData(nowPlayVideo.getVideoId());
                        preVideo = nowPlayVideo;
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap in the queue list plays that entry, using the tapped index as the new
        // nowPlayPositon.
        adapter.setOnClickItemListener(new PlayQueueAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                nowPlayVideo = (VideoBean) list.get(position);
                nowPlayPositon = position;
                playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                updateNotification();
            }
        });

        adapter.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowPlayVideo.getVideoTitle() != null) {
                    Intent intent = new Intent(appContext, PlayBackService.class);
                    intent.setAction(PlayBackService.ACTION_COLLAPSE);
                    startService(intent);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, nowPlayVideo.getVideoTitle() +
                            " - Stream Tube App");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Youtube link: http://youtu.be/" + nowPlayVideo.getVideoId() + "\n" +
                            "Link this app: " +
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName()) + "\n" +
                            nowPlayVideo.getVideoDescript());
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_suggest)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        // A tapped suggestion is appended only if the queue does not already contain it. Its index
        // is then looked up, so a video already present is played at its existing position instead
        // of being duplicated.
        suggestAdapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                nowPlayVideo = (VideoBean) list.get(position);
                updateNotification();
                if (!playQueue.contains(nowPlayVideo)) {
                    playQueue.add(nowPlayVideo);
                    adapter.notifyDataSetChanged();
                }
                nowPlayPositon = playQueue.getIndexOf(nowPlayVideo);
                playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
            }
        });

        // Sets the repeat button to match the restored queueType without advancing the mode,
        // unlike updatePlayerControl. A stored value other than 0, 1 or 2 keeps the floral-white
        // repeat icon.
        int icon = R.drawable.ic_repeat_white_24dp;
        int color = R.color.c_floral_white;
        switch (queueType) {
            case NON_QUEUE:
                icon = R.drawable.ic_repeat_white_24dp;
                color = R.color.c_floral_white;
                break;
            case QUEUE_ONE:
                icon = R.drawable.ic_repeat_one_white_24dp;
                color = R.color.colorPrimary;
                break;
            case QUEUE_ALL:
                icon = R.drawable.ic_repeat_white_24dp;
                color = R.color.colorPrimary;
                break;
        }
        playerControl.changeQueueIcon(icon);
        playerControl.changeQueueMod(color);
    }


    /**
     * Dispatches on the Intent's action. A null intent or an empty action does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.length() > 0) {
                if (intent.getAction().equals(ACTION_PLAY)) {
                    // ACTION_PLAY has two forms. With VIDEO_PLAYLIST set, the whole VIDEO_LIST
                    // becomes the queue and VIDEO_POS picks the entry. Without it, only the first
                    // element of VIDEO_LIST is played and added to the existing queue.
                    nowPlayPositon = intent.getIntExtra("VIDEO_POS", 0);
                    String newPlayListId = intent.getExtras().getString("VIDEO_PLAYLIST");
                    ArrayList<VideoBean> newList = intent.getParcelableArrayListExtra("VIDEO_LIST");
                    if (newPlayListId != null) {
                        // The queue is replaced when no playlist was loaded yet, when the id
                        // differs, or when the size differs. For example, a current playlist "A"
                        // of 10 sent again as "A" with 10 items keeps the queue, while "B"
                        // replaces it.
                        if (playListId == null || newList.size() != playQueue.size()) {
                            playListId = newPlayListId;
                            playQueue.clear();
                            playQueue.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            if (!playListId.equals(newPlayListId) || newList.size() != playQueue.size()) {
                                playListId = newPlayListId;
                                playQueue.clear();
                                playQueue.addAll(newList);
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                // For the same "chart_list" with the same size, the queue is kept
                                // but the entry at VIDEO_POS takes the incoming video id.
                                if (playListId.equals("chart_list")) {
                                    ((VideoBean)playQueue.getAt(nowPlayPositon)).setVideoId(newList.get(nowPlayPositon).getVideoId());
                                }
                            }
                        }
                        // The current video is read back from the queue, so nowPlayVideo is the
                        // queued instance, and its index is looked up again.
                        nowPlayVideo = (VideoBean) playQueue.getAt(nowPlayPositon);
                        if (!playQueue.contains(nowPlayVideo)) {
                            playQueue.add(nowPlayVideo);
                        }
                        nowPlayPositon = playQueue.getIndexOf(nowPlayVideo);
                    }
                    else {
                        // The first single-video play in this service instance empties the queue
                        // once; each later single-video play appends to it.
                        if (!firstYoutube) {
                            playQueue.clear();
                            firstYoutube = true;
                            Developer.debugMsg(TAG, "Clear Data");
                        }
                        if (playQueue != null) {
                            if (playQueue.size() >= 0) {
                                // The single-video path assumes VIDEO_LIST holds at least one
                                // item, and only newList.get(0) is used. A duplicate is not added
                                // again; the existing entry's index is used instead.
                                if (!playQueue.contains(newList.get(0))) {
                                    playQueue.add(newList.get(0));
                                }
                            }
                        }
                        // VIDEO_POS is overwritten here by the index of the first list item, so
                        // for a single video the requested position has no effect.
                        nowPlayPositon = playQueue.getIndexOf(newList.get(0));
                        nowPlayVideo = (VideoBean) playQueue.getAt(nowPlayPositon);
                    }
                    updateNotification();
                    // On the first play the player control is initialized and the video starts
                    // from onReady. Later plays load straight into mPlayer from time 0, which,
                    // unlike playVideo, does not move the highlighted queue row.
                    if (!playerControl.isInitialized()) {
                        playerControl.initialize(new YouTubeListener() {
                            @Override
                            public void onReady() {
                                playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                            }

                            @Override
                            public void onStateChange(int state) {
                                // State 0 is the YouTube player's ended state. What follows
                                // depends on queueType: NON_QUEUE advances and pauses after the
                                // last entry, QUEUE_ONE replays the same video, and QUEUE_ALL
                                // advances and wraps. With 3 videos at position 2, QUEUE_ALL goes
                                // to 0 while NON_QUEUE pauses.
                                switch (state) {
                                    case 0:
                                        switch (queueType) {
                                            case NON_QUEUE:
                                                if (nowPlayPositon < playQueue.size() - 1) {
                                                    nowPlayVideo = (VideoBean) playQueue.getAt(++nowPlayPositon);
                                                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                                                    updateNotification();
                                                } else {
                                                    playerControl.pauseVideo();
                                                }
                                                break;
                                            case QUEUE_ONE:
                                                playerControl.playVideo();
                                                break;
                                            case QUEUE_ALL:
                                                if (nowPlayPositon < playQueue.size() - 1) {
                                                    nowPlayVideo = (VideoBean) playQueue.getAt(++nowPlayPositon);
                                                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                                                }
                                                else {
                                                    nowPlayPositon = 0;
                                                    nowPlayVideo = (VideoBean) playQueue.getAt(nowPlayPositon);
                                                    playVideo(nowPlayPositon, nowPlayVideo.getVideoId(), 0);
                                                }
                                                updateNotification();
                                            break;
                                            default:
                                                playerControl.pauseVideo();
                                                break;
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onVideoTitle(String title) {
                                // When the player reports a title, the adapter is given that title
                                // plus the current video's publish date and description.
                                if (adapter != null && title != null) {
                                    adapter.setVideoTitle(title);
                                    adapter.setVideoDetail(nowPlayVideo.getPublishedAt());
                                    adapter.setVideoDescript(nowPlayVideo.getVideoDescript());
                                }
                            }
                        }, true);
                    }
                    else {
                        mPlayer.loadVideo(nowPlayVideo.getVideoId(), 0);
                    }
                    adapter.notifyDataSetChanged();
                }
                else if (intent.getAction().equals(ACTION_CLOSE)) {
                    close();
                }
                else if (intent.getAction().equals(ACTION_ZOOM)) {
                    if (isMinimzed) {
                        maximunWindow();
                        isMinimzed = false;
                    }
                }
                else if (intent.getAction().equals(ADDQUEUE)) {
                    // Appends the video from VIDEO_DATA unless the queue already contains it, in
                    // which case a toast says so.
                    VideoBean video = intent.getParcelableExtra("VIDEO_DATA");
                    if (!playQueue.contains(video)) {
                        playQueue.add(video);
                    }
                    else {
                        Toast.makeText(appContext, getText(R.string.had_been_added_play_queue), Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                }
                else if (intent.getAction().equals(ACTION_COLLAPSE)) {
                    // With save-energy on, a collapse request only switches save-energy off and
                    // shows the info view again; otherwise the large window shrinks to the popup.
                    if (isSaveEnergy) {
                        saveEnergyWindow();
                    }
                    else {
                        if (!isMinimzed) {
                            minimizeWindow();
                            isMinimzed = true;
                        }
                    }
                }
                else if (intent.getAction().equals(ACTION_CHANGE)) {
                    // Re-applies the popup layout, which re-reads the stored popup width and
                    // height settings, but only when the window is already minimized.
                    if (isMinimzed) {
                        minimizeWindow();
                    }
                }
                else if (intent.getAction().equals(FULL_SCREENON)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // The notice is shown unless the user picked "DON'T SHOW AGAIN", which stores
                    // SETTING_SHOW_NOTI as false. The dialog is given a system window type and
                    // lock-screen flags because it is created from a service context rather than
                    // an activity.
                    if (appSetting.getBoolean("SETTING_SHOW_NOTI", true)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme));
                        builder.setTitle(getString(R.string.youtube_error));
                        builder.setMessage(getString(R.string.youtube_terms));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                appSetting.edit().putBoolean("SETTING_SHOW_NOTI", false).apply();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                        alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        alert.show();
                    }
                }
                else if (intent.getAction().equals(FULL_SCREENOFF)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // When the screen goes off during full screen, playback is paused and the
                    // notification title is replaced with the terms text. FULL_SCREENUNLOCK later
                    // restores the title.
                    playerControl.pauseVideo();
                    updateNotificationTitle(getString(R.string.youtube_terms));
                }
                else if (intent.getAction().equals(FULL_SCREENUNLOCK)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    updateNotificationTitle(nowPlayVideo.getVideoTitle());
                    playerControl.playVideo();
                }
                else if (intent.getAction().equals(FULL_SCREENHOMEPRESS)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // Home or recent-apps during full screen re-adds both windows with the saved
                    // params, resumes playback and shrinks to the popup. This only happens if the
                    // window was large.
                    if (!isMinimzed) {
                        isFullScreen = false;
                        mWindowManager.addView(trashView, trashParams);
                        mWindowManager.addView(windowPlayer, globalParams);
                        mPlayer.play();
                        if (!isMinimzed) {
                            minimizeWindow();
                            isMinimzed = true;
                        }
                    }
                }
                else if (intent.getAction().equals(FULL_SCREENRECENTPRESS)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    if (!isMinimzed) {
                        isFullScreen = false;
                        mWindowManager.addView(trashView, trashParams);
                        mWindowManager.addView(windowPlayer, globalParams);
                        mPlayer.play();
                        if (!isMinimzed) {
                            minimizeWindow();
                            isMinimzed = true;
                        }
                    }
                }
                else if (intent.getAction().equals(FULL_BACKPRESS)) {
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new HardwareReceiver(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // Back from full screen re-adds both windows and resets the player height and
                    // shadow. It leaves isMinimzed unchanged.
                    isFullScreen = false;
                    ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
                    params.height = (int) Developer.px2dp(baseContext, Developer.sixteenByNineHeight(screenWidth));
                    wrapPlayer.setLayoutParams(params);
                    shadowBackground.setVisibility(View.VISIBLE);
                    mWindowManager.addView(trashView, trashParams);
                    mWindowManager.addView(windowPlayer, globalParams);
                    mPlayer.play();
                }
                else if (intent.getAction().equals(ACTION_HIDE_TOOLBAR)) {
                    // Toggles the toolbar. hideToolBar sends this action, and the change is not
                    // saved to settings.
                    if (actionBar.getVisibility() == View.VISIBLE) {
                        actionBar.setVisibility(View.GONE);
                    }
                    else {
                        actionBar.setVisibility(View.VISIBLE);
                    }
                }
                else if (intent.getAction().equals(ACTION_SAVE_ENERGY)) {

                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Overlay params with top-left gravity, so x and y are offsets from the top-left corner, which
     * the drag math depends on. FLAG_NOT_FOCUSABLE keeps key input with the app underneath, and
     * FLAG_NOT_TOUCH_MODAL lets touches outside the window pass through.
     */
    private WindowManager.LayoutParams getDefaultParams() {
        WindowManager.LayoutParams res = new WindowManager.LayoutParams();
        res.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        res.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        res.x = 10;
        res.y = 100;
        res.format = PixelFormat.TRANSLUCENT;
        res.gravity = Gravity.TOP | Gravity.LEFT;
        return res;
    }

    /**
     * Changes the shared globalParams in place and returns it. The x and y arguments are not
     * applied, so the popup stays where it was dragged; the end state has FLAG_NOT_FOCUSABLE set
     * and no dimming.
     */
    private WindowManager.LayoutParams minimizeParams(int x, int y, int w, int h) {
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        globalParams.width = w;
        globalParams.height = h;
        isMinimzed = true;
        return globalParams;
    }

    /**
     * Also changes globalParams in place. It clears FLAG_NOT_FOCUSABLE so the large window can
     * take focus, turns on dimming behind it, and does not apply x or y.
     */
    private WindowManager.LayoutParams maximizeParams(int x, int y, int w, int h) {
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        globalParams.width = w;
        globalParams.height = h;
        isMinimzed = false;
        return globalParams;
    }

    /**
     * Sets the window size and portrait orientation, moves the window to the top-left corner, and
     * gives wrapPlayer a height computed from screenWidth.
     */
    private WindowManager.LayoutParams exitFullScreenParams(int w, int h) {
        globalParams.width = w;
        globalParams.height = h;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.height = (int) Developer.px2dp(baseContext, Developer.sixteenByNineHeight(screenWidth));
        wrapPlayer.setLayoutParams(params);
        shadowBackground.setVisibility(View.VISIBLE);
        globalParams.x = 0;
        globalParams.y = 0;
        return globalParams;
    }

    /**
     * Builds the listener on the cover view that both drags the popup and detects taps.
     */
    private View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;
            private Boolean check = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // Records the window origin and the finger position and shows the trash strip
                    // as a drop target.
                    case MotionEvent.ACTION_DOWN:
                        initX = globalParams.x;
                        initY = globalParams.y;
                        initTouchX = event.getRawX();
                        initTouchY = event.getRawY();
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        trashView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        trashView.setVisibility(View.GONE);
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // A release within 200 ms of the press counts as a tap.
                        if (clickDuration - startClickTime < MAX_CLICK_DURATION && clickDuration < MAX_CLICK_DURATION) {
                            // A tap on the large window minimizes it. On the small window it
                            // maximizes, but only once the player control reports it is initialized;
                            // before that, a toast asks the user to wait.
                            if (!isMinimzed) {
                                minimizeWindow();
                                isMinimzed = true;
                            }
                            else {
                                if (playerControl.isInitialized()) {
                                    isMinimzed = false;
                                    if (!isFullScreen) {
                                        maximunWindow();
                                    }
                                    else {
                                        // When the window is tapped during full screen, the size
                                        // is given in swapped orientation. For example, with
                                        // screenWidth 1080, screenHeight 1848, status 72 and
                                        // navigation 144, the width is 1848 + 72 + 144 = 2064 and
                                        // the height is 1080 - 144 - 72 = 864.
                                        mWindowManager.updateViewLayout(windowPlayer, maximumOnFullScreen(screenHeight + statusBarHeight + navigationbarHeight, screenWidth - navigationbarHeight - statusBarHeight));
                                    }
                                }
                                else {
                                    Toast.makeText(appContext, appContext.getString(R.string.please_wait_player), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // Dropping the player onto the trash area closes it
                        if (globalParams.y + appSetting.getInt("SETTING_POUP_HEIGHT", screenWidth * 9 / 32) + pluginActionBarHeight >= screenHeight - resources.getDimensionPixelSize(R.dimen.view_trash_can_height) + statusBarHeight) {
                            // The popup's bottom is estimated from the stored height, which
                            // defaults to screenWidth * 9 / 32. With screenWidth 1080, a toolbar
                            // of 48, a trash height of 150 and status 72, a release at y 1470
                            // gives 1470 + 303 + 48 = 1821, which is at least 1848 - 150 + 72 =
                            // 1770, so the player closes.
                            close();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the window origin plus the finger's travel. For
                        // example, initX 10 with a press at rawX 300 and a current rawX of 420
                        // gives x 130.
                        globalParams.x = initX + (int) (event.getRawX() - initTouchX);
                        globalParams.y = initY + (int) (event.getRawY() - initTouchY);
                        // The highlight and the release check use different thresholds.
                        // For screenHeight 1848 and a trash height of 150, highlighting
                        // starts at a bottom edge of 1848 - 50 = 1798. Closing on release uses
                        // 1848 - 150 + statusBarHeight.
                        if (globalParams.y + appSetting.getInt("SETTING_POUP_HEIGHT", screenWidth * 9 / 32) + pluginActionBarHeight >= screenHeight - resources.getDimensionPixelSize(R.dimen.view_trash_can_height) / 3) {
                            trashView.setBackground(resources.getDrawable(R.drawable.view_trash_background_activated));
                        }
                        else {
                            trashView.setBackground(resources.getDrawable(R.drawable.view_trash_background));
                        }
                        mWindowManager.updateViewLayout(windowPlayer, globalParams);
                        return true;
                }
                // Touch actions other than down, up and move are not consumed.
                return false;
            }
        };
    }

    /**
     * The cover view is made visible because it carries the drag listener. Margins are restored,
     * the player fills the popup, and the controls are hidden. The size uses the same formula as
     * onCreate, and a landscape full-screen orientation is returned to portrait.
     */
    private void minimizeWindow() {
        isMinimzed = true;
        if (appSetting.getBoolean("setting_player_show_toolbar", true)) {
            actionBar.setVisibility(View.VISIBLE);
        }
        coverPlayerView.setVisibility(View.VISIBLE);
        if (isFullScreen && globalParams.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isFullScreen = false;
        }
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        wrapWindowPlayer.setLayoutParams(llParams);
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerControl.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.VISIBLE);
        wrapPlayer.setLayoutParams(params);
        mWindowManager.updateViewLayout(windowPlayer, minimizeParams(10, 100,
                appSetting.getInt("SETTING_POUP_WIDTH", screenWidth / 2),
                appSetting.getInt("SETTING_POUP_HEIGHT", screenWidth / 2 * 9 / 16) + pluginActionBarHeight + contentMargin - 2));
    }

    /**
     * Hiding the cover lets touches reach the player and its controls. The player gets the 16:9
     * height of the screen width, the margins are removed, and the window is resized to
     * screenWidth by screenHeight.
     */
    private void maximunWindow() {
        coverPlayerView.setVisibility(View.GONE);
        actionBar.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.height = Developer.sixteenByNineHeight(screenWidth);
        wrapPlayer.setLayoutParams(params);
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(llParams);
        mWindowManager.updateViewLayout(windowPlayer, maximizeParams(0, 0, screenWidth, screenHeight));
        playerControl.setVisibility(View.VISIBLE);
        playerControl.toggleControlsVisibility();
    }

    /**
     * Each call flips the mode: turning it on hides the info view and centres the player, and
     * turning it off shows the info view again.
     */
    private void saveEnergyWindow() {
        if (isSaveEnergy) {
            isSaveEnergy = false;
            infoView.setVisibility(View.VISIBLE);
            wrapWindowPlayer.setGravity(Gravity.NO_GRAVITY);
        }
        else {
            isSaveEnergy = true;
            infoView.setVisibility(View.GONE);
            wrapWindowPlayer.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Fills the whole window with the player at position 0,0 with the given size and marks the
     * state as full screen and large. Unlike maximizeParams, dimming is left unchanged.
     */
    private WindowManager.LayoutParams maximumOnFullScreen(int w, int h) {
        coverPlayerView.setVisibility(View.GONE);
        actionBar.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(llParams);
        globalParams.width = w;
        globalParams.height = h;
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wrapPlayer.setLayoutParams(params);
        globalParams.x = 0;
        globalParams.y = 0;
        isMinimzed = false;
        isFullScreen = true;
        playerControl.setVisibility(View.VISIBLE);
        playerControl.toggleControlsVisibility();
        return globalParams;
    }

    /**
     * Changes trashParams in place into a full-width, wrap-height strip anchored to the
     * bottom-left.
     */
    public WindowManager.LayoutParams getTrashParams() {
        trashParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        trashParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        trashParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        trashParams.x = 0;
        trashParams.y = 0;
        return trashParams;
    }

    /**
     * Returns the listener field as it is; that is null once onDestroy has run.
     */
    private View.OnClickListener getStopServiceListener() {
        return stopServiceListener == null ? null : stopServiceListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are removed with removeViewImmediate before the statics are nulled. The statics
        // can outlive this instance, and the next onCreate checks them for null.
        // In full screen the receiver is already stopped and the windows removed; the full-screen
        // activity, which holds the player, is ended instead.
        if (mHardwareReceiver != null) {
            mHardwareReceiver.stopListen();
        }
        // The player control is released before its windows are removed and the static references
        // are cleared.
        playerControl.release();
        if (windowPlayer != null && !isFullScreen) {
            mWindowManager.removeViewImmediate(windowPlayer);
        }
        if (trashView != null && !isFullScreen) {
            mWindowManager.removeViewImmediate(trashView);
        }
        if (isFullScreen && FullScreenPlayerActivity.active) {
            FullScreenPlayerActivity.fullScreenAct.finish();
        }
        isFullScreen = false;
        // Pause and destroy are wrapped in a try block so a failure there does not stop the rest
        // of the teardown.
        if (mPlayer != null) {
            try {
                mPlayer.pause();
                mPlayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The static fields are reset so the next onCreate builds fresh params and views rather
        // than reusing those of this instance.
        mHardwareReceiver = null;
        windowPlayer = null;
        mWindowManager = null;
        globalParams = null;
        trashParams = null;
        appContext = null;
        baseContext = null;
        windowPlayer = null;
        trashView = null;
        shadowBackground = null;
        wrapWindowPlayer = null;
        wrapPlayer = null;
        mPlayer = null;
        playerControl = null;
        infoView = null;
        coverPlayerView = null;
        closeWindow = null;
        actionBar = null;
        inflater = null;
        mNotificationManager = null;
        mNotification = null;
        appSetting = null;
        resources = null;
        adapter = null;
        playListId = null;
        gsonBuilder = null;
        playQueue = null;
        stopServiceListener = null;
        // stopForeground(true) also removes notification 101.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Only a started service; any attempt to bind throws.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Cannot bind to this service.");
    }

    /**
     * Saves the repeat and shuffle modes before stopping. onDestroy then does the window and
     * player teardown.
     */
    private void close() {
        appSetting.edit().putInt("SETTING_PLAYER_QUEUE", queueType).apply();
        appSetting.edit().putInt("SETTING_PLAYER_SHUFF", shuffType).apply();
        stopSelf();
        stopForeground(true);
    }

    /**
     * The notification's content is the custom RemoteViews, and tapping its body sends the given
     * PendingIntent.
     */
    private Notification createNotification(PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_music_video_white_24dp);
        builder.setContent(mRemoteView);
        builder.setContentIntent(intent);
        return builder.build();
    }

    private void updateNotification() {
        // A fresh RemoteViews each time, so the actions of earlier videos do not pile up.
        mRemoteView = new RemoteViews(getPackageName(), R.layout.view_player_notificon);
        // The title and cover open the large player through ACTION_ZOOM, and the close button
        // sends ACTION_CLOSE.
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_title, zoomPlayIntent);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_cover, zoomPlayIntent);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_close, closeIntent);
        // The thumbnail loads asynchronously. Each callback writes a bitmap into mRemoteView and
        // re-posts mNotification, which shares that RemoteViews, so the cover appears once loading
        // finishes. onPrepareLoad and onBitmapFailed receive the R.drawable.error placeholder set
        // below.
        mThumb = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    mRemoteView.setImageViewBitmap(R.id.player_notification_cover, bitmap);
                }
                else {
                    Bitmap icon = BitmapFactory.decodeResource(baseContext.getResources(), R.drawable.error);
                    mRemoteView.setImageViewBitmap(R.id.player_notification_cover, icon);
                }
                if (mNotificationManager != null) {
                    mNotificationManager.notify(101, mNotification);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mRemoteView.setImageViewBitmap(R.id.player_notification_cover, ((BitmapDrawable) errorDrawable).getBitmap());
                if (mNotificationManager != null) {
                    mNotificationManager.notify(101, mNotification);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                mRemoteView.setImageViewBitmap(R.id.player_notification_cover, ((BitmapDrawable) placeHolderDrawable).getBitmap());
                if (mNotificationManager != null) {
                    mNotificationManager.notify(101, mNotification);
                }
            }
        };

        // With a null or empty thumbnail URL no image is requested and the cover keeps the
        // layout's default.
        if (nowPlayVideo.getVideoThumb() != null && !nowPlayVideo.getVideoThumb().isEmpty()) {
            Picasso.with(appContext)
                    .load(nowPlayVideo.getVideoThumb())
                    .placeholder(R.drawable.error)
                    .error(R.drawable.error)
                    .into(mThumb);
        }

        mRemoteView.setTextViewText(R.id.player_notification_title, nowPlayVideo.getVideoTitle());
        // The title is posted immediately under id 101, replacing the foreground notification
        // without waiting for the thumbnail.
        mNotification = createNotification(zoomPlayIntent);
        mNotificationManager.notify(101, mNotification);
    }

    /**
     * Edits the current RemoteViews and re-posts the existing notification, which refers to it, so
     * only the text changes.
     */
    private void updateNotificationTitle(String title) {
        mRemoteView.setTextViewText(R.id.player_notification_title, title);
        mNotificationManager.notify(101, mNotification);
    }

    private void showNotification() {
        Intent zoomIntent = new Intent(this, PlayBackService.class);
        Intent closeNotifiIntent = new Intent(this, PlayBackService.class);
        zoomIntent.setAction(PlayBackService.ACTION_ZOOM);
        closeNotifiIntent.setAction(PlayBackService.ACTION_CLOSE);
        // Both PendingIntents use request code 0 and flags 0, but their different actions make
        // them distinct, so neither replaces the other.
        zoomPlayIntent = PendingIntent.getService(this, 0, zoomIntent, 0);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_title, zoomPlayIntent);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_cover, zoomPlayIntent);
        closeIntent = PendingIntent.getService(this, 0, closeNotifiIntent, 0);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_close, closeIntent);
        mNotification = createNotification(zoomPlayIntent);
        // Id 101 makes this the foreground notification that keeps the overlay service running;
        // the update methods reuse the same id.
        startForeground(101, mNotification);
    }

    /**
     * Only when the window is large and not in full screen: it shrinks to the popup and toggles
     * save-energy mode. If save-energy was already on, this switches it off.
     */
    @Override
    public void onHomePressed() {
        if (!isMinimzed && !isFullScreen) {
            minimizeWindow();
            saveEnergyWindow();
            isMinimzed = true;
        }
    }

    @Override
    public void onHomeLongPressed() {
        if (!isMinimzed && !isFullScreen) {
            minimizeWindow();
            saveEnergyWindow();
            isMinimzed = true;
        }
    }

    /**
     * Pauses playback and shows the terms text in the notification. During full screen this is
     * left to the FULL_SCREENOFF action.
     */
    @Override
    public void onScreenOff() {
        if (!isFullScreen) {
            playerControl.pauseVideo();
            updateNotificationTitle(getString(R.string.youtube_terms));
        }
    }

    @Override
    public void onScreenOn() {
        // Shows the same notice dialog as FULL_SCREENON, and the same "DON'T SHOW AGAIN" setting
        // silences it.
        if (appSetting.getBoolean("SETTING_SHOW_NOTI", true) && !isFullScreen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme));
            builder.setTitle(getString(R.string.youtube_error));
            builder.setMessage(getString(R.string.youtube_terms));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    appSetting.edit().putBoolean("SETTING_SHOW_NOTI", false).apply();
                }
            });
            AlertDialog alert = builder.create();
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            alert.show();
        }
    }

    @Override
    public void onUnlockScreen() {
        // Restores the video title in the notification and resumes playback.
        if (!isFullScreen) {
            updateNotificationTitle(nowPlayVideo.getVideoTitle());
            playerControl.playVideo();
        }
    }

    /**
     * Fetches suggestions for the video id with an asynchronous GET to the URL from
     * Developer.getSuggestVideos. A non-null response replaces suggestedList in full; a null
     * response leaves the old suggestions.
     */
    private void loadData(String videoId) {
        OkHttpUtils.get().url(Developer.getSuggestVideos(videoId,
                "VN", 20)).build()
                .execute(new LoadJson<SearchVideo>(gsonBuilder.create(), SearchVideo.class) {
                    @Override
                    public void onResponse(SearchVideo response, int id) {
                        if (response != null) {
                            ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                            suggestedList.clear();
                            suggestedList.addAll(listVideo);
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Advances the repeat mode in the cycle NON_QUEUE, QUEUE_ONE, QUEUE_ALL, then back to
     * NON_QUEUE, and updates the button. An unknown value resets to NON_QUEUE with the
     * floral-white repeat icon.
     */
    private void updatePlayerControl() {
        int icon = R.drawable.ic_repeat_white_24dp;
        int color = R.color.c_floral_white;
        switch (queueType) {
            case NON_QUEUE:
                queueType = QUEUE_ONE;
                icon = R.drawable.ic_repeat_one_white_24dp;
                color = R.color.colorPrimary;
                break;
            case QUEUE_ONE:
                queueType = QUEUE_ALL;
                icon = R.drawable.ic_repeat_white_24dp;
                color = R.color.colorPrimary;
                break;
            case QUEUE_ALL:
                queueType = NON_QUEUE;
                icon = R.drawable.ic_repeat_white_24dp;
                color = R.color.c_floral_white;
                break;
            default:
                queueType = NON_QUEUE;
                break;
        }
        playerControl.changeQueueIcon(icon);
        playerControl.changeQueueMod(color);
    }

    /**
     * Static accessors through which other classes reach the live player and its container views.
     */
    public static PlayerView getPlayer() {
        return mPlayer;
    }

    public static LinearLayout getWrapWindowPlayer() {
        return wrapWindowPlayer;
    }

    public static RelativeLayout getWrapPlayer() {
        return wrapPlayer;
    }

    /**
     * Reuses one static Intent, so extras from earlier calls stay on it and only the action
     * decides the branch. A null playlist reaches onStartCommand as a missing VIDEO_PLAYLIST and
     * takes the single-video path, which plays list.get(0) and ignores position.
     */
    public static void playVideoFromPlayList(Context context, String playlist, ArrayList<VideoBean> list, int position) {
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, PlayBackService.class);
        }
        serviceIntent.putExtra("VIDEO_POS", position);
        serviceIntent.putExtra("VIDEO_PLAYLIST", playlist);
        serviceIntent.putParcelableArrayListExtra("VIDEO_LIST", list);
        serviceIntent.setAction(PlayBackService.ACTION_PLAY);
        context.startService(serviceIntent);
    }

    /**
     * Sends ACTION_HIDE_TOOLBAR through the same shared Intent used by playVideoFromPlayList.
     */
    public static void hideToolBar(Context context) {
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, PlayBackService.class);
        }
        serviceIntent.setAction(PlayBackService.ACTION_HIDE_TOOLBAR);
        context.startService(serviceIntent);
    }

    /**
     * True for null and for every id except "chart_list". For example, "chart_list" gives false
     * and "abc" gives true.
     */
    public boolean isDefaultPlayList(String id) {
        return id == null || !id.equals("chart_list");
    }

    /**
     * Every queue move made by the buttons, the list taps and auto-advance ends here. It loads the
     * video at currentTime, highlights that row in the queue list and scrolls the list to it.
     */
    public void playVideo(int position, String videoId, long currentTime) {
        playerControl.loadVideo(videoId, currentTime);
        adapter.setSelectedPosition(position);
        infoView.getPlayQueueList().smoothScrollToPosition(position);
    }
}

/*
 * Shows one game-center position as ranking lists in a pull-to-refresh RecyclerView and opens
 * games or task screens when an item reports a jump. After the activity is created, a background
 * task reads locally saved data, shows it if any, and then always requests fresh data through
 * PrefetchCache. Each successful response replaces the shared gameCenterData, is saved as JSON
 * under a key built from posId, and triggers a full adapter refresh on the UI thread. The adapter
 * reads only the rank group chosen by rankIndex. Lifecycle, pull-refresh and scroll events are
 * reported through reportManager, which must exist before onResume runs.
 */
package com.vallavan.lib.minigame;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.RequestQueue;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.vallavan.lib.minigame.bean.GameCenterData;
import com.vallavan.lib.minigame.bean.GameCenterInfo;
import com.vallavan.lib.minigame.bean.GameInfo;
import com.vallavan.lib.minigame.bean.RankGroup;
import com.vallavan.lib.minigame.util.DataLoader;
import com.vallavan.lib.minigame.util.PrefetchCache;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.GameItemHolder;
import com.vallavan.lib.minigame.view.holder.HeaderHolder2;
import com.vallavan.lib.minigame.view.holder.RankItemHolder;
import com.pelnefen.game.base.bean.GameExtendInfo;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.event.DataRefreshEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.JumpError;
import com.pelnefen.game.base.statistic.ReportTaskManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameCenterRankFragment extends Fragment implements IGameSwitchListener {

    /**
     * Bundle key under which getInstance stores the position id that onCreate reads back.
     */
    private static final String PARAM_POS_ID = "game_center_pos_id";

    private static final String TAG = "GameCenterRankFragment";

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Starts as the argument value, or 0 without arguments; a response whose game-center ID parses
     * as an integer replaces it, and it then keys the saved JSON, prefetch requests, cache cleanup
     * and every report.
     */
    private int posId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once the view and adapter exist, so EventBus refreshes arriving earlier are dropped
     * instead of touching a null RecyclerView.
     */
    private boolean viewCreated;
    /**
     * With scrolling, keeps the scroll-down report to at most one per drag gesture: scrolling
     * marks a gesture in progress, and this flag records whether that gesture was already
     * reported.
     */
    private boolean scrollDownSent;
    private boolean scrolling;
    /**
     * Written from the local-load background thread and from the network callback, and read by the
     * adapter on the UI thread; while it is null the list has zero items.
     */
    private GameCenterData gameCenterData;
    private String clientKey;
    /**
     * Passed to every holder on bind and to jumps of the default game type; built in onCreate from
     * posId and an empty source.
     */
    private GameExtendInfo extendInfo;
    boolean ready = false;

    /**
     * Null until onActivityCreated, yet used by onResume, onPause, the pull-refresh listener and
     * the scroll listener.
     */
    ReportTaskManager reportManager;

    // 榜单选中序号
    private int rankIndex = 0;

    /**
     * Packs the position id into the arguments so it survives recreation by the framework.
     */
    @Keep
    public static Fragment getInstance(int posId) {
        Fragment fragment = new GameCenterRankFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_POS_ID, posId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            posId = args.getInt(PARAM_POS_ID, 0);
        }
        // Built from the argument posId only; a later change of posId from the server does not
        // reach it.
        extendInfo = new GameExtendInfo();
        extendInfo.setGc_id(posId);
        extendInfo.setGc_source("");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout and view ids are looked up by resource name through MResource, so the names used
        // here must exist in the host's resources.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "R.layout.leto_gamecenter_rank_fragment"),
                container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(MResource.getIdByName(getActivity(), "R.id.refreshLayout"));
        recyclerView = (RecyclerView) rootView.findViewById(MResource.getIdByName(getActivity(), "R.id.list"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
                reportManager.sendStartLog(getActivity(), "", StatisticEvent.LETO_GAMECENTER_PULL_REFRESH.ordinal(), 0, false, posId, null);
            }
        });

        // Reports a scroll down once per gesture: if the list is already off the top when a drag
        // starts it reports at once, otherwise it waits for the list to settle. Example: a drag
        // from offset 0 to 300 sends nothing on DRAGGING and one report on IDLE; the next drag
        // resets the flag and, starting at 300, reports immediately.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!scrolling) {
                            scrolling = true;
                            scrollDownSent = false;
                            // The third-party report sits in its own catch-all so a failure there
                            // cannot break scroll handling.
                            if (recyclerView.computeVerticalScrollOffset() > 0) {
                                scrollDownSent = true;
                                reportManager.sendStartLog(getActivity(), "", StatisticEvent.LETO_GAMECENTER_SCROLL_DOWN.ordinal(), 0, false, posId, null);
                                try{
                                    ThirdDotManager.sendRankScrollDown(getActivity());
                                }catch (Throwable throwable){}
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (scrolling) {
                            scrolling = false;
                            // Skipped when the drag already reported, so one gesture never yields
                            // two scroll-down reports.
                            if (recyclerView.computeVerticalScrollOffset() > 0 && !scrollDownSent) {
                                scrollDownSent = true;
                                reportManager.sendStartLog(getActivity(), "", StatisticEvent.LETO_GAMECENTER_SCROLL_DOWN.ordinal(), 0, false, posId, null);
                                try{
                                    ThirdDotManager.sendRankScrollDown(getActivity());
                                }catch (Throwable throwable){}
                            }
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(new RankAdapter());
        // The guard avoids a second registration if the view is created again while the
        // subscription from an earlier view is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LetoTrace.d(TAG, "onResume");
        reportManager.sendStartLog(getActivity(), "", StatisticEvent.LETO_INTO_GAMECENTER.ordinal(), 0, false, posId, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LetoTrace.d(TAG, "onPause");
        reportManager.sendEndLog(getActivity(), "", StatisticEvent.LETO_QUIT_GAMECENTER.ordinal(), 0, posId);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LetoTrace.d(TAG, "onDestroyView");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops prefetched data for this position so a new view starts from a fresh request.
        PrefetchCache.getInstance().cleanForPos(posId);
    }


    /**
     * EventBus calls this off the main thread; loading without the spinner avoids a visible
     * refresh for pushed updates, and UI work inside loadData is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
        if (!viewCreated) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Leto.init(getActivity());
        // Starts the asynchronous load before reportManager is built below; the load itself does
        // not report, so this order is harmless.
        loadLocalData();
        // When no client key is set, the current time in milliseconds is used so this session's
        // reports share one key.
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = String.valueOf(System.currentTimeMillis());
        }
        reportManager = new ReportTaskManager(getActivity());
        reportManager.setClientKey(clientKey);
        reportManager.setPackageType(0);
        ready = true;
        // Swaps RxVolley's global request queue for one rooted under the app's default save path;
        // any exception leaves the previous queue in place.
        try {
            RxVolley.setRequestQueue(RequestQueue.newRequestQueue(BaseAppUtil.getDefaultSaveRootPath(getActivity(), "RxVolley")));
        } catch (Exception e) {
        }
    }


    /**
     * Runs the AsyncTask on its own single-thread executor, so it is not queued behind other tasks
     * on AsyncTask's shared serial executor.
     */
    private void loadLocalData() {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GameCenterInfo gameCenterInfo = DataLoader.loadGameCenter(getActivity(), posId);
                    // Both branches end in a network request; a local copy only lets the list
                    // appear before the response arrives.
                    if (gameCenterInfo == null || gameCenterInfo.getGameCenterData() == null || gameCenterInfo.getGameCenterData().isEmpty()) {
                        loadData(true);
                    } else {
                        gameCenterData = (GameCenterData) gameCenterInfo.getGameCenterData().get(0);
                        refreshAdapter();
                        loadData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.executeOnExecutor(threadPool);
        // Shutdown after submitting still lets the already queued task run to completion, and the
        // thread ends once it finishes.
        threadPool.shutdown();
    }

    /**
     * showRefresh controls the spinner for both start and finish, so each spinner shown here is
     * hidden again in onFinish whatever the outcome.
     */
    private void loadData(final boolean showRefresh) {
        if (showRefresh) {
            showRefreshing(true);
        }
        final HttpCallbackDecode callback = new HttpCallbackDecode(getActivity(), null) {

            @Override
            public void onDataSuccess(Object data) {
                handleData((GameCenterInfo) data);
            }

            public void handleData(GameCenterInfo gameCenterInfo) {
                if (gameCenterInfo != null) {
                    if (gameCenterInfo.getGameCenterData() != null && !gameCenterInfo.getGameCenterData().isEmpty()) {
                        gameCenterData = (GameCenterData) gameCenterInfo.getGameCenterData().get(0);
                    }
                    try {
                        // A missing or non-numeric ID throws and is ignored, keeping the current
                        // posId for the save key below.
                        posId = Integer.parseInt(gameCenterInfo.getGameCenterID());
                    } catch (Exception e) {
                    }
                    // Position 0 is saved under the plain key and any other position under the key
                    // with its id appended. Example: posId 12 gives "MORE_MINI_GAME_LIST_12".
                    GameUtil.saveJson(getActivity(), new Gson().toJson(gameCenterInfo), posId == 0 ? "MORE_MINI_GAME_LIST" : "MORE_MINI_GAME_LIST_" + posId);
                    refreshAdapter();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.s(getActivity(), msg);
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the spinner started at the top is
                // cleared in both cases.
                if (showRefresh) {
                    showRefreshing(false);
                }
            }
        };
        PrefetchCache.getInstance().prefetchGameCenter(getActivity(), posId, 0, callback);
    }

    private void showRefreshing(final boolean show) {
        try {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshLayout.setRefreshing(show);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when the fragment is detached, so late callbacks leave the spinner and list
     * untouched.
     */
    private void runOnUi(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void refreshAdapter() {
        try {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }


    /**
     * Builds a GameModel from the jump arguments, each passed to the setter shown, and starts the
     * game through Leto with the BANNER scene; failures appear as a toast.
     */
    @Override
    public void onJump(String appId, String code, int reddotVisible, String scene
            , String source, String title, int isReddot, String reddotTxt, int isLongShots
            , int download, String url, String posidshell, String redId, String ext
            , int horizontal, String page) {
        GameModel gameInfo = new GameModel();
        // Integer.parseInt throws NumberFormatException here if appId is not a decimal integer,
        // and there is no catch.
        gameInfo.setId(Integer.parseInt(appId));
        gameInfo.setIs_collect(reddotVisible);
        gameInfo.setPackageurl(code);
        gameInfo.setApkpackagename(source);
        gameInfo.setApkurl(scene);
        gameInfo.setName(title);
        gameInfo.setIs_cps(isReddot);
        gameInfo.setSplash_pic(reddotTxt);
        gameInfo.setIs_kp_ad(isLongShots);
        gameInfo.setIs_more(download);
        gameInfo.setIcon(url);
        gameInfo.setShare_msg(redId);
        gameInfo.setShare_url(posidshell);
        gameInfo.setClassify(horizontal);
        gameInfo.setDeviceOrientation(page);
        // The listener only logs download and launch; the error message goes to a toast on the
        // hosting activity.
        Leto.getInstance().jumpGameWithGameInfo(getActivity(), "", appId,gameInfo, LetoScene.BANNER, new IJumpListener() {
            @Override
            public void onDownloaded(String apkPath) {
                LetoTrace.d(TAG, "download complete");
            }

            @Override
            public void onLaunched() {
                LetoTrace.d(TAG, "start complete");
            }


            @Override
            public void onError(JumpError error, String message) {
                ToastUtil.s(getActivity(), message);
            }
        });
    }

    @Override
    public void onJump(GameInfo gameInfo, GameExtendInfo extendInfo) {
        // Game types 1, 2 and 4 open their own detail screens; any other type is started as a mini
        // game with the GAMECENTER scene and the extend info passed in.
        switch (gameInfo.getGame_type()) {
            case 1:
                GameTaskDetailActivity.start(getActivity(), gameInfo);
                break;
            case 2:
                ChallengeTaskDetailActivity.start(getActivity(), gameInfo);
                break;
            case 4:
                LadderGameDetailActivity.start(getActivity(), gameInfo,null);
                break;
            default:
                Leto.getInstance().jumpMiniGameWithAppId(getActivity(), "", String.valueOf(gameInfo.getId()), LetoScene.GAMECENTER, extendInfo);
                break;
        }
    }

    /**
     * A full refresh is needed because getItemCount and every bound row depend on the chosen
     * group, so the item count can change.
     */
    private void selectRank(int index) {
        rankIndex = index;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Lays out position 0 as the header, position 1 as a game item and all later positions as rank
     * rows; getItemViewType and bindHolder must keep this mapping.
     */
    private class RankAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseGameHolder<GameCenterData>) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolderForType(parent, viewType);
        }

        @NonNull
        public BaseGameHolder<GameCenterData> createHolderForType(@NonNull ViewGroup parent, int viewType) {
            // Type 0 is the header whose two views switch between rank groups 0 and 1; the other
            // holders receive this fragment as their jump listener.
            switch (viewType) {
                case 0:
                    HeaderHolder2 holder = HeaderHolder2.create(getContext(), parent);
                    // The guarded listener wraps each tab click, and the header rebuilds from
                    // rankIndex after the full refresh.
                    holder.getFirstView().setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            selectRank(0);
                            return true;
                        }
                    });
                    holder.getSecondView().setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            selectRank(1);
                            return true;
                        }
                    });
                    return holder;
                case 1:
                    return GameItemHolder.create(getContext(), parent, GameCenterRankFragment.this);
                case 2:
                    return RankItemHolder.create(getContext(), parent, GameCenterRankFragment.this);
            }
            return null;
        }

        public void bindHolder(@NonNull BaseGameHolder<GameCenterData> holder, int position) {
            // Positions above 1 are always type 2, so the cast to RankItemHolder holds; they
            // receive position + 1, so positions 2, 3, 4 pass 3, 4, 5.
            if (position > 1) {
                ((RankItemHolder) holder).bind(gameCenterData, rankIndex, position + 1);
            } else {
                holder.bind(gameCenterData, rankIndex);
            }
            holder.setExtendInfo(extendInfo);
        }

        @Override
        public int getItemCount() {
            if (gameCenterData == null || gameCenterData.getRankList() == null || gameCenterData.getRankList().size() <= rankIndex
                    || gameCenterData.getRankList().get(rankIndex) == null || ((RankGroup) gameCenterData.getRankList().get(rankIndex)).getGameList() == null) {
                return 0;
            }
            // One row is given up for the header and the game-item row covers the group's first
            // entries. Example: 10 games give max(3, 10) - 1 = 9 items, so the rank rows at
            // positions 2 to 8 receive 3 to 9, the last equal to size - 1; with 0 to 3 games the
            // count is 2, header and game item only.
            return Math.max(3, ((RankGroup) gameCenterData.getRankList().get(rankIndex)).getGameList().size()) - 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Fixed by position alone; changing it also means changing the cast in bindHolder and
            // the count in getItemCount.
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return 2;
            }
        }
    }
}

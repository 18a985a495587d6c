/*
 * Lays out a game center page in a RecyclerView as one row per GameCenterData entry, then a footer
 * row, with room for at most one feed ad row. itemTypes holds each row's view type and is kept
 * index-aligned with info.getGameCenterData(), so onBindViewHolder reads a game row's data at the
 * same position. setGameCenterInfo rebuilds itemTypes, and setFeedAd shifts itemTypes and the data
 * list together. onCreateViewHolder turns each type code into a holder, and game holders get the
 * parent view, fragment, shared extend info and page info that the setters stored. None of the
 * setters notify the RecyclerView, so the caller has to.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.minigame.bean.GameCenterData;
import com.vallavan.lib.minigame.bean.GameCenterInfo;
import com.vallavan.lib.minigame.view.holder.GameCenterTabRankingHolder;
import com.vallavan.lib.minigame.view.holder.GameListHolder;
import com.vallavan.lib.minigame.view.holder.RankHeaderHolder;
import com.vallavan.lib.minigame.view.holder.HotGameHolder;
import com.vallavan.lib.minigame.view.holder.DefaultGameHolder;
import com.vallavan.lib.minigame.view.holder.BannerHolder;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.GameGroupHolder;
import com.vallavan.lib.minigame.view.holder.DividerHolder;
import com.vallavan.lib.minigame.view.holder.FeaturedHolder;
import com.vallavan.lib.minigame.view.holder.ShortcutHolder;
import com.vallavan.lib.minigame.view.holder.CategoryHolder;
import com.vallavan.lib.minigame.view.holder.PromoHolder;
import com.vallavan.lib.minigame.view.holder.RecentGameHolder;
import com.vallavan.lib.minigame.view.holder.FeedAdHolder;
import com.vallavan.lib.minigame.view.holder.FooterHolder;
import com.vallavan.lib.minigame.view.holder.ShowcaseHolder;
import com.vallavan.lib.minigame.view.holder.TwoColumnHolder;
import com.vallavan.lib.minigame.view.holder.CoinGameHolder;
import com.vallavan.lib.minigame.view.holder.VideoAdHolder;
import com.vallavan.lib.minigame.view.holder.BigCardHolder;
import com.vallavan.lib.minigame.view.holder.ProgressHolder;
import com.vallavan.lib.minigame.view.holder.AchievementHolder;
import com.vallavan.lib.minigame.view.holder.ProfileLotteryHolder;
import com.pelnefen.game.base.bean.GameExtendInfo;
import com.pelnefen.game.base.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class GameCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private GameCenterInfo info;
    private IGameSwitchListener switchListener;

    // view type per position: -5 high-coin game, -13 footer, -14 feed ad, otherwise the item's compact style
    private List<Integer> itemTypes;
    private String pageId;
    private String pageSource;
    private String pageExtra;
    private int gameCenterId;
    private String gameCenterSource;
    /**
     * Set through setParentView and handed to every game holder on bind; the parent argument of
     * onCreateViewHolder shadows it there and is a different value. Stays null until setParentView
     * is called.
     */
    ViewGroup parent;
    /**
     * Created once in the constructor and shared by reference with every game holder on bind;
     * setGameCenterSource writes the game center id and source into this same object.
     */
    GameExtendInfo extendInfo;
    private FeedAd feedAd;
    /**
     * Only chooses the footer text; a change made by setLoading shows when the footer row is bound
     * again.
     */
    private boolean loading = false;
    private String loadingText;
    private String slogan;
    private String wechatLabel;

    Fragment fragment;

    public GameCenterAdapter(Context context, GameCenterInfo info, IGameSwitchListener switchListener) {
        this.context = context;
        this.info = info;
        this.switchListener = switchListener;

        itemTypes = new ArrayList<Integer>();
        // getGameCenterData() must be non-null here. High-coin entries get -5 whatever their
        // compact value; the rest use getCompact() directly as the view type, so an entry with
        // compact 6 becomes a FeaturedHolder row.
        for (GameCenterData item: this.info.getGameCenterData()) {
            if (item.isHighCoin()) {
                itemTypes.add(-5);
            } else {
                itemTypes.add(item.getCompact());
            }
        }
        // The footer has no matching data entry, so the row count starts at data size plus one.
        itemTypes.add(-13);

        // Resource ids are looked up by name through MResource, and the strings are resolved only
        // here, not reloaded later.
        loadingText = context.getString(MResource.getIdByName(context, "R.string.footer_loading"));
        slogan = context.getString(MResource.getIdByName(context, "R.string.footer_slogan"));
        wechatLabel = context.getString(MResource.getIdByName(context, "R.string.customer_service_wechat"));

        extendInfo = new GameExtendInfo();
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes -5, -13 and -14 are assigned by this adapter, and the others come from
        // getCompact(). Codes 3 and 5 share GameGroupHolder, and any unlisted code, 2 for
        // instance, falls to DefaultGameHolder.
        switch (viewType) {
            case -5:
                return CoinGameHolder.create(context, parent, switchListener);
            case 1:
                return BannerHolder.create(context, parent, switchListener);
            case -14:
                return FeedAdHolder.create(context, parent);
            case -13:
                return FooterHolder.create(context, parent);
            case 3:
            case 5:
                return GameGroupHolder.create(context, parent, switchListener);
            case 4:
                return DividerHolder.create(context, parent);
            case 6:
                return FeaturedHolder.create(context, parent, switchListener);
            case 7:
                return GameCenterTabRankingHolder.create(context, parent, switchListener);
            case 8:
                return AchievementHolder.create(context, parent, switchListener);
            case 9:
                return ProgressHolder.create(context, parent, switchListener);
            case 10:
                return VideoAdHolder.create(context, parent, switchListener);
            case 11:
                return RankHeaderHolder.create(context, parent, switchListener);
            case 12:
                return RecentGameHolder.create(context, parent, switchListener);
            case 13:
                return GameListHolder.create(context, parent, switchListener);
            case 14:
                return CategoryHolder.create(context, parent, switchListener);
            case 18:
                return TwoColumnHolder.create(context, parent, 3, switchListener);
            case 19:
                return ShortcutHolder.create(context, parent, 2, switchListener);
            case 20:
                return BigCardHolder.create(context, parent, switchListener);
            case 21:
                return PromoHolder.create(context, parent, switchListener);
            case 22:
                return HotGameHolder.create(context, parent, switchListener);
            case 23:
                return ShowcaseHolder.create(context, parent, switchListener);
            case 24:
                return ProfileLotteryHolder.create(context, parent);
            default:
                return DefaultGameHolder.create(context, parent, switchListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer and ad rows are handled first because neither one is bound to a data entry.
        if (itemTypes.get(position) == -13) {
            FooterHolder footerHolder = (FooterHolder)viewHolder;
            // Footer text priority: the loading text; else the slogan alone when
            // MGCSharedModel.customerServiceWechat is empty; else the slogan, a newline, then the
            // label, a colon and that id.
            if (loading) {
                footerHolder.onBind(loadingText, position);
            } else if (TextUtils.isEmpty(MGCSharedModel.customerServiceWechat)) {
                footerHolder.onBind(slogan, position);
            } else {
                footerHolder.onBind(String.format("%s\n%s: %s", slogan, wechatLabel, MGCSharedModel.customerServiceWechat), position);
            }
        } else if (itemTypes.get(position) == -14) {
            ((FeedAdHolder)viewHolder).onBind(feedAd, position);
        }  else {
            // Every other type is cast to BaseGameHolder and reads the data entry at the same
            // index, which holds only while itemTypes and the data list stay aligned. Parent view,
            // fragment and extend info are handed over before onBind, and page info after it.
            BaseGameHolder baseGameHolder = (BaseGameHolder)viewHolder;
            baseGameHolder.setParentView(parent);
            baseGameHolder.setFragment(fragment);
            baseGameHolder.setGameExtendInfo(extendInfo);
            baseGameHolder.onBind(info.getGameCenterData().get(position), position);
            baseGameHolder.setPageInfo(pageId, pageSource, pageExtra);
        }
    }

    /**
     * Only stores the flag; the footer row must be rebound to show the new text.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPageInfo(String pageId, String pageSource, String pageExtra) {
        this.pageId = pageId;
        this.pageSource = pageSource;
        this.pageExtra = pageExtra;
    }

    /**
     * Holders bound after this call receive these values inside the shared extendInfo.
     */
    public void setGameCenterSource(int gameCenterId, String gameCenterSource) {
        this.gameCenterId = gameCenterId;
        this.gameCenterSource = gameCenterSource;
        // init extend info
        extendInfo.setGc_id(gameCenterId);
        extendInfo.setGc_source(gameCenterSource);
    }

    public GameExtendInfo getExtendInfo() {
        return extendInfo;
    }

    /**
     * Null, missing or empty data is ignored and the old content stays. Otherwise itemTypes is
     * rebuilt from scratch, which drops any ad row; feedAd is kept, but setFeedAd must run again
     * to show it.
     */
    public void setGameCenterInfo(GameCenterInfo info) {
        if (info == null || info.getGameCenterData() == null || info.getGameCenterData().isEmpty()) {
            return;
        }
        this.info = info;
        itemTypes.clear();
        for (GameCenterData item: this.info.getGameCenterData()) {
            if (item.isHighCoin()) {
                itemTypes.add(-5);
            } else {
                itemTypes.add(item.getCompact());
            }
        }
        itemTypes.add(-13);
    }

    public void setParentView(ViewGroup parent) {
        this.parent = parent;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps at most one ad row: any earlier -14 is removed first, with its placeholder data entry
     * when one sits at that index.
     */
    public void setFeedAd(FeedAd feedAd) {
        this.feedAd = feedAd;
        if (itemTypes != null) {
            int oldAd = itemTypes.indexOf(-14);
            if (oldAd >= 0) {
                itemTypes.remove(oldAd);
                // Only an ad placed by the myGamePosition branch has a placeholder inside the data
                // list. An ad put just before the footer sits at index data size and has no data
                // entry, so nothing is removed for it.
                if (oldAd < info.getGameCenterData().size()) info.getGameCenterData().remove(oldAd);
            }
            int size = itemTypes.size();
            // keep the ad above the footer
            if (!itemTypes.isEmpty() && itemTypes.get(size - 1) == -13) size--;
            // When myGamePosition is set and in range, the ad goes there and an empty
            // GameCenterData is inserted at the same index, so later game rows keep matching
            // indexes. Example: four games, types [a,b,c,d,-13], myGamePosition 2 gives
            // [a,b,-14,c,d,-13], and game c moves to index 3 in both lists. With myGamePosition -1
            // the ad goes to index 4, just before the footer.
            if (info.getMyGamePosition() >= 0 && size >= info.getMyGamePosition()) {
                itemTypes.add(info.getMyGamePosition(), -14);
                info.getGameCenterData().add(info.getMyGamePosition(), new GameCenterData());
            } else {
                itemTypes.add(size, -14);
            }
        }
    }

}

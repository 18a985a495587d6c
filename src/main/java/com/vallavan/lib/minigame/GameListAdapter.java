/*
 * Shows a flat list of GameInfo items in which every row uses the same holder kind, chosen from
 * listType when the holder is created. The adapter keeps its own copy of the items and one
 * GameExtendInfo instance. It hands that instance and an optional header holder to every holder on
 * bind. Item setters and setListType only change state, and the caller notifies the RecyclerView.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vallavan.lib.minigame.bean.GameInfo;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.CardGameHolder;
import com.vallavan.lib.minigame.view.holder.ColumnGameHolder;
import com.vallavan.lib.minigame.view.holder.EmptyHolder;
import com.vallavan.lib.minigame.view.holder.GenericGameHolder;
import com.vallavan.lib.minigame.view.holder.GameGridHolder;
import com.vallavan.lib.minigame.view.holder.GridGameHolder;
import com.vallavan.lib.minigame.view.holder.HeaderHolder;
import com.vallavan.lib.minigame.view.holder.ListTitleHolder;
import com.vallavan.lib.minigame.view.holder.MultiGameHolder;
import com.vallavan.lib.minigame.view.holder.RankingCardHolder;
import com.vallavan.lib.minigame.view.holder.TitleHolder;
import com.vallavan.lib.minigame.view.holder.TopicHolder;
import com.pelnefen.game.base.bean.GameExtendInfo;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {
    private Context context;
    private IGameSwitchListener switchListener;
    /**
     * The adapter's own list: the constructor and setters copy entries into it, so later changes
     * to a caller's list are not seen here.
     */
    private List<GameInfo> items = new ArrayList<GameInfo>();
    private int listType;
    private HeaderHolder headerHolder;

    /**
     * Created once in the constructor and never reassigned; setExtendInfo updates this same
     * instance, so holders that already hold it keep a valid reference.
     */
    private GameExtendInfo extendInfo;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // createItemHolder only returns BaseGameHolder<GameInfo> subclasses, which this cast
        // relies on.
        bindItemHolder( (BaseGameHolder<GameInfo>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder (parent, viewType);
    }

    /**
     * A null list leaves the adapter empty.
     */
    public GameListAdapter(Context context, List<GameInfo> items, int listType, IGameSwitchListener switchListener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.context = context;
        this.switchListener = switchListener;
        this.listType = listType;

        extendInfo = new GameExtendInfo();
    }

    public void setExtendInfo(GameExtendInfo extendInfo) {
        // Calls setGameExtendInfo on the existing instance instead of assigning the field.
        this.extendInfo.setGameExtendInfo(extendInfo);
    }

    public void setHeaderHolder(HeaderHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setItems(List<GameInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void addItems(List<GameInfo> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Affects only holders created after this call. getItemViewType is not overridden, so every
     * position shares one view type, and holders made under the old listType can still be reused
     * for binding.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public BaseGameHolder<GameInfo> createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Types 7, 8 and 9 get a grid holder with rank mode on; -11, -7, -4,
        // -3 and -2 share the plain grid holder; any unlisted type, 0 for instance, gets
        // GenericGameHolder.
        switch (listType) {
            case -12:
                return ListTitleHolder.create(context, parent, listType, switchListener);
            case -11:
            case -7:
            case -4:
            case -3:
            case -2:
                return GridGameHolder.create(context, parent, 0, listType, switchListener);
            case -6:
                return TitleHolder.create(context, parent, listType, switchListener);
            case -5:
                return MultiGameHolder.createHighCoin(context, parent, listType, switchListener);
            case -1:
                return EmptyHolder.create(context, parent, listType, switchListener);
            case 2:
                return GridGameHolder.createSpaced(context, parent, 25, 10, listType, switchListener);
            case 5:
                return MultiGameHolder.create(context, parent, listType, switchListener);
            case 6:
                return RankingCardHolder.create(context, parent, listType, switchListener);
            case 7:
            case 8:
            case 9:
                GridGameHolder holder = GridGameHolder.create(context, parent, 0, listType, switchListener);
                holder.setRankMode(true);
                return holder;
            case 11:
                return CardGameHolder.create(context, parent, 0, switchListener);
            case 12:
                return TopicHolder.create(context, parent, listType, switchListener);
            case 13:
                return MultiGameHolder.createGameList(context, parent, listType, switchListener);
            case 18:
                return ColumnGameHolder.create(context, parent, 5, listType, switchListener);
            case 19:
                return GameGridHolder.create(context, parent, 0, listType, switchListener);
            default:
                return GenericGameHolder.create(context, parent, listType, switchListener);
        }
    }

    public void bindItemHolder(BaseGameHolder<GameInfo> baseGameHolder, int position) {
        // Extend info is given before onBind and the header holder after it, with the position
        // passed to both.
        baseGameHolder.setGameExtendInfo(extendInfo);
        baseGameHolder.onBind(items.get(position), position);
        baseGameHolder.setHeaderHolder(headerHolder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }
}

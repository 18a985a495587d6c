/*
 * Shows the entries of one search section, chosen by sectionType: games, keywords or history, each
 * read from the shared SearchData. getItemCount and bindItemHolder pick the list by the same rule.
 * The holder receives the whole list plus a position rather than a single element. setSectionType
 * and setSearchData only swap state, so the caller notifies the RecyclerView.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vallavan.lib.minigame.bean.SearchData;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.HeaderHolder;
import com.vallavan.lib.minigame.view.holder.SearchGameHolder;
import com.vallavan.lib.minigame.view.holder.SearchHistoryHolder;
import com.vallavan.lib.minigame.view.holder.SearchKeywordHolder;

public class SearchItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private IGameSwitchListener switchListener;
    // -8 games, -9 keywords, -10 history
    private int sectionType;
    /**
     * May be null, in which case getItemCount reports 0 and bindItemHolder is not reached.
     */
    SearchData searchData;

    private HeaderHolder headerHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemHolder( (BaseGameHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder (parent, viewType);
    }

    public SearchItemAdapter(Context context, SearchData searchData, int sectionType, IGameSwitchListener
            switchListener) {
        this.context = context;
        this.switchListener = switchListener;
        this.sectionType = sectionType;
        this.searchData = searchData;
    }

    /**
     * getItemViewType returns sectionType, so holders made for an earlier section type are kept
     * apart from those of the new one and are not rebound after this change.
     */
    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionType;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    /**
     * -9 and any unlisted code both get SearchKeywordHolder.
     */
    public BaseGameHolder<Object> createItemHolder(ViewGroup parent, int viewType) {
        switch (sectionType) {
            case -8:
                return SearchGameHolder.create(context, parent, sectionType, switchListener);
            case -10:
                return SearchHistoryHolder.create(context, parent, sectionType, switchListener);
            case -9:
            default:
                return SearchKeywordHolder.create(context, parent, sectionType, switchListener);
        }
    }

    public void bindItemHolder(BaseGameHolder<Object> baseGameHolder, int position) {
        // Any type other than -8 and -9 binds the history list, matching the last branch of
        // getItemCount.
        if (sectionType == -8) {
            baseGameHolder.onBind(searchData.getGameList(), position);
        } else if (sectionType == -9) {
            baseGameHolder.onBind(searchData.getKeywordList(), position);
        } else {
            baseGameHolder.onBind(searchData.getHistoryList(), position);
        }
        baseGameHolder.setHeaderHolder(headerHolder, position);
    }

    @Override
    public int getItemCount() {
        // Example: sectionType -9 with five keywords gives five rows, and a null keyword list or
        // null searchData gives zero.
        if (sectionType == -8) {
            return searchData != null && searchData.getGameList() != null ? searchData.getGameList().size() : 0;
        } else if (sectionType == -9) {
            return searchData != null && searchData.getKeywordList() != null ? searchData.getKeywordList().size() : 0;
        } else {
            return searchData != null && searchData.getHistoryList() != null ? searchData.getHistoryList().size() : 0;
        }
    }
}

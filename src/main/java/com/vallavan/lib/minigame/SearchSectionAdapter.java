/*
 * Lists the non-empty sections of a search result as rows, in the fixed order games, keywords,
 * history. sectionTypes holds one code per section present and doubles as the view type, which
 * onCreateViewHolder passes on to SearchSectionHolder. Each row is bound with the whole SearchData
 * plus its position.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vallavan.lib.minigame.bean.SearchData;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.SearchSectionHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private IGameSwitchListener switchListener;
    // section types: -8 games, -9 keywords, -10 history
    private List<Integer> sectionTypes;
    private SearchData searchData;

    public SearchSectionAdapter(Context context, SearchData searchData, IGameSwitchListener
            switchListener) {
        this.context = context;
        this.switchListener = switchListener;
        this.searchData = searchData;

        // Example: no games, three keywords and two history entries give [-9, -10], so two rows. A
        // null searchData gives no rows.
        sectionTypes = new ArrayList<Integer>();
        if (this.searchData != null) {
            if (this.searchData.getGameList() != null && this.searchData.getGameList().size() > 0) {
                sectionTypes.add(-8);
            }
            if (this.searchData.getKeywordList() != null && this.searchData.getKeywordList().size() > 0) {
                sectionTypes.add(-9);
            }
            if (this.searchData.getHistoryList() != null && this.searchData.getHistoryList().size() > 0) {
                sectionTypes.add(-10);
            }
        }

    }


    @Override
    public int getItemCount() {
        return sectionTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchSectionHolder.create(context, parent, viewType, switchListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder gets the full SearchData, not just its own section's list.
        BaseGameHolder baseGameHolder = (BaseGameHolder)viewHolder;
        baseGameHolder.onBind(searchData, position);

    }

    /**
     * Unlike the constructor, this does not check searchData for null. It rebuilds sectionTypes by
     * the same rules and sends no change notification.
     */
    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
        sectionTypes.clear();
        if (this.searchData.getGameList() != null && this.searchData.getGameList().size() > 0) {
            sectionTypes.add(-8);
        }

        if (this.searchData.getKeywordList() != null && this.searchData.getKeywordList().size() > 0) {
            sectionTypes.add(-9);
        }

        if (this.searchData.getHistoryList() != null && this.searchData.getHistoryList().size() > 0) {
            sectionTypes.add(-10);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

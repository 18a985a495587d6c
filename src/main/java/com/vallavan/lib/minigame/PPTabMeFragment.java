/*
 * Builds the "me" tab page as a vertical list of game items, each shown by a PPGameItemHolder. The
 * items field is filled in onCreateView, and the adapter reads it for both the item count and each
 * bind. Its layout, dividers and insets match the game tab except for the layout resource it
 * inflates.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavan.lib.minigame.bean.PPGameBean;
import com.vallavan.lib.minigame.view.holder.PPGameItemHolder;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.view.recycleview.HorizontalDividerItemDecoration;

import java.util.List;

public class PPTabMeFragment extends Fragment {

    private List<PPGameBean> items;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context ctx = getContext();
        View root = inflater.inflate(MResource.getIdByName(ctx, "R.layout.leto_pp_tab_me_fragment"), container, false);
        recyclerView = (RecyclerView) root.findViewById(MResource.getIdByName(ctx, "R.id.list"));
        // Taken from PPGameBean.debugFakeList() whenever the view is rebuilt, so the page reflects
        // this call each time the tab comes back.
        items = PPGameBean.debugFakeList();
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // Light gray dividers inset 13 dp on each side, converted to pixels for the current
        // density; at density 3.0 that is about 39 px per side.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(ctx)
                .color(ColorUtil.parseColor("#F2F2F2"))
                .margin(DensityUtil.dip2px(ctx, 13), DensityUtil.dip2px(ctx, 13))
                .build());
        recyclerView.setAdapter(new PPTabMeAdapter());
        return root;
    }


    /**
     * One holder type for all rows. Row n shows items.get(n), and the adapter works only on the
     * items field.
     */
    private class PPTabMeAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((PPGameItemHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public PPGameItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return PPGameItemHolder.create(getContext(), parent, null);
        }

        public void bindHolder(@NonNull PPGameItemHolder holder, int position) {
            holder.onBind(items.get(position), position);
        }


        @Override
        public int getItemCount() {
            // Returns 0 for a null list, which keeps bindHolder from calling get on null.
            return items == null ? 0 : items.size();
        }
    }
}

/*
 * Lists task beans in a vertical RecyclerView with light gray dividers, under an optional hint
 * line. newInstance packs the list and the hint into the arguments Bundle, and onCreate unpacks
 * them into fields. onCreateView then builds the list, whose adapter reads those fields directly.
 * Keeping the data in arguments lets it come back when the system recreates the fragment.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavan.lib.minigame.bean.PPGameTaskBean;
import com.vallavan.lib.minigame.view.holder.PPGameTaskHolder;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.view.recycleview.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PPGameTaskListFragment extends Fragment {

    private List<PPGameTaskBean> tasks;
    private RecyclerView recyclerView;
    private String hint;

    /**
     * A null or empty hint is stored as "", so onCreate reads a non-null string and onCreateView
     * hides the hint view.
     */
    public static PPGameTaskListFragment newInstance(ArrayList<PPGameTaskBean> tasks, String hint) {
        PPGameTaskListFragment fragment = new PPGameTaskListFragment();
        if (TextUtils.isEmpty(hint)) {
            hint = "";
        }
        Bundle bundle = new Bundle();
        // putSerializable needs a Serializable value, which is why the parameter is an ArrayList;
        // the elements have to be serializable too.
        bundle.putSerializable("tasks", tasks);
        bundle.putString("hint", hint);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a check, so the fragment must be created through
        // newInstance.
        Bundle arg = getArguments();
        // Unchecked cast of the value stored by newInstance. It is null if null was passed, and
        // getItemCount treats that as an empty list.
        tasks = (List<PPGameTaskBean>) arg.getSerializable("tasks");
        hint = arg.getString("hint");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context ctx = getContext();

        View root = inflater.inflate(MResource.getIdByName(ctx, "R.layout.leto_pp_game_task_list_fragment"), container, false);
        recyclerView = (RecyclerView) root.findViewById(MResource.getIdByName(ctx, "R.id.list"));
        TextView hintView = (TextView) root.findViewById(MResource.getIdByName(ctx, "R.id.hint"));
        hintView.setText(hint);
        // An empty hint collapses the view with GONE, so the list moves up into its space.
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(ctx)
                .color(ColorUtil.parseColor("#F2F2F2"))
                .build());
        recyclerView.setAdapter(new PPGameTaskListAdapter());
        return root;
    }

    /**
     * All rows use one holder type. Row n binds tasks.get(n), and a null list reports 0 items, so
     * no bind is attempted.
     */
    private class PPGameTaskListAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((PPGameTaskHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public PPGameTaskHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return PPGameTaskHolder.create(getContext(), parent, null);
        }

        public void bindHolder(@NonNull PPGameTaskHolder holder, int position) {
            holder.onBind(tasks.get(position), position);
        }


        @Override
        public int getItemCount() {
            return tasks == null ? 0 : tasks.size();
        }
    }

}

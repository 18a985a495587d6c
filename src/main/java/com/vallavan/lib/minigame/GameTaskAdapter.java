/*
 * Binds a list of GameTask entries, each row to a GameTaskHolder built with the taskInfo and style
 * given at construction. Tasks are copied into the adapter's own list. setTasks replaces its
 * contents without notifying the RecyclerView.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vallavan.lib.leto.mgc.bean.GameTask;
import com.vallavan.lib.minigame.bean.GameInfo;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.GameTaskHolder;
import com.vallavan.lib.minigame.view.holder.HeaderHolder;

import java.util.ArrayList;
import java.util.List;

public class GameTaskAdapter extends RecyclerView.Adapter {
    private Context context;
    private IGameSwitchListener switchListener;
    private List<GameTask> tasks = new ArrayList<GameTask>();
    private HeaderHolder headerHolder;
    private int style;

    /**
     * Passed to each task holder when the holder is created, not when it is bound.
     */
    GameInfo taskInfo;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTaskHolder( (BaseGameHolder<GameTask>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTaskHolder (parent, viewType);
    }

    public GameTaskAdapter(Context context, GameInfo taskInfo, List<GameTask> tasks, int style,
                           IGameSwitchListener switchListener) {
        if (tasks != null) {
            this.tasks.addAll(tasks);
        }
        this.context = context;
        this.switchListener = switchListener;
        this.style = style;
        this.taskInfo = taskInfo;
    }

    public void setTasks(List<GameTask> tasks) {
        this.tasks.clear();
        // Unlike the constructor there is no null check, so tasks must not be null:
        // ArrayList.addAll throws on null, and by then the list has already been cleared.
        this.tasks.addAll(tasks);
    }

    public BaseGameHolder<GameTask> createTaskHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row is the same kind, and taskInfo and style are fixed
        // when the holder is made.
        return GameTaskHolder.create(context, parent, 0, taskInfo, style, switchListener);
    }

    public void bindTaskHolder(BaseGameHolder<GameTask> baseGameHolder, int position) {
        baseGameHolder.onBind(tasks.get(position), position);
        baseGameHolder.setHeaderHolder(headerHolder, position);
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0: tasks.size();
    }
}

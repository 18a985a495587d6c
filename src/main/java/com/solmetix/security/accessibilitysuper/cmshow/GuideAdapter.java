package com.solmetix.security.accessibilitysuper.cmshow;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The guide dialog's list: one line per permission still to fix, with a tick once fixed when
 * showStatus is set.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.Holder> {
    private final List<FixItem> items;
    private final boolean showStatus;
    private int itemSpacing;

    public GuideAdapter(List<FixItem> items, boolean showStatus) {
        this.items = items;
        this.showStatus = showStatus;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FixItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setPadding(0, itemSpacing, 0, itemSpacing);
        String name = view.getContext().getString(PermissionDisplay.getName(item.getId()));
        view.setText(showStatus && item.getStatus() == 1 ? name + " \u2713" : name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}

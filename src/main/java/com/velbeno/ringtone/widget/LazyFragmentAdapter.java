/*
 * A RecyclerView adapter where each item is a container holding a fragment from the subclass's
 * createFragment. onCreateViewHolder gives each container a random view id not yet used in the
 * activity window. The holder's attach and detach callbacks, not onBindViewHolder, add, show or
 * hide the fragment, and they find it again by a tag from toFragmentId. Each callback takes the
 * shared transaction field or begins a new one, commits it, clears the field and runs pending
 * transactions at once, so the fragment is in place before the next callback.
 */
package com.velbeno.ringtone.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetix.android.ringtone.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public abstract class LazyFragmentAdapter extends RecyclerView.Adapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    /**
     * Records every container id handed out.
     */
    private Set<Integer> attachedIds = new HashSet<>();
    private IdGenerator  idGenerator = new IdGenerator() {
        private Random random = new Random();
        @Override
        public final int nextId() {
            return Math.abs(random.nextInt());
        }
    };

    public LazyFragmentAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment createFragment(int i);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

    public final class FragmentViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
        public FragmentViewHolder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public final void onViewAttachedToWindow(View v) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // This uses the layout position, so createFragment is called again on every attach; a
            // null result returns early and leaves a begun transaction in the field for the next
            // callback to use.
            int fragmentId = toFragmentId(getLayoutPosition());
            Fragment fragment = createFragment(getLayoutPosition());
            if (fragment == null) return;

            if (fragment.isAdded()) {
                // A view can only have one parent, so an added fragment's view is detached from
                // its old container before it moves here.
                ViewGroup oldParent = (ViewGroup) fragment.getView().getParent();
                if (oldParent != null) oldParent.removeView(fragment.getView());
                ((ViewGroup) itemView).addView(fragment.getView());
                transaction.show(fragment);
            } else {
                // The tag lets onViewDetachedFromWindow and onViewRecycled find this fragment.
                transaction.replace(itemView.getId(), fragment, String.valueOf(fragmentId));
            }

            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            int adapterPosition = getLayoutPosition();
            int fragmentId = toFragmentId(adapterPosition);
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(fragmentId));
            if (fragment == null) return;

            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            if (fragment.isAdded()) {
                transaction.hide(fragment);
            } else {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
            getLayoutPosition();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvp_fragment_container, parent, false);

        // New ids are drawn until none matches an existing view in the window's decor; this is
        // only checked when the context is an Activity.
        int containerId = idGenerator.nextId();
        if (parent.getContext() instanceof Activity) {
            while (((Activity)parent.getContext()).getWindow().getDecorView().findViewById(containerId) != null) {
                containerId = idGenerator.nextId();
            }
        }
        container.findViewById(R.id.rvp_fragment_container).setId(containerId);

        this.attachedIds.add(containerId);
        return new FragmentViewHolder(container);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // remove from layout, but don't remove from cache
        FragmentViewHolder h = (FragmentViewHolder) holder;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        int fragmentId = toFragmentId(h.getAdapterPosition());
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(fragmentId));
        // The fragment stays hidden in the FragmentManager; clearing the container's children
        // below drops its view, and the next attach re-parents it through the isAdded branch.
        if (fragment != null) {
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
        if (holder.itemView instanceof ViewGroup) {
            ((ViewGroup) holder.itemView).removeAllViews();
        }
        super.onViewRecycled(holder);
    }

    protected final int toFragmentId(int i) {
        long itemId = getItemId(i);
        // Stable ids are used when the adapter has them, cut to int; otherwise the id is position
        // plus one, e.g. position 0 gives id 1.
        return (itemId == RecyclerView.NO_ID ? i + 1 : (int) itemId);
    }

    public interface IdGenerator {
        int nextId();
    }
}

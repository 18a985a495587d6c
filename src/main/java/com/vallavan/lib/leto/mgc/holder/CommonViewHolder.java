/*
 * Base for these RecyclerView row holders: each subclass fills its row from one item of type T
 * plus its position.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@Keep
public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void onBind(T data, int position);

    public View getItemView() { return itemView; }
}

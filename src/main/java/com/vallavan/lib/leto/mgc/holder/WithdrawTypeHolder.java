/*
 * Shows one withdraw method option with an icon, a name and a selected mark. bind reads the bean's
 * selected and type fields directly: selected drives the container's state and the mark's
 * visibility, and type picks the icon. Callers wire clicks with setItemClickListener.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.bean.WithdrawTypeBean;
import com.pelnefen.game.base.util.MResource;

public class WithdrawTypeHolder extends CommonViewHolder {
    private ImageView iconView, selectView;
    private TextView nameLabel;
    private FrameLayout container;

    @Override
    public void onBind(Object data, int position) {
        // data must be a WithdrawTypeBean; any other type fails the cast.
        bind((WithdrawTypeBean)data, position);
    }

    public static WithdrawTypeHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_withdraw_type_item"), null, false);
        WithdrawTypeHolder itemHolder = new WithdrawTypeHolder(itemView);
        return itemHolder;
    }

    public WithdrawTypeHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        nameLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.name"));
        iconView = itemView.findViewById(MResource.getIdByName(context, "R.id.icon"));
        selectView = itemView.findViewById(MResource.getIdByName(context, "R.id.select_view"));
        // The container, not itemView, carries the selected state.
        container = itemView.findViewById(MResource.getIdByName(context, "R.id.withdraw_type_view"));

    }

    public void setItemClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }

    public void bind(final WithdrawTypeBean item, int pos) {
        Context context = itemView.getContext();
        // Both branches set the container and the mark, so a recycled row never keeps an earlier
        // row's selection.
        if (item.selected) {
            container.setSelected(true);
            selectView.setVisibility(View.VISIBLE);
        } else {
            container.setSelected(false);
            selectView.setVisibility(View.GONE);
        }
        // type 0: weixin, type 1: bank
        if(item.type == 0){
            // Only types 0 and 1 set a drawable; any other type sets no image, so a recycled row
            // keeps its earlier icon.
            iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_mgc_withdraw_type_weixin"));
        }else if(item.type == 1){
            iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_mgc_withdraw_type_bank"));

        }
        nameLabel.setText(item.getName());
        // The position is stored as the row's tag for a click listener to read back.
        itemView.setTag(pos);
    }
}

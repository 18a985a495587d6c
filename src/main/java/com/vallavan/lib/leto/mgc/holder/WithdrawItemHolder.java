/*
 * Shows one withdraw amount option with its unit, selected state and an optional tag icon. The
 * unit starts as a default string resource, becomes the item's coin name when that is not empty,
 * and is forced to 个 for one app channel. Callers wire clicks with setItemClickListener.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.AppChannel;
import com.vallavan.lib.leto.mgc.bean.WithdrawItem;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.MResource;

public class WithdrawItemHolder extends CommonViewHolder {
    private TextView label;
    private ImageView tagIcon;

    @Override
    public void onBind(Object data, int position) {
        // data must be a WithdrawItem; any other type fails the cast.
        bind((WithdrawItem) data, position);
    }

    public static WithdrawItemHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_withdraw_item"), null, false);
        WithdrawItemHolder itemHolder = new WithdrawItemHolder(itemView);
        return itemHolder;
    }

    public WithdrawItemHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        label = itemView.findViewById(MResource.getIdByName(context, "R.id.label"));
        tagIcon = itemView.findViewById(MResource.getIdByName(context, "R.id.tag"));
    }

    public void setItemClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }

    public void bind(final WithdrawItem item, int pos) {
        // The selection is set on the whole row and reapplied on each bind, so a recycled row
        // follows the new item's flag.
        itemView.setSelected(item.isSelected());

        Context context = itemView.getContext();
        String moneyUnit = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_dollar"));
        if (!TextUtils.isEmpty(item.getCoin_name())) {
            moneyUnit = item.getCoin_name();
        }
        // The channel check comes last, so it overrides any coin name.
        if (BaseAppUtil.getChannelID(context).equals(AppChannel.BUSHUBAO.getValue())) {
            moneyUnit = "个";
        }
        
        // Prices under 1 keep one decimal, so 0.5 shows as 0.5; other prices are cast to int,
        // which drops any fraction, so 10.0 shows as 10 and 2.5 as 2.
        if(item.getPrice()<1){
            label.setText(String.format("%.1f%s", item.getPrice(), moneyUnit));
        }else{
            label.setText(String.format("%d%s", (int) item.getPrice(), moneyUnit));
        }
        itemView.setTag(pos);
        // Point type 2 shows the tag icon; any other type hides it, which also resets a recycled
        // row.
        if (item.getPoint_type() == 2) {
            tagIcon.setVisibility(View.VISIBLE);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }
}

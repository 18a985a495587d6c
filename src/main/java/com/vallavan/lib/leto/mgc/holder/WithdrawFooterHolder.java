/*
 * Footer row that shows one string between dashes.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnefen.game.base.util.MResource;

public class WithdrawFooterHolder extends CommonViewHolder {
    private TextView label;

    public static WithdrawFooterHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_withdraw_history_footer"), null, false);
        WithdrawFooterHolder itemHolder = new WithdrawFooterHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBind(Object data, int position) {
        // data must be a String; any other type fails the cast.
        bindText((String) data, position);
    }

    public WithdrawFooterHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "R.id.label"));
    }

    public void bindText(final String text, int pos) {
        // Text No more shows as -- No more --, and a null text shows as -- null --.
        label.setText(String.format("-- %s --", text));
    }
}

/*
 * Shows one bank name string in a label whose selected state callers switch with setSelected.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnefen.game.base.util.MResource;

public class WithdrawBankHolder extends CommonViewHolder {
    private TextView label;

    @Override
    public void onBind(Object data, int position) {
        // data must be a String; any other type fails the cast.
        showText((String) data, position);
    }

    public static WithdrawBankHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_withdraw_bank_item"), null, false);
        WithdrawBankHolder itemHolder = new WithdrawBankHolder(itemView);
        return itemHolder;
    }

    public WithdrawBankHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "R.id.label"));
    }

    /**
     * The selection goes on the label, not on itemView, so only the label shows it.
     */
    public void setSelected(boolean selected) {
        label.setSelected(selected);
    }

    public void showText(String item, int pos) {
        label.setText(item);
        // The position is stored as the row's tag for code that reads it back.
        itemView.setTag(pos);
    }
}

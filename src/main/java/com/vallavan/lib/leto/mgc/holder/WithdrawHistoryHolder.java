/*
 * Shows one withdraw record: its creation time, a status label, its description and the amount
 * with a currency unit. The status code picks a string resource, and the unit is the record's coin
 * name or, failing that, a default string resource.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.bean.WithdrawHistory;
import com.pelnefen.game.base.util.MResource;

public class WithdrawHistoryHolder extends CommonViewHolder {
    private TextView timeLabel, moneyLabel, stateLabel, descLabel;

    @Override
    public void onBind(Object data, int position) {
        // data must be a WithdrawHistory; any other type fails the cast.
        bind((WithdrawHistory)data, position);
    }

    public static WithdrawHistoryHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_withdraw_history_item"), null, false);
        WithdrawHistoryHolder itemHolder = new WithdrawHistoryHolder(itemView);
        return itemHolder;
    }

    public WithdrawHistoryHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        timeLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.time"));
        stateLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.state"));
        descLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.desc"));
        moneyLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.money"));
    }

    public void bind(final WithdrawHistory item, int pos) {
        // The time is shown exactly as the record holds it, with no date formatting here.
        timeLabel.setText(item.getCreate_time());

        Context context = itemView.getContext();
        switch (item.getStatus()) {
            case 2:
                // setText gets a string resource id here, so the label shows that resource's text.
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_processing"));
                break;
            case 3:
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_rejected"));
                break;
            case 4:
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_fail"));
                break;
            case 5:
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_transfer_ok"));
                break;
            case 6:
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_transfer_fail"));
                break;
            default:
                // Any status outside 2 to 6, including 0, 1 or a negative, shows the review text.
                stateLabel.setText(MResource.getIdByName(context, "R.string.leto_mgc_withdraw_review"));
                break;
        }

        descLabel.setText(item.getContent());

        // TextUtils.isEmpty covers both null and an empty coin name, and either falls back to the
        // default unit string.
        String moneyUnit = TextUtils.isEmpty(item.getCoin_name()) ? context.getString(MResource.getIdByName(context, "R.string.leto_mgc_dollar")) : item.getCoin_name();
        // Always one decimal place: amount 5 shows as 5.0 and amount 0.5 as 0.5, each followed by
        // the unit.
        moneyLabel.setText(String.format("%.1f%s", item.getAmount(), moneyUnit));
    }
}

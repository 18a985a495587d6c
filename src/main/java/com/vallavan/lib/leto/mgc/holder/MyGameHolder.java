/*
 * Shows one played game as a rounded icon and its name; tapping the icon launches that mini game
 * by its id, using the played-list scene.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;

@Keep
public class MyGameHolder extends CommonViewHolder<GameModel> {
    private GameModel _model;
    private TextView _nameLabel;
    private ImageView _iconView;

    @Override
    public void onBind(GameModel data, int position) {
        // The click handler reads this field, so the icon launches only the game from the latest
        // bind.
        _model = data;
        // The icon is loaded with a corner radius argument of 12.
        GlideUtil.loadRoundedCorner(itemView.getContext(), data.getIcon(), _iconView, 12);
        _nameLabel.setText(data.getName());
    }

    public static MyGameHolder create(Context context) {
        View itemView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_mgc_list_item_my_game"), null, false);
        MyGameHolder gameHolder = new MyGameHolder(itemView);
        return gameHolder;
    }

    public MyGameHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        _iconView = itemView.findViewById(MResource.getIdByName(context, "R.id.icon"));
        _nameLabel = itemView.findViewById(MResource.getIdByName(context, "R.id.name"));

        // Set once in the constructor, not on each bind; it reads _model at click time, so a
        // recycled holder launches the game it currently shows.
        _iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game id is turned into a string, and an empty string is passed ahead of it.
                Leto.getInstance().jumpMiniGameWithAppId(itemView.getContext(), "", String.valueOf(_model.getId()), LetoScene.PLAYED_LIST);
            }
        });
    }
}

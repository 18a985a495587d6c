/*
 * User profile with non-null string defaults and nested counters and relation. Its helpers yield a
 * displayable name and an avatar URL even when the data is missing. Equality and hashing use
 * userId alone and require exactly the same class.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.NonNull;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserProfile implements Serializable {

    private static final long serialVersionUID = -8952452379175488381L;

    /**
     * Points at a raw image resource bundled with the app, used whenever no avatar URL is
     * available.
     */
    public static final String DEFAULT_AVATAR_URL = "android.resource://com.solmetix.android.ringtone/" + R.raw.ic_user;

    @NonNull
    public String userId = "";

    @NonNull
    public String userText = "";

    @NonNull
    public String cityCode = "";

    public int sex;

    public List<CdnNode> avatarUrl = new ArrayList<>();

    public List<CdnNode> profileBackgroundUrl = new ArrayList<>();

    public long registerTs;

    public long birthTs;

    @NonNull
    public UserCount count = new UserCount();

    @NonNull
    public UserRelation relation = new UserRelation();

    @NonNull
    public String nickName = "";

    public String bindKuaishouNickName = "";

    public String bindKuaishouId = "";

    public String kuaishouId = "";

    @NonNull
    public String safeNickName(){
        // An empty nickname falls back to a prefixed id; for userId "42" this returns "66ID_42".
        if(TextUtils.isEmpty((CharSequence) this.nickName)){
            return "66ID_" + userId;
        }
        return this.nickName;
    }

    @NonNull
    public String headUrl() {
        // Only the first CDN node is used; a null or empty list, or a null URL from that node,
        // gives the default avatar.
        if (this.avatarUrl == null || this.avatarUrl.size() == 0) {
            return DEFAULT_AVATAR_URL;
        }
        String url = this.avatarUrl.get(0).getUrl();
        return url == null ? DEFAULT_AVATAR_URL : url;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.userId);
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // UserProfile.
        return o != null && o.getClass() == this.getClass() && java.util.Objects.equals(this.userId, ((UserProfile) o).userId);
    }
}

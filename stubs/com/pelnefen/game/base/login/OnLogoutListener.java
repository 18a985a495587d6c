// Stand-in for the Leto mini-game SDK's logout callback (not served); Leto keeps the one set.
package com.pelnefen.game.base.login;

public interface OnLogoutListener {
}

// Stand-in for the Leto mini-game SDK's login callback (not served); Leto keeps the one set.
package com.pelnefen.game.base.login;

public interface OnLoginListener {
}

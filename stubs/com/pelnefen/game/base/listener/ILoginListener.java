// Stand-in for the Leto mini-game SDK's host login listener (not served); Leto keeps the one set.
package com.pelnefen.game.base.listener;

public interface ILoginListener {
}

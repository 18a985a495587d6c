// Stand-in for the Leto mini-game SDK's game-centre exit callback (not served); Leto keeps the one set.
package com.vallavan.lib.leto.listener;

public interface IGameCenterExitCallBack {
}

// Stand-in for the Leto mini-game SDK's exit listener (not served); Leto keeps the one set.
package com.vallavan.lib.leto.listener;

public interface IExitListener {
}

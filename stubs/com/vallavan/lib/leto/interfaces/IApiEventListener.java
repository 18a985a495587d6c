// Stand-in for the Leto mini-game SDK's API event listener (not served); Leto keeps the one set.
package com.vallavan.lib.leto.interfaces;

public interface IApiEventListener {
}

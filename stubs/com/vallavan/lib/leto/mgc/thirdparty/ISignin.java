// Stand-in for the Leto mini-game SDK's sign-in hook (not served); Leto keeps the one set.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface ISignin {
}

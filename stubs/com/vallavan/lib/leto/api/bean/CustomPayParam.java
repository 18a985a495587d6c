// Stand-in for the Leto mini-game SDK's custom payment parameters (not served).
package com.vallavan.lib.leto.api.bean;

public class CustomPayParam {
}

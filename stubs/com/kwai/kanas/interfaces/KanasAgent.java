// Stand-in for the Kanas SDK's agent (com.kwai.kanas.interfaces.KanasAgent): who is logging.
package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

public interface KanasAgent {
    String userId();

    Location location();

    Map<String, String> abTestConfig();

    default String sid() {
        return null;
    }

    default String token() {
        return null;
    }
}

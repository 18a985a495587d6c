// Stand-in for the Leto mini-game SDK's close-the-running-game event (not served), posted on the
// default EventBus.
package com.pelnefen.game.base.event;

public class CloseTopAppEvent {
}

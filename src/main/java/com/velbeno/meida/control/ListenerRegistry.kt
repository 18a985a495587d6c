/*
 * Keeps an ordered list of marker-interface listeners and skips any listener already present by
 * equality.
 */
package com.velbeno.meida.control

import java.util.LinkedList

class ListenerRegistry {
  interface Listener

  private val listeners: LinkedList<Listener> = LinkedList()
  fun addListener(listener: Listener) {
    if (!listeners.contains(listener)) listeners.add(listener)
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }
}

/*
 * Holds a public mutable linked list of objects implementing the empty Listener marker interface.
 */
package com.velbeno.meida.plugins

import java.util.LinkedList

class ListenerRegistry {

  // 各种监听
  val listeners = LinkedList<Listener>()

  /**
   * Listener 监听接口
   */
  interface Listener
}

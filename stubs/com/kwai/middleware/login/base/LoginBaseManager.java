// Stands in for the Kwai login SDK's base manager: holds the app's login plugin once it is set up.
package com.kwai.middleware.login.base;

public final class LoginBaseManager {
  private static final LoginBaseManager INSTANCE = new LoginBaseManager();
  private LoginPlugin plugin;

  public static LoginBaseManager get() {
    return INSTANCE;
  }

  public synchronized void init(LoginPlugin plugin) {
    this.plugin = plugin;
  }

  /** Throws IllegalStateException until a plugin has been set with init. */
  public synchronized void checkInitialized() {
    if (plugin == null) {
      throw new IllegalStateException("login plugin not set");
    }
  }

  public synchronized LoginPlugin getPlugin() {
    return plugin;
  }
}

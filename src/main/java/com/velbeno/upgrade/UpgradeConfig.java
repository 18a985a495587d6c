package com.velbeno.upgrade;

/** How often and how late an upgrade check runs. */
public final class UpgradeConfig {
  /** Least time between two checks, in ms. */
  public final long interval;
  /** Wait before a check runs, in ms. */
  public final long delay;

  private UpgradeConfig(Builder builder) {
    interval = builder.interval;
    delay = builder.delay;
  }

  /** Once a day, without delay, unless changed. */
  public static Builder defaultConfig() {
    return new Builder();
  }

  public static final class Builder {
    private long interval = 24 * 60 * 60 * 1000L;
    private long delay;

    public Builder setInterval(long interval) {
      this.interval = interval;
      return this;
    }

    public Builder setDelay(long delay) {
      this.delay = delay;
      return this;
    }

    public UpgradeConfig build() {
      return new UpgradeConfig(this);
    }
  }
}

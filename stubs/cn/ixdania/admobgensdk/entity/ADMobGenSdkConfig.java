// Stand-in for the ADMobGen start-up settings (not served).
package cn.ixdania.admobgensdk.entity;

public final class ADMobGenSdkConfig {
  public final String appId;
  public final String[] platforms;

  private ADMobGenSdkConfig(Builder builder) {
    appId = builder.appId;
    platforms = builder.platforms;
  }

  public static final class Builder {
    private String appId;
    private String[] platforms = new String[0];

    public Builder appId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder platforms(String... platforms) {
      this.platforms = platforms;
      return this;
    }

    public ADMobGenSdkConfig build() {
      return new ADMobGenSdkConfig(this);
    }
  }
}

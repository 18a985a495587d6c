package com.velbeno.gifshow.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velbeno.gifshow.push.api.PushInitializer;
import com.velbeno.gifshow.push.model.PushMessageData;

/**
 * The facade the vendor channels and the app's workers call. It plays PushSdk's part under the
 * other API: parsing, token registration and message intents are handed to PushSdk.
 */
public final class PushManager {
  public static final class Holder {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
      return instance;
    }
  }

  public static PushManager getInstance() {
    return Holder.getInstance();
  }

  /** Answers what a channel may do, from the PushSdk host and the initializer. */
  public final class ChannelConfig {
    public Context getContext(PushChannel channel) {
      return getChannelContext(channel);
    }

    public boolean isEnabled(PushChannel channel) {
      PushSdk sdk = PushSdk.getInstance();
      return sdk.config == null || sdk.config.isChannelEnabled(channel);
    }

    public boolean isChannelEnabled(PushChannel channel) {
      return isEnabled(channel);
    }

    public boolean isPushEnabled(PushChannel channel) {
      return isEnabled(channel) && isPushOn();
    }

    public Class<? extends PushMessageData> getPushMessageDataType() {
      PushSdk sdk = PushSdk.getInstance();
      return sdk.config == null ? PushMessageData.class : sdk.config.getMessageClass();
    }
  }

  public static final class ErrorHandler {
    public void handleError(PushChannel channel, Throwable e) {
      Log.e("push", "push channel " + channel + " failed", e);
    }

    public void reportError(PushChannel channel, Throwable e) {
      Log.e("push", "push message from " + channel + " failed", e);
    }
  }

  public final ChannelConfig initConfig = new ChannelConfig();
  public final ChannelConfig contextProvider = initConfig;
  private final ErrorHandler errorHandler = new ErrorHandler();
  private PushInitializer initializer;
  private Application application;

  private PushManager() {}

  public void setInitializer(PushInitializer initializer) {
    this.initializer = initializer;
  }

  public void init(Application application) {
    this.application = application;
  }

  /** Push is on unless the app's initializer has switched it off. */
  public boolean isPushOn() {
    return initializer == null || initializer.isEnabled();
  }

  public boolean isDebug() {
    return initializer != null && initializer.isDebug();
  }

  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  public ChannelConfig getChannelConfig() {
    return initConfig;
  }

  public Context getChannelContext(PushChannel channel) {
    PushSdk sdk = PushSdk.getInstance();
    if (sdk.config != null) {
      return sdk.getContext();
    }
    if (initializer != null && initializer.getContext() != null) {
      return initializer.getContext();
    }
    return application;
  }

  public PushMessageData parseContent(String content) {
    return PushSdk.getInstance().parseMessage(content);
  }

  public void saveRegId(PushChannel channel, String regId) {
    PushSdk.getInstance().postRegister(channel, regId);
  }

  public void registerChannelToken(PushChannel channel, String token) {
    PushSdk.getInstance().postRegister(channel, token);
  }

  /** Registers the saved vendor tokens with the backend again. */
  public void register() {
    PushSdk.getInstance().runWhenReady();
  }

  /** The tokens belong to the signed-in user, so they are registered again under the new one. */
  public void onAccountChanged() {
    PushSdk.getInstance().runWhenReady();
  }

  public void handleIntent(Intent intent, Object extra) {
    PushSdk.handleMessageIntent(intent);
  }
}

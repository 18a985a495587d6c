/*
 * Keeps the latest clipboard text in a lazily created singleton and hands it out once per
 * subscription. The clipboard is rechecked whenever HomeActivity resumes and on each subscribe. A
 * changed first item is stored in lastText, written back as plain text, and announced to every
 * pending listener, each of which emits lastText and completes. ClipboardListenerRemover takes a
 * listener back out of the list when its subscription ends.
 */
package com.velbeno.ringtone;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;
import android.support.annotation.NonNull;

import com.kwai.app.lifecycle.ActivityCallback;
import com.kwai.app.toast.ToastUtils;
import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final public class ClipboardWatcher {
	/**
	 * 粘贴板
	 */
	ClipboardManager clipboardManager;

	/**
	 * Starts empty and is reset to the empty string when the clip has no text, so the equals check
	 * never sees null here.
	 */
	@NonNull
	CharSequence lastText = "";
	List<OnPrimaryClipChangedListener> listeners = new ArrayList<>();
	private static ClipboardWatcher instance;

    private boolean checkClipboard() {
        final ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item lastItem = clipData.getItemAt(0);
            CharSequence nowText = lastItem.coerceToText(Application.getAppContext());
            if (!lastText.equals(nowText)) {
                lastText = nowText == null ? "" : nowText.toString();

                //粘贴到剪切板
                ClipData data = ClipData.newPlainText("text", lastText);
                clipboardManager.setPrimaryClip(data);

                // Listeners may remove themselves while being notified, so iterate over a copy
                for (OnPrimaryClipChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onPrimaryClipChanged();
                }
                return true;
            }
        }
        return false;
    }

	private ClipboardWatcher(ClipboardManager clipboardManager) {
		this.clipboardManager = clipboardManager;
        Application.getAppContext().registerLifecycleCallback(new ActivityCallback<HomeActivity>(HomeActivity.class) {
            @Override
            public void onResumed(HomeActivity activity) {
                super.onResumed(activity);
                checkClipboard();
            }
        });
	}
	
	/**
	 * Synchronized so concurrent first calls create only one watcher and register only one resume
	 * callback.
	 */
	public static synchronized ClipboardWatcher getInstance() {
		if (instance == null) {
			ClipboardManager clipboardManager = (ClipboardManager) Application.getAppContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			instance = new ClipboardWatcher(clipboardManager);
		}
		return instance;
	}

	public final Observable<CharSequence> observePrimaryClip() {
		return Observable.create(new ObservableOnSubscribe<CharSequence>() {
			@Override
			public void subscribe(final ObservableEmitter<CharSequence> e) throws Exception {
				final OnPrimaryClipChangedListener listener = new OnPrimaryClipChangedListener() {
					@Override
					public void onPrimaryClipChanged() {
						clipboardManager.removePrimaryClipChangedListener(this);
						e.onNext(lastText);
						e.onComplete();
					}
				};
				// Completing the emitter disposes it in RxJava 2, which runs the remover, so
				// finished subscriptions do not linger in listeners.
				e.setCancellable(new ClipboardListenerRemover(ClipboardWatcher.this, listener));
				listeners.add(listener);
                // If the clip changed, checkClipboard has already fired the listener just added;
                // otherwise the current lastText is emitted directly, so each subscriber gets
                // exactly one value.
                if (!checkClipboard()) {
                    e.onNext(lastText);
                    e.onComplete();
                }
			}
		});
	}

	public static Function<CharSequence, String> urlExtractor() {
		return UrlExtractor.INSTANCE;
	}

	/**
	 * Leaves lastText unchanged, so unless the text equals it, the next check treats the copied
	 * text as new and notifies listeners.
	 */
	public final void copyText(String text) {
		try{
			ClipData clipData = ClipData.newPlainText("text", text);
			clipboardManager.setPrimaryClip(clipData);
			ToastUtils.show(R.string.copy_success);
		} catch (Throwable e){
			e.printStackTrace();
			ToastUtils.show(R.string.copy_failed);
		}
	}

}

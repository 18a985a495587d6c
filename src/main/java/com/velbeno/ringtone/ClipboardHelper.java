/*
 * Wraps the system clipboard as a lazily created singleton that caches the last text it saw.
 * Whenever HomeActivity resumes, and whenever observePrimaryClip() is subscribed, the first clip
 * item is coerced to text; if it differs from the cache, the cache is updated, the clip is
 * rewritten as plain text and every registered listener is notified. Each observer gets one value,
 * the cached text, and then completion. The listeners list and text are package-visible state
 * shared with ListenerCanceller, which removes a listener when its subscription ends.
 */
package com.velbeno.ringtone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.kwai.app.lifecycle.ActivityCallback;
import com.kwai.app.toast.Toaster;
import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class ClipboardHelper {
    private static ClipboardHelper instance;

    /**
     * Never null: a null coerced result is stored as an empty string, and other results are stored
     * through toString().
     */
    @NonNull
    CharSequence text = "";

    /**
     * Listeners waiting for the next detected change; observePrimaryClip() adds to it and
     * ListenerCanceller removes from it.
     */
    List<ClipboardManager.OnPrimaryClipChangedListener> listeners = new ArrayList<>();
    ClipboardManager clipboard;

    /**
     * Registering the HomeActivity callback here means the clipboard check runs on each resume of
     * that activity once getInstance() has first been called.
     */
    private ClipboardHelper(ClipboardManager clipboardManager) {
        clipboard = clipboardManager;
        Application.getAppContext().registerLifecycleCallback(new ActivityCallback<HomeActivity>(HomeActivity.class) {

            @Override
            public void onResumed(HomeActivity activity) {
                super.onResumed(activity);
                ClipData clip = clipboard.getPrimaryClip();
                // An empty or missing clip changes nothing and notifies no one.
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence text = clip.getItemAt(0).coerceToText(Application.getAppContext());
                    if (!ClipboardHelper.this.text.equals(text)) {
                        ClipboardHelper.this.text = text == null ? "" : text.toString();
                        // Replaces the system clip with a plain-text copy of the cached value,
                        // labelled "text".
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", ClipboardHelper.this.text));
                        // listeners may remove themselves when notified
                        for (ClipboardManager.OnPrimaryClipChangedListener listener : new ArrayList<>(listeners)) {
                            listener.onPrimaryClipChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized lazy creation; it needs Application.getAppContext() to be non-null, so it must
     * not be called before Application.onCreate has run.
     */
    public synchronized static ClipboardHelper getInstance() {
        if (instance == null) {
            ClipboardManager clipboardManager = (ClipboardManager)
                    Application.getAppContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            instance = new ClipboardHelper(clipboardManager);
        }
        return instance;
    }

    /**
     * Returns the shared UrlExtractor, which yields the first link in the text or throws when
     * there is none.
     */
    public static Function<CharSequence, String> getUrlExtractor() {
        return UrlExtractor.INSTANCE;
    }

    /**
     * Any Throwable from setPrimaryClip is printed and turned into a failure toast instead of
     * propagating; the cache is not touched, so the copied text is detected as a change on the
     * next check.
     */
    public final void copyText(String text) {
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            Toaster.showShort(R.string.copy_success);
        } catch (Throwable e) {
            e.printStackTrace();
            Toaster.showShort(R.string.copy_failed);
        }
    }

    @NonNull
    public final CharSequence getText() {
        return text;
    }

    /**
     * Each subscription registers a one-shot listener, then performs the same comparison as the
     * resume callback. If the clip changed, the notification loop reaches the new listener, which
     * emits the fresh text and completes; otherwise the cached text is emitted directly, and
     * isTextChanged keeps the first case from emitting twice.
     */
    public final Observable<CharSequence> observePrimaryClip() {
        return Observable.create(new ObservableOnSubscribe<CharSequence>() {
                            @Override
                            public void subscribe(final ObservableEmitter<CharSequence> emitter) {
                                final ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
                                    @Override
                                    public void onPrimaryClipChanged() {
                                        clipboard.removePrimaryClipChangedListener(this);
                                        // Emits the cache rather than the clip, so subscribers see
                                        // the text exactly as it was stored above.
                                        emitter.onNext(text);
                                        emitter.onComplete();
                                    }
                                };
                                // Completion or disposal runs the canceller, which drops this
                                // listener from the shared list; that is why the notification
                                // loops iterate over a copy.
                                emitter.setCancellable(new ListenerCanceller(ClipboardHelper.this, listener));
                                // Added before the clipboard is read so that a change found by
                                // this same subscription notifies it.
                                listeners.add(listener);

                                boolean isTextChanged = false;
                                ClipData clip = clipboard.getPrimaryClip();
                                if (clip != null && clip.getItemCount() > 0) {
                                    CharSequence text = clip.getItemAt(0).coerceToText(Application.getAppContext());
                                    if (!ClipboardHelper.this.text.equals(text)) {
                                        ClipboardHelper.this.text = text == null ? "" : text.toString();
                                        clipboard.setPrimaryClip(ClipData.newPlainText("text", ClipboardHelper.this.text));
                                        // listeners may remove themselves when notified
                                        for (ClipboardManager.OnPrimaryClipChangedListener listener2 : new ArrayList<>(listeners)) {
                                            listener2.onPrimaryClipChanged();
                                        }
                                        isTextChanged = true;
                                    }
                                }
                                if (!isTextChanged) {
                                    emitter.onNext(text);
                                    emitter.onComplete();
                                }
                            }
                        }
        );
    }

}

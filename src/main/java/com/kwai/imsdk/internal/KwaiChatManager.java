/*
 * Keeps one conversation's message list in memory and runs outgoing messages through a staged send
 * pipeline. Sending turns a message into a chain of stage objects: Created, insert into local
 * storage, property interceptors, file upload, then the server send; each stage is built on the IO
 * scheduler. Every stage object reaches the subscriber, whose handle method logs it, records a
 * status and posts callbacks to the main thread. Any stage error becomes a FailedStage instead of
 * breaking the chain. Loading pages mixes local queries with remote pulls, tracked by the remote
 * flags and a seq cursor in the shared MessageCache, which onMessagesChanged also keeps current.
 */
package com.kwai.imsdk.internal;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.sdk.client.MessageSDKException;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.MessageCallback;
import com.kwai.imsdk.OnKwaiMessageChangeListener;
import com.kwai.imsdk.chat.KwaiChatDisposer;
import com.kwai.imsdk.internal.biz.MessageBizHelper;
import com.kwai.imsdk.internal.client.MessageClient;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.data.FailureException;
import com.kwai.imsdk.internal.data.ImMessagePullResult;
import com.kwai.imsdk.internal.data.PullCursor;
import com.kwai.imsdk.internal.data.SendResponse;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.file.LocalFileChecker;
import com.kwai.imsdk.internal.storage.DbManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.FileUploadHelper;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.MessageListUtils;
import com.kwai.imsdk.internal.util.SendCallback;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.middleware.azeroth.utils.Checks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 轻量级的ChatManager</p>
 */

public class KwaiChatManager extends OnKwaiMessageChangeListener {

    /**
     * Held by saveMessage, so reminder setup and the storage insert for this conversation happen
     * one message at a time.
     */
    private final Object insertLock = new Object();
    /**
     * Held only around the client's sendMessage call in sendToServer, so this manager sends one
     * request at a time.
     */
    private final Object stageLock = new Object();

    private final String appKey;
    private final String appId;

    /**
     * Together with targetType, this picks the conversation: onMessagesChanged drops any message
     * whose target or type differs, and every local query and remote pull is scoped by this pair.
     */
    private final String target;
    private final int targetType;

    /**
     * Gets the filtered change list after the cache has been updated; when null, changes only
     * reach the cache.
     */
    @Deprecated
    @Nullable
    private OnKwaiMessageChangeListener changeListener;

    /**
     * Mirrored into messageCache.remoteHasMore by setRemoteHasMore; loadOlderPage returns an empty
     * page when both this and remoteExhausted are set.
     */
    private volatile boolean remoteHasMore = false;
    /**
     * Set when a local descending query finds nothing or a remote top-up pull fails; while true,
     * loadOlderPage skips local storage and pulls from the remote.
     */
    private volatile boolean remoteExhausted = false;
    /**
     * While true, loadLocalDescending returns local rows even if there are fewer than requested,
     * without a remote top-up; it turns false after the first call.
     */
    private volatile boolean firstLoad = true;
    /**
     * Stays -1 until initReadSeq runs; a newer load with a negative seq starts from this value,
     * and loadNewer treats a negative start as seq 1.
     */
    private long readSeq = -1;
    /**
     * Highest seq seen while the cache was incomplete, used by isCacheComplete; onMessagesChanged
     * resets it to -1 once the cache is complete.
     */
    private long maxSeq = -1;

    /**
     * Holds the loaded messages, the pending pull cursor, the read seq and the remote flag for
     * this conversation; load, send and change paths all write to it.
     */
    private final MessageCache messageCache = new MessageCache();
    /**
     * A seq in this set makes the next checkCancelled call fail that message with -120 and removes
     * it, so each mark aborts at most one stage.
     */
    private final Set<Long> cancelledClientSeqs = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    public KwaiChatManager(String appKey, String appId, int targetType, String target) {
        this.appKey = appKey;
        this.appId = appId;
        this.target = target;
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetType() {
        return targetType;
    }

    /**
     * Resets only the paging flags, so the next older load starts again from local storage;
     * readSeq, maxSeq and the cache keep their values.
     */
    void clearState() {
        remoteHasMore = false;
        remoteExhausted = false;
        firstLoad = true;
    }

    /**
     * Used in place of a null listener so the pipeline and the stages can call it without null
     * checks.
     */
    private static final MessageCallback emptyListener = new MessageCallback() {
        @Override
        public void onSuccess(BaseMsg msg) {
        }

        @Override
        public void onError(@Nullable BaseMsg message, int error_code, String error_msg) {
        }
    };

    /**
     * Runs the full pipeline, insert stage included, because createStagedMessage always starts at
     * CreatedStage. A null message is reported with -116 at once on the calling thread.
     */
    public void sendWithCallback(BaseMsg msg, MessageCallback listener) {
        if (listener == null) {
            listener = emptyListener;
        }
        if (msg == null) {
            listener.onError(null, -116, "");
            return;
        }

        // Drops any old cancel mark for this seq, so a cancel from an earlier try does not abort
        // this one.
        cancelledClientSeqs.remove(msg.getClientSeq());

        runPipeline(Observable.just(msg), listener);
    }

    /**
     * Like sendWithCallback, but first adds the message to the in-memory cache; a cache failure
     * goes to the subscribe error handler as -1 with a null message.
     */
    @SuppressLint("CheckResult")
    public void insertAndSend(BaseMsg msg, MessageCallback listener) {
        if (listener == null) {
            listener = emptyListener;
        }
        if (msg == null) {
            listener.onError(null, -116, "");
            return;
        }

        cancelledClientSeqs.remove(msg.getClientSeq());

        // fromCallable delays caching until the pipeline subscribes, so the cache add runs inside
        // the stream.
        runPipeline(Observable.fromCallable(() -> cacheAndReturn(msg)), listener);
    }

    private BaseMsg cacheAndReturn(BaseMsg msg) throws Exception {
        cacheMessage(msg);
        return msg;
    }

    /**
     * Each flatMap starts its stage only when it sees the stage before it, and passes every other
     * stage through unchanged. So for one message the subscriber sees Created, Insert, Inserted,
     * Preprocess, Preprocessed, UploadStart, any progress, Uploaded, Send, maybe Sending, and then
     * Sent, or a FailedStage at the point of failure. Only errors not turned into a FailedStage
     * reach the error handler.
     */
    @SuppressLint("CheckResult")
    private void runPipeline(@NonNull Observable<BaseMsg> src, @NonNull MessageCallback listener) {
        src
                .map(this::createStagedMessage)
                .flatMap(this::runInsertStage)
                .flatMap(this::runPreprocessStage)
                .flatMap(this::runUploadStage)
                .flatMap(this::runSendStage)
                .subscribe(m -> notifyResult(listener, m), t -> Checks.postToMain(() -> listener.onError(null, -1, "")));
    }

    /**
     * Static, so shared by all managers: the last status per client seq, 1 at Preprocess, 2 at
     * UploadStart and 3 at Send, removed by SentStage and FailedStage.
     */
    private static final Map<Long, Integer> statusByClientSeq = new ConcurrentHashMap<>();

    /**
     * Stores the status at once, then publishes the seq on the main thread so subscribers to
     * clientSeqSubject can read the new status.
     */
    private void recordStatus(@NonNull BaseMsg message, int status) {
        statusByClientSeq.put(message.getClientSeq(), status);
        Checks.postToMain(() -> emitClientSeq(message));
    }

    /**
     * Publishes the client seq of each message whose status changed; emitted only from the main
     * thread via recordStatus.
     */
    private final Subject<Long> clientSeqSubject = PublishSubject.create();

    private void emitClientSeq(@NonNull BaseMsg message) {
        clientSeqSubject.onNext(message.getClientSeq());
    }

    /**
     * This and the Insert and Inserted stages only log; they carry stage identity so applyStage
     * can tell when to start the next step.
     */
    private final class CreatedStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Created");
        }
    }

    private final class InsertStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Insert");
        }
    }

    private final class InsertedStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Inserted");
        }
    }

    private final class PreprocessStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Preprocess");
            // Recorded only when the preprocess step starts, not at Created or Insert.
            recordStatus(message, 1);
        }
    }

    private final class PreprocessedStage implements MessageStage {
         @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Preprocessed");
        }
    }

    private final class UploadStartStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "UploadStart");
            recordStatus(message, 2);
        }
    }

    /**
     * Emitted once per distinct percentage; progress is 0 to 100 as computed by uploadFiles or
     * uploadLocalFile.
     */
    private final class UploadProgressStage implements MessageStage {

        final int progress;

        UploadProgressStage(int progress) {
            this.progress = progress;
        }

        /**
         * Equal by progress alone, so distinctUntilChanged on StagedMessage drops a repeat like 40
         * then 40 for the same message; every other stage uses identity equality and is never
         * dropped.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj.getClass() != UploadProgressStage.class) {
                return false;
            }

            final UploadProgressStage dup = (UploadProgressStage) obj;

            return dup.progress == progress;
        }

        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Upload: " + progress);

            // Updates the upload manager at once on the pipeline thread; only the listener
            // callback is posted to the main thread.
            UploadManager.getInstance().updateProgress(message, progress);

            Checks.postToMain(() -> notifyUpload(listener, message));
        }

        private void notifyUpload(@NonNull MessageCallback l, @NonNull BaseMsg message) {
            // Progress stages are created only from UploadableMsg uploads, so the cast holds.
            l.onUploadProgress((UploadableMsg) message, progress);
        }
    }

    /**
     * Clears the upload manager's per-message state once every file has a remote URL.
     */
    private final class UploadedStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Uploaded");
            UploadManager.clear(message);
        }
    }

    /**
     * Emitted just before the server request, after the cancel check; the listener's onSend runs
     * on the main thread.
     */
    private final class SendStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Send");
            recordStatus(message, 3);
            Checks.postToMain(() -> notifySend(listener, message));
        }

        private void notifySend(@NonNull MessageCallback l, @NonNull BaseMsg message) {
            l.onSend(message);
        }
    }

    /**
     * Emitted from the send callback and only forwarded to the listener; it does not change the
     * recorded status.
     */
    private final class SendingStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Sending");

            Checks.postToMain(() -> notifySending(listener, message));
        }

        private void notifySending(@NonNull MessageCallback l, @NonNull BaseMsg message) {
            l.onSending(message);
        }
    }

    /**
     * Final stage on success: drops the status entry and any cancel mark, then posts onSuccess.
     */
    private final class SentStage implements MessageStage {
        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Sent");
            statusByClientSeq.remove(message.getClientSeq());
            cancelledClientSeqs.remove(message.getClientSeq());

            Checks.postToMain(() -> notifySent(listener, message));
        }

        private void notifySent(@NonNull MessageCallback l, @NonNull BaseMsg message) {
            l.onSuccess(message);
        }
    }

    /**
     * Built by onStageError with the error that ended the stage; it matches no stage target, so it
     * passes through the later flatMaps and reaches the subscriber.
     */
    private final class FailedStage implements MessageStage {
        final Throwable t;

        FailedStage(Throwable t) {
            this.t = t;
        }

        @Override
        public void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
            logStage(message, "Failed");
            statusByClientSeq.remove(message.getClientSeq());
            cancelledClientSeqs.remove(message.getClientSeq());
            UploadManager.clear(message);

            // The outbound status is set to 2 and written back through the client before the
            // listener hears of the failure.
            message.setOutboundStatus(2);
            MessageClient.get(appId).updateKwaiMessage(message);

            Checks.postToMain(() -> notifyFailure(listener, message));
        }

        /**
         * Walks the cause chain and reports the first SendMsgThrowable or FailureException with
         * its code and message. For example, a FailureException wrapped in a RuntimeException
         * reports the FailureException's result code.
         */
        private void notifyFailure(@NonNull MessageCallback l, @NonNull BaseMsg message) {
            Throwable cause = t;

            while (cause != null) {
                if (cause instanceof SendMsgThrowable) {
                    SendMsgThrowable throwable = (SendMsgThrowable) cause;
                    l.onError(message, throwable.mErrorCode, throwable.mErrorMessage);
                    break;
                }

                if (cause instanceof FailureException) {
                    FailureException failure = (FailureException) cause;
                    l.onError(message, failure.getResultCode(), failure.getErrorMsg());
                    break;
                }

                cause = cause.getCause();
            }

            // The loop runs off the chain only when neither type was found, so the listener still
            // gets exactly one onError, with -1.
            if (cause == null) {
                l.onError(message, -1, "");
            }
        }
    }

    /**
     * Logs client seq, stage name and thread name, which shows what ran on IO and what on the
     * caller.
     */
    private void logStage(BaseMsg message, String thisStage) {
        Log.e("KwaiChatManager", "[" + message.getClientSeq() + ", " + thisStage + "], " + Thread.currentThread().getName());
    }

    /**
     * handle has an empty default, so a stage only overrides what it needs; it runs on the thread
     * that delivered the item to the subscriber.
     */
    private interface MessageStage {
        default void handle(@NonNull BaseMsg message, @NonNull MessageCallback listener) {
        }
    }

    /**
     * The item the pipeline carries: a message and the stage it just reached. equals compares
     * both, which distinctUntilChanged relies on.
     */
    private static final class StagedMessage {
        @NonNull
        final BaseMsg message;

        @NonNull
        final MessageStage stage;

        StagedMessage(@NonNull BaseMsg message, @NonNull MessageStage stage) {
            this.message = message;
            this.stage = stage;
        }

        void dispatch(@NonNull MessageCallback listener) {
            stage.handle(message, listener);
        }

        /**
         * Stages use identity equality except UploadProgressStage, so two items are equal only for
         * the same message with the same progress value.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj.getClass() != StagedMessage.class) {
                return false;
            }

            final StagedMessage m = (StagedMessage) obj;

            return m.message.equals(message) && m.stage.equals(stage);
        }
    }

    /**
     * Runs the stage's handle with the caller's listener; a throw here goes to the subscribe error
     * handler.
     */
    private static void notifyResult(@NonNull MessageCallback listener, StagedMessage m) throws Exception {
        m.dispatch(listener);
    }

    /**
     * Every pipeline starts at CreatedStage, which is the only trigger for runInsertStage.
     */
    private StagedMessage createStagedMessage(BaseMsg message) throws Exception {
        return new StagedMessage(message, new CreatedStage());
    }

    /**
     * These four steps each start on a given stage class: Created starts insert, Inserted starts
     * preprocess, Preprocessed starts upload, Uploaded starts send.
     */
    private ObservableSource<StagedMessage> runInsertStage(StagedMessage message) throws Exception {
        return applyStage(message, CreatedStage.class, this::insertObservable);
    }

    private ObservableSource<StagedMessage> runPreprocessStage(StagedMessage message) throws Exception {
        return applyStage(message, InsertedStage.class, this::preprocessObservable);
    }

    private ObservableSource<StagedMessage> runUploadStage(StagedMessage message) throws Exception {
        return applyStage(message, PreprocessedStage.class, this::uploadObservable);
    }

    private ObservableSource<StagedMessage> runSendStage(StagedMessage message) throws Exception {
        return applyStage(message, UploadedStage.class, this::sendObservable);
    }

    /**
     * Items whose stage is not stageTarget are re-emitted as they are. A matching item is emitted
     * first, then the stage's own items on the IO scheduler.
     */
    @SuppressWarnings("unchecked")
    private Observable<StagedMessage> applyStage(@NonNull StagedMessage message,
                                                 @NonNull Class<? extends MessageStage> stageTarget,
                                                 @NonNull Function<BaseMsg, Observable<StagedMessage>> stageMap) throws Exception {
        Observable<StagedMessage> upstream = Observable.just(message);
        // isInstance checks the stage's class, so only the exact milestone item starts the next
        // step.
        if (!stageTarget.isInstance(message.stage)) {
            return upstream;
        }
        // onErrorReturn turns an error from the stage into one FailedStage item and completes, so
        // the later steps never start.
        return upstream
                .concatWith(stageMap.apply(message.message)
                        .subscribeOn(ThreadSchedulers.IO))
                .onErrorReturn(t -> onStageError(message, t));
    }

    /**
     * Keeps the message from the item that started the stage, not from an inner item the stage may
     * have built.
     */
    private StagedMessage onStageError(@NonNull StagedMessage upstream, Throwable t) throws Exception {
        return new StagedMessage(upstream.message, new FailedStage(t));
    }

    // kCreated -> kInserted
    private Observable<StagedMessage> insertObservable(@NonNull BaseMsg message) {
        return Observable.create(emitter -> insertMessage(message, emitter));
    }

    /**
     * Emits Insert before the storage write and Inserted with the stored message after it. The
     * message passed on is what saveMessage returned, which may differ from the input. A null
     * result fails the stage with -110.
     */
    private void insertMessage(@NonNull BaseMsg message, ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(new StagedMessage(message, new InsertStage()));

            BaseMsg msg = null;

            // Messages that needsUpload flags go through prepareAndSend; both branches write with
            // updateConversation set.
            if (needsUpload(message)) {
                msg = prepareAndSend((UploadableMsg) message, true);
            } else {
                msg = saveMessage(message, true);
            }

            if (msg != null) {
                emitter.onNext(new StagedMessage(msg, new InsertedStage()));
                emitter.onComplete();
            } else {
                // tryOnError avoids an undeliverable-error crash if the stream was already
                // disposed.
                emitter.tryOnError(new SendMsgThrowable(-110, ""));
            }
        } catch (Throwable t) {
            emitter.tryOnError(t);
        }
    }

    // kInserted -> kPreprocessed
    private Observable<StagedMessage> preprocessObservable(@NonNull BaseMsg message) {
        return Observable.create(emitter -> preprocessMessage(message, emitter));
    }

    /**
     * A cancel mark set before this point stops the message with -120 before the interceptors run.
     */
    private void preprocessMessage(@NonNull BaseMsg message, ObservableEmitter emitter) throws Exception {
        if (checkCancelled(message, emitter)) {
            return;
        }

        try {
            emitter.onNext(new StagedMessage(message, new PreprocessStage()));

            // May rewrite the message and remove it from the cache; Preprocessed is emitted only
            // if it returns without throwing.
            dispatchPropertyInterceptor(message);

            emitter.onNext(new StagedMessage(message, new PreprocessedStage()));
            emitter.onComplete();
        } catch (Throwable t) {
            emitter.tryOnError(t);
        }
    }

    // kPreprocessed -> kUploaded
    private Observable<StagedMessage> uploadObservable(@NonNull BaseMsg message) {
        // Chooses how to upload: a message with a file map uploads each file, one with only a
        // local file URL uploads that file, anything else goes straight to Uploaded. UploadStart
        // always comes first.
        Observable<StagedMessage> source = null;

        if (message instanceof UploadableMsg && !CollectionUtils.isEmpty(((UploadableMsg) message).getFiles())) {
            UploadableMsg bizMessage = (UploadableMsg) ((UploadableMsg) message);

            if (!CollectionUtils.isEmpty(bizMessage.getFiles())) {
                // Skips repeated equal progress items, such as two reports that round to the same
                // percentage.
                source = uploadFiles(bizMessage).distinctUntilChanged();
            }
        } else if (message instanceof UploadableMsg) {
            UploadableMsg bizMessage = (UploadableMsg) ((UploadableMsg) message);
            // Only local file URLs are uploaded here; any other URL skips the upload.
            if (UrlBuilderHelper.isLocalFileUrl(bizMessage.getLocalUrl())) {
                source = uploadLocalFile(bizMessage).distinctUntilChanged();
            }
        }

        // Falls back to an immediate Uploaded item so the send step still starts.
        if (source == null) {
            source = Observable.just(new StagedMessage(message, new UploadedStage()));
        }

        // concatWith subscribes to the upload only after UploadStart has been emitted.
        return Observable.just(new StagedMessage(message, new UploadStartStage()))
                .concatWith(source);
    }

    /**
     * Uploads files one after another and turns per-file byte counts into one overall percentage.
     * For files of 300 and 700 bytes: 150 bytes of the first gives 15, the first done gives 30,
     * 350 bytes of the second gives (300+350)*100/1000 = 65, and the second done gives Uploaded.
     */
    private Observable<StagedMessage> uploadFiles(final UploadableMsg bizMessage) {
        final Map<String, File> map = Collections.unmodifiableMap(new HashMap<>(bizMessage.getFiles()));

        long total = 0;
        for (Map.Entry<String, File> kv : map.entrySet()) {
            total += kv.getValue().length();
        }

        final long totalSize = total;
        final Map<String, Long> final_progress = new ConcurrentHashMap<>(); // 0 ~ 100
        final Set<String> finished_keys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        // concatMap starts the next file only after the previous one completes, and an error from
        // any file ends the stream.
        return Observable.fromIterable(map.entrySet())
                .concatMap((Function<Map.Entry<String, File>, ObservableSource<UploadResult>>)
                        kv -> uploadFile(bizMessage, kv.getKey(), kv.getValue()))
                .doOnNext(r -> {
                    // Stores the latest byte count per key, so overall progress sums the last
                    // report for each file instead of adding up every report.
                    final_progress.put(r.key, r.uploadedBytes);
                    if (r.hasUrl()) {
                        bizMessage.setUploadedUrl(r.key, r.url);
                        finished_keys.add(r.key);
                    }
                })
                .map(r -> {
                    // Uploaded is emitted only once every key in the file map has a URL; until
                    // then a progress item is emitted.
                    boolean finished = true;
                    for (Map.Entry<String, File> kv : map.entrySet()) {
                        if (!finished_keys.contains(kv.getKey())) {
                            finished = false;
                            break;
                        }
                    }

                    if (finished) {
                        return new StagedMessage(bizMessage, new UploadedStage());
                    } else {
                        long uploadedBytes = 0;
                        for (Map.Entry<String, Long> kv : final_progress.entrySet()) {
                            uploadedBytes += kv.getValue();
                        }
                        // Double math avoids overflow of bytes*100; a total size of zero gives
                        // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        int progress = (int) (((double) uploadedBytes) * 100 / totalSize);
                        return new StagedMessage(bizMessage, new UploadProgressStage(progress));
                    }
                });
    }

    /**
     * Uploads the one file behind the local URL, stores the returned URL as the remote URL and
     * maps byte counts to percentages against the file size.
     */
    private Observable<StagedMessage> uploadLocalFile(final UploadableMsg bizMessage) {
        Uri uri = Uri.parse(bizMessage.getLocalUrl());
        // && binds tighter than ||: the stage fails with -100 when the URI has a scheme without
        // "file", or has an empty path. A plain path with no scheme is allowed.
        if (uri.getScheme() != null && !uri.getScheme().contains("file") || TextUtils.isEmpty(uri.getPath())) {
            return Observable.error(new SendMsgThrowable(-100, ""));
        }

        final long fileSize = new File(uri.getPath()).length();

        return uploadFile(bizMessage, "", new File(uri.getPath()))
                .doOnNext(r -> {
                    if (r.hasUrl()) {
                        bizMessage.setRemoteUrl(r.url);
                    }
                })
                .map(r -> {
                    if (r.hasUrl()) {
                        return new StagedMessage(bizMessage, new UploadedStage());
                    } else {
                        // For a 2000-byte file, 500 uploaded bytes give (500*100)/2000 = 25.
                        int progress = (int) (((double) r.uploadedBytes) * 100 / fileSize);
                        return new StagedMessage(bizMessage, new UploadProgressStage(progress));
                    }
                });
    }

    /**
     * The group check and setLocalUri run when the observable is built; the upload itself starts
     * only when it is subscribed.
     */
    private Observable<UploadResult> uploadFile(@NonNull final UploadableMsg bizMessage, @NonNull final String key, @NonNull final File file) {
        // Passed to the uploader as the group flag; it runs a database query, which is why this is
        // built on a worker thread.
        final boolean r = isGroupWithType(bizMessage.getTarget(), bizMessage.getTargetType());
        final long fileSize = file.length();

        FileUploadHelper.getInstance().setLocalUri(bizMessage, key, Uri.fromFile(file));

        return Observable.create(emitter -> doUpload(bizMessage, key, r, file, fileSize, emitter));
    }

    /**
     * Emits a zero-byte result first, so overall progress is computed at the start of each file,
     * then reports uploader progress as bytes. Uploader errors and cancel end the stream with a
     * SendMsgThrowable; -112 marks a cancel.
     */
    private void doUpload(@NonNull final UploadableMsg bizMessage, @NonNull final String key, boolean r, @NonNull File file, final long fileSize, ObservableEmitter emitter) throws Exception {
        if (checkCancelled(bizMessage, emitter)) {
            return;
        }

        // Sent before starting the upload, so the caller sees each file begin even if the uploader
        // reports no progress.
        emitter.onNext(new UploadResult(key, 0));

        UploadManager.upload(appId, bizMessage.getTarget(), bizMessage.getTargetType(), bizMessage.getClientSeq(), r, file.getAbsolutePath(), new UploadManager.UploadListener() {

            long lastProgress = 0;

            @Override
            public void onError(int msgError) {
                emitter.tryOnError(new SendMsgThrowable(msgError, ""));
            }

            @Override
            public void onSuccess(String url) {
                emitter.onNext(new UploadResult(key, fileSize, url));
                emitter.onComplete();
            }

            @Override
            public void onProgress(float percent) {
                // percent is 0 to 100: 42.5% of 2000 bytes gives 850. Reports that round to the
                // same byte count are dropped by lastProgress.
                long uploadedBytes = (long) (percent * fileSize / 100);
                if (uploadedBytes != lastProgress) {
                    lastProgress = uploadedBytes;
                    emitter.onNext(new UploadResult(key, uploadedBytes));
                }
            }

            @Override
            public void onCancel() {
                emitter.tryOnError(new SendMsgThrowable(-112, ""));
            }
        });
    }

    /**
     * One upload report for a key: bytes done so far and, once finished, the remote URL; an empty
     * URL means still in progress.
     */
    private static class UploadResult {
        UploadResult(@NonNull String key, long uploadedBytes) {
            this(key, uploadedBytes, "");
        }

        UploadResult(@NonNull String key, long uploadedBytes, @NonNull String url) {
            this.key = key;
            this.uploadedBytes = uploadedBytes;
            this.url = url;
        }

        /**
         * A non-empty URL is the only signal that this key finished.
         */
        boolean hasUrl() {
            return !TextUtils.isEmpty(url);
        }

        @NonNull
        final String key;

        final long uploadedBytes;

        @NonNull
        final String url;
    }

    private final Observable<StagedMessage> sendObservable(@NonNull BaseMsg message) {
        return Observable.create(emitter -> sendToServer(message, emitter));
    }

    /**
     * Emits Send, makes the request under stageLock, and ends with Sent or a SendMsgThrowable. The
     * callback may emit Sending while the request runs.
     */
    private void sendToServer(@NonNull BaseMsg message, ObservableEmitter emitter) throws Exception {
        if (checkCancelled(message, emitter)) {
            return;
        }

        emitter.onNext(new StagedMessage(message, new SendStage()));

        SendResponse response;
        // Only the request call is held under the lock; the response is handled outside it.
        synchronized (stageLock) { // 保证对client的请求是串行的
            response = MessageClient.get(appId).sendMessage(message, new SendCallback(sendResult -> onSendCallback(emitter, message, sendResult)));
        }

        // A null response fails with -111; code 0 copies the ack fields onto the message before
        // Sent is emitted, so Sent carries the server's values.
        if (null == response) {
            emitter.onError(new SendMsgThrowable(-111, ""));
        } else {
            if (response.getCode() == 0) {
                applyServerResult(message, response.getAck());
                emitter.onNext(new StagedMessage(message, new SentStage()));
                emitter.onComplete();
            } else {
                // For code 24100 the error text comes from the response bytes when they are
                // present, falling back to the response message otherwise.
                if (response.getCode() == 24100) {
                    String errorMsg = CollectionUtils.isEmpty(response.getBytes()) ? response.getMessage() : new String(response.getBytes());
                    emitter.onError(new SendMsgThrowable(response.getCode(), errorMsg));
                } else {
                    emitter.onError(new SendMsgThrowable(response.getCode(), response.getMessage()));
                }
            }
        }
    }

    /**
     * The send result is ignored; the callback only marks the Sending stage.
     */
    private void onSendCallback(ObservableEmitter emitter, @NonNull BaseMsg stub, SendResult sendResult) {
        emitter.onNext(new StagedMessage(stub, new SendingStage()));
    }

    /**
     * Removing the seq consumes the mark, so a cancel stops one stage only; -120 is reported
     * through tryOnError.
     */
    private boolean checkCancelled(@NonNull BaseMsg message, @NonNull ObservableEmitter<?> emitter) {
        if (cancelledClientSeqs.remove(message.getClientSeq())) {
            emitter.tryOnError(new SendMsgThrowable(-120, ""));
            return true;
        }
        return false;
    }

    void cacheMessage(BaseMsg message) throws MessageSDKException {
        messageCache.addMessage(message);
    }

    /**
     * True for an UploadableMsg whose local URL is not a local path, or which has no uploadable
     * local files; insertMessage then stores it through prepareAndSend.
     */
    boolean needsUpload(BaseMsg message) {
        return message instanceof UploadableMsg && !LocalFileChecker.isLocalPath(((UploadableMsg) message).getLocalUrl())
                || message instanceof UploadableMsg && !hasUploadableFiles((UploadableMsg) message);
    }

    /**
     * Returns false for null or for a message whose file map holds only null files.
     */
    boolean hasUploadableFiles(UploadableMsg msg) {
        boolean canUpload = false;
        if (msg != null) {
            for (File file : msg.getFiles().values()) {
                if (file != null) {
                    canUpload = LocalFileChecker.isLocalPath(file.getAbsolutePath());
                }
            }
        }
        return canUpload;
    }

    /**
     * Writes the message to local storage and returns what the client stored, or null.
     * updateConversation is passed to the client, and only when it is set is the stored copy added
     * to the cache.
     */
    public BaseMsg saveMessage(@NonNull BaseMsg message, boolean updateConversation) {
        message.beforeInsert(appId);

        synchronized (insertLock) {
            // Messages that need a receipt get a reminder body of type 4, with a reminder
            // container created first if there is none.
            if (message.receiptRequired()) {
                if (message.getReminders() == null) {
                    message.setReminders(new KwaiReminder());
                }
                final KwaiRemindBody body = new KwaiRemindBody();
                body.type = 4;
                message.getReminders().bodies.add(body);
            }

            // A message with outbound status 2 is stored with a fixed seq instead of its own.
            if (2 == message.getOutboundStatus()) {
                message.setSeq(-2147389650L);
            }

            BaseMsg inserted = MessageClient.get(appId).insertKwaiMessage(message, updateConversation);

            MyLog.d("KwaiChatManager", "after insert:" + message.getText());

            // Only a non-null stored message is cached, so a failed insert leaves the cache
            // unchanged.
            if (inserted != null && updateConversation) {
                messageCache.addInserted(inserted);
            }

            return inserted;
        }
    }


    /**
     * A null ack leaves the message as it was; otherwise the server's seq id, client seq, sent
     * time, account type, priority and category replace the local values.
     */
    private void applyServerResult(BaseMsg message, SendResponse.SendAck ack) {
        if (ack == null) {
            return;
        }
        message.setSeqId(ack.seqId);
        message.setClientSeq(ack.clientSeq);
        message.setSentTime(ack.sentTime);
        MyLog.e("updateMsgFromServer", "seqId = " +
                ack.seqId
                + " , timestamp = " +
                ack.sentTime);
        message.setAccountType(ack.accountType);
        message.setPriority(ack.priority);
        message.setCategoryId(ack.categoryId);
    }

    /**
     * Returns true only when the target type is 4 and the first matching group row has group type
     * 4; any other type returns false without a query.
     */
    @WorkerThread
    private boolean isGroupWithType(String groupId, int targetType) {
        if (targetType != 4) {
            return false;
        }
        // The app id filter comes from the signal manager's client app info, not from this
        // manager's appId field.
        List<KwaiGroupInfo> tempList = DbManager.get(appId).getGroupInfoDao().queryBuilder().where(
                KwaiGroupInfoDao.Properties.GroupId.eq(groupId),
                KwaiGroupInfoDao.Properties.AppId.eq(KwaiSignalManager.getInstance().getClientAppInfo().getAppId())
        ).list();
        return (tempList != null && tempList.size() > 0 && tempList.get(0).getGroupType() == 4);
    }

    /**
     * A message with a local URL is stored as it is. Otherwise file info is resolved first; a null
     * file URL returns null, which insertMessage reports as -110.
     */
    private BaseMsg prepareAndSend(@NonNull UploadableMsg m, boolean updateConversation) {
        if (!TextUtils.isEmpty(m.getLocalUrl())) {
            return saveMessage(m, updateConversation);
        } else {

            // Must run before getFileUrl, which is read just after.
            m.resolveFileInfo();

            if (m.getFileUrl() == null) {
                return null;
            }
            if (m instanceof UploadableMsg) {
                for (File file : ((UploadableMsg) m).getFiles().values()) {
                    UploadManager.deleteLocalFile(file);
                }
            }

            // Deletes the file at the resolved file URL's path, after the files in the file map.
            UploadManager.deleteLocalFile(new File(Uri.parse(m.getFileUrl()).getPath()));

            return saveMessage(m, updateConversation);
        }
    }

    /**
     * Never returns null, so callers can iterate the result directly.
     */
    public List<BaseMsg> getCachedMessages() {
        if (messageCache != null) {
            List<BaseMsg> msgList = messageCache.getMessages();
            return msgList == null ? Collections.emptyList() : msgList;
        }
        return Collections.emptyList();
    }

    long getMinSeq() {
        return messageCache.getMinSeq();
    }

    long getMaxSeq() {
        return messageCache.getMaxSeq();
    }

    /**
     * Keeps the field and the cache copy equal; the pull paths call this instead of writing the
     * field.
     */
    private void setRemoteHasMore(boolean hasMore) {
        remoteHasMore = (hasMore);
        messageCache.remoteHasMore = (remoteHasMore);
    }

    /**
     * Runs only while readSeq is negative. With unread messages it reads the stored read seq,
     * otherwise it uses the cache's max seq. A failed conversation lookup counts as no unread.
     */
    private void initReadSeq() {
        if (readSeq < 0) {
            ConversationInfo conversation = null;
            try {
                conversation = MessageClient.get(appId).getConversation(target, targetType);
            } catch (Exception e) {
                MyLog.e("getKwaiConversation", e.getMessage());
            }

            long unread = 0;
            if (conversation != null) {
                unread = conversation.getUnreadCount();
            }

            if (unread > 0) {
                readSeq = MessageClient.get(appId).getReadSeq(target, targetType);
            } else {
                readSeq = getMaxSeq();
            }
            messageCache.readSeq = (readSeq);
        }
    }

    /**
     * Incomplete only when the cache has messages, both max seqs are set and the cache falls
     * short; cache max 50 with maxSeq 60 is incomplete.
     */
    boolean isCacheComplete() {
        boolean completed = true;
        if (!getCachedMessages().isEmpty() && getMaxSeq() >= 0 && maxSeq > 0 && getMaxSeq() < maxSeq) {
            completed = false;
        }
        return completed;
    }

    /**
     * Returns a has-more flag and a page sorted by seq. seq is exclusive: older loads start at
     * seq-1, newer loads at seq+1.
     */
    public Pair<Boolean, List<BaseMsg>> loadMessages(
            long seq,
            int count,
            boolean older
    ) {
        Pair<Boolean, List<BaseMsg>> pair;
        if (older) {
            long olderSeq;
            // A negative seq for older loads means start from the newest stored message.
            if (seq >= 0) {
                olderSeq = seq - 1;
            } else {
                olderSeq = Long.MAX_VALUE;
            }
            pair = loadOlder(olderSeq, count);
        } else {
            long newerSeq;
            if (seq >= 0) {
                newerSeq = seq + 1;
            } else {
                // On the first newer load readSeq may still be -1, since initReadSeq runs after
                // the load; loadNewer then starts at seq 1.
                newerSeq = readSeq;
            }
            pair = loadLocalThenRemote(newerSeq, count);
        }
        // Runs after the load so the cache's max seq reflects the page just loaded.
        initReadSeq();

        if (!CollectionUtils.isEmpty(pair.second)) {
            CollectionUtils.sort(pair.second, MessageListUtils.SEQ_COMPARATOR);
        }

        return pair;
    }

    /**
     * A non-empty unbroken local run is used as it is; any gap or empty result goes to the remote.
     */
    private Pair<Boolean, List<BaseMsg>> loadLocalThenRemote(long beginSeq, int count) {
        Pair<Boolean, List<BaseMsg>> newerResult = loadLocalAscending(beginSeq, count);
        if (newerResult.first && !CollectionUtils.isEmpty(newerResult.second)) {
            return newerResult;
        }

        return loadNewer(beginSeq, count);
    }

    /**
     * Pulls up to five times, moving the start past the highest seq or placeholder max seen. With
     * count 20 and a first pull of seqs 11 to 18, the next pull starts at 19. The result is cut to
     * count items.
     */
    private Pair<Boolean, List<BaseMsg>> loadNewer(long seq, int count) {
        long nextSeq = (seq < 0) ? 1 : seq;
        List<BaseMsg> list = new ArrayList<>();
        final int maxTries = 5;
        boolean hasMore = false;
        for (int i = 0; i < maxTries; ++i) {
            Pair<Boolean, List<BaseMsg>> pair = pullNewMessages(nextSeq, count);
            if (pair != null && !CollectionUtils.isEmpty(pair.second)) {
                for (BaseMsg msg : pair.second) {
                    if (msg == null) {
                        continue;
                    }
                    // A placeholder stands for a range of seqs, so its max seq is used to step
                    // past the whole range.
                    if (msg.getPlaceHolder() != null && msg.getPlaceHolder().isPlaceHolder()) {
                        nextSeq = Math.max(nextSeq, msg.getPlaceHolder().getMaxSeq());
                    } else {
                        nextSeq = Math.max(nextSeq, msg.getSeq());
                    }
                }
                CollectionUtils.sort(pair.second, MessageListUtils.SEQ_COMPARATOR);
                hasMore = pair.first;
                list.addAll(pair.second);
            }

            // When short of count, the start is bumped by one so the next pull skips the last seq
            // already returned.
            if (list.size() >= count) {
                break;
            } else {
                nextSeq += 1;
            }
        }
        // hasMore comes from the last non-empty pull; pullNewMessages always reports true, so it
        // is true whenever anything came back.
        return Pair.create(hasMore, list.size() > count ? list.subList(0, count) : list);
    }

    /**
     * Loads up to five older pages, tracking the lowest seq or placeholder min seq seen; unlike
     * loadNewer the list is not cut to count.
     */
    private Pair<Boolean, List<BaseMsg>> loadOlder(long seq, int count) {
        List<BaseMsg> list = new ArrayList<>();
        long nextSeq = seq;
        final int maxTries = 5;
        boolean hasMore = false;
        for (int i = 0; i < maxTries; ++i) {
            Pair<Boolean, List<BaseMsg>> pair = loadOlderPage(nextSeq, count);
            if (pair != null && !CollectionUtils.isEmpty(pair.second)) {
                for (BaseMsg msg : pair.second) {
                    if (msg == null) {
                        continue;
                    }
                    if (msg.getPlaceHolder() != null && msg.getPlaceHolder().isPlaceHolder()) {
                        nextSeq = Math.min(nextSeq, msg.getPlaceHolder().getMinSeq());
                    } else {
                        nextSeq = Math.min(nextSeq, msg.getSeq());
                    }
                }
                CollectionUtils.sort(pair.second, MessageListUtils.SEQ_COMPARATOR);
                hasMore = pair.first;
                list.addAll(pair.second);
            }

            // Stops once enough messages are collected, or when the lowest seq reached is 0.
            if ((!CollectionUtils.isEmpty(list) && list.size() >= count) || nextSeq == 0) {
                break;
            }
        }
        return Pair.create(hasMore, list);
    }

    /**
     * Tries a pending cursor pull first, then local storage unless the remote is exhausted, and
     * pulls from the remote when that gives nothing. The remote flag is set from the result.
     */
    @NonNull
    private Pair<Boolean, List<BaseMsg>> loadOlderPage(long seq, int count) {
        Pair<Boolean, List<BaseMsg>> pair = pullPendingOld();
        if (pair.first) {
            return pair;
        }

        pair = null;
        // Exhausted with the remote flag set means an empty page with has-more false; exhausted
        // without it falls through to the remote pull.
        if (remoteExhausted && remoteHasMore) {
            return emptyNoMore;
        } else if (!remoteExhausted) {
            pair = loadLocalDescending(seq, count);
        }

        // A null or empty local page uses the remote; pullOldFromRemote's flag is true when the
        // result code is not 1, so remoteHasMore ends up true only for code 1.
        if (pair == null || (pair.second != null && pair.second.size() == 0)) {
            pair = pullOldFromRemote(seq, count);
            setRemoteHasMore(!pair.first);
        }

        return pair;
    }

    /**
     * If the cache holds a pending cursor, pulls the next older batch from it. A result code of 0
     * or more moves the cursor on, and code 1 sets the remote flag.
     */
    private Pair<Boolean, List<BaseMsg>> pullPendingOld() {
        if (messageCache.hasPendingCursor()) {
            PullCursor cursor = messageCache.getCursor();
            ImMessagePullResult result = MessageClient.get(appId).pullOldKwaiMessage(
                    -1,
                    cursor.getSeq(),
                    cursor.getCount(),
                    target,
                    targetType
            );
            if (result.getResultCode() >= 0) {
                messageCache.advanceCursor();
                if (1 == result.getResultCode()) {
                    setRemoteHasMore(true);
                }
            }
            // Returns true even when the pull failed, so loadOlderPage uses this result and skips
            // local storage.
            return new Pair(true, convertMessages(result.getMessages()));
        } else {
            return emptyNoMore;
        }
    }

    /**
     * Clean up CACHE
     *
     * @param cacheComplete 当前发生的是否缓存已完成
     */
    void finishLoad(boolean cacheComplete) {
        // Records the cache's max seq first, because clear empties the cache that getMaxSeq reads;
        // firstLoad and readSeq are kept.
        if (cacheComplete) {
            maxSeq = getMaxSeq();
        }
        remoteHasMore = (false);
        remoteExhausted = (false);
        messageCache.clear();
    }

    /**
     * seq之后拉取本地ASC
     */
    private Pair<Boolean, List<BaseMsg>> loadLocalAscending(long seq, int count) {
        // Returns local messages from seq upward only if they form an unbroken run covering seq;
        // any hole gives an empty result with has-more false.
        List<BaseMsg> msgs = MessageClient.get(appId).getLocalKwaiMsgOrderBySeqAsc(target, targetType, seq, count);

        if (CollectionUtils.isEmpty(msgs)) {
            return emptyNoMore;
        }

        long minAidSeq = msgs.get(0).getSeq();

        long delta = -1;
        for (BaseMsg msg : msgs) {
            minAidSeq = Math.min(minAidSeq, msg.getSeq());

            // delta starts one below the first seq, so the first message always passes the check.
            if (delta == -1) {
                delta = msg.getSeq() - 1;
            }

            // Seqs 5, 6, 8 stop at 8, since 8 minus 6 is 2.
            if (msg.getSeq() - delta > 1) { // 有间隔
                return emptyNoMore;
            }
            delta = msg.getSeq();
        }

        // For start seq 5, a run of 7 and 8 is rejected even though it has no gaps.
        if (minAidSeq > seq) { // 拉下来的数据最小seq比想要的起始seq要大, 说明中间有空洞
            return emptyNoMore;
        }

        // Converted, deduplicated and gap-filled before caching, so the cache and the caller get
        // the same list.
        List<BaseMsg> result = MessageListUtils.convert(appId, msgs);

        MessageListUtils.removeDuplicates(result);

        MessageListUtils.fillGaps(result);

        messageCache.addMessages(result);

        return new Pair(true, result);
    }

    /**
     * Shared constants holding unmodifiable empty lists; callers must not add to them.
     */
    private final static Pair<Boolean, List<BaseMsg>> emptyNoMore = new Pair(false, Collections.emptyList());
    private final static Pair<Boolean, List<BaseMsg>> emptyHasMore = new Pair(true, Collections.emptyList());

    /**
     * 从seq开始降序加载本地消息，不足时再拉取远程
     */
    private Pair<Boolean, List<BaseMsg>> loadLocalDescending(long seq, int count) {
        // Reads at least 10 rows; a request for 3 still loads 10.
        if (count < 10) {
            count = 10;
        }
        List<BaseMsg> msgs = MessageClient.get(appId).getLocalKwaiMsgOrderBySeqDesc(target, targetType, seq, count);

        boolean hasMore = true;

        // No local rows marks the remote exhausted and returns an empty has-more page, which makes
        // loadOlderPage pull from the remote.
        if (msgs == null || msgs.isEmpty()) {
            remoteExhausted = true;
            return emptyHasMore;
        }

        // With no start seq, the newest row's id becomes the cache cursor for later pulls.
        if (seq < 0) {
            messageCache.setCursorId(msgs.get(0).getId());
        }

        // After the first load, a short page is topped up from the remote: with count 20 and 12
        // local rows, 8 more are pulled.
        if (!firstLoad && msgs.size() < count) {
            if (seq == msgs.get(0).getSeq()) {
                for (BaseMsg msg : msgs) {

                    // 如果遇到空隙占位符, 直接拉到网络以此为界
                    if (msg == null || msg != null && msg.getPlaceHolder() != null && msg.getPlaceHolder().isPlaceHolder()) {
                        break;
                    }

                    seq = msg.getSeq();
                }
            }

            // seq was moved down through the rows until the first placeholder or null, so the pull
            // starts at the last plain row before it.
            ImMessagePullResult result = MessageClient.get(appId).pullOldKwaiMessage(
                    -1,
                    seq,
                    count - msgs.size(),
                    target,
                    targetType
            );

            // Code 0 or more appends the pulled messages; code 1 sets remoteHasMore and makes this
            // page report has-more false.
            if (result.getResultCode() >= 0) {
                msgs.addAll(result.getMessages());

                remoteHasMore = (1 == result.getResultCode());
                hasMore = (!remoteHasMore);
                remoteExhausted = msgs.isEmpty();
            } else {
                remoteExhausted = true;
            }
        }
        // Cleared after the first call, so only later calls get the remote top-up.
        firstLoad = false;

        List<BaseMsg> result = MessageListUtils.convert(appId, msgs);

        MessageListUtils.removeDuplicates(result);

        MessageListUtils.fillGaps(result);

        messageCache.addMessages(result);

        return new Pair(hasMore, result);
    }

    /**
     * Pulls at least 10 older messages; the flag is true unless the result code is 1.
     */
    private Pair<Boolean, List<BaseMsg>> pullOldFromRemote(long seq, int count) {
        if (count < 10) {
            count = 10;
        }
        final ImMessagePullResult result = MessageClient.get(appId).pullOldKwaiMessage(
                -1,
                seq,
                count,
                target,
                targetType
        );
        // convertMessages also adds the pulled messages to the cache.
        return new Pair(
                result.getResultCode() != 1,
                convertMessages(result.getMessages())
        );
    }

    /**
     * A null count pulls 10; the first value is always true.
     */
    private Pair<Boolean, List<BaseMsg>> pullNewMessages(long seq, Integer count) {
        List<BaseMsg> messages = MessageClient.get(appId).pullNewKwaiMessage(
                target,
                targetType,
                seq,
                count == null ? 10 : count
        );
        return new Pair(true, convertMessages(messages));
    }

    /**
     * A null list gives an immutable empty list and leaves the cache unchanged; otherwise the
     * converted, normalized list is cached and returned.
     */
    private List<BaseMsg> convertMessages(List<BaseMsg> messages) {
        if (messages == null) {
            return Collections.emptyList();
        }
        List<BaseMsg> result = MessageListUtils.convert(appId, messages);
        MessageListUtils.normalize(result);
        messageCache.addMessages(result);
        return result;
    }

    /**
     * Deletes by this manager's target with the message's own target type and client seq; a null
     * message returns false without a call.
     */
    @WorkerThread
    boolean deleteMessage2(BaseMsg message) throws MessageSDKException {
        if (message == null) {
            return false;
        }

        return MessageClient.get(appId).deleteMessage(
                target,
                message.getTargetType(),
                message.getClientSeq()
        );
    }

    /**
     * Applies change events for this conversation to the cache and forwards the filtered list to
     * changeListener. Events of other types or for other conversations are dropped.
     */
    @Override
    public void onMessagesChanged(int changeType, List<BaseMsg> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<BaseMsg> result = new ArrayList<>();
        long maxAidSeq = -1;
        for (BaseMsg msg : messages) {
            // Only messages for this conversation count toward maxAidSeq, which starts at -1.
            if (targetType == msg.getTargetType() && target.equals(msg.getTarget())) {
                result.add(msg);
                maxAidSeq = Math.max(maxAidSeq, msg.getSeq());
            }
        }

        for (BaseMsg msg : result) {
            MyLog.e("messagelist : onKwaiMessageChanged " + changeType + " : " + msg.getSeq());
        }

        // While the cache is complete maxSeq is reset to -1; otherwise it grows to the highest seq
        // seen.
        boolean cacheComplete = isCacheComplete();

        if (cacheComplete) {
            maxSeq = -1;
        } else {
            maxSeq = Math.max(maxSeq, maxAidSeq);
            // With an incomplete cache, a change above the cache's max is not applied: maxSeq 60,
            // cache max 50 and an event at seq 70 sets maxSeq to 70 and returns.
            if (maxAidSeq > getMaxSeq()) {
                return;
            }
        }

        // Unknown change types return here, so the listener is not told about them.
        if (1 == changeType) { // 插入
            messageCache.addMessages(result);
        } else if (2 == changeType) { // 更新
            messageCache.updateMessages(result);
        } else if (3 == changeType) { // 删除
            messageCache.removeMessages(result);
        } else {
            return;
        }

        // Forwards only the filtered list, after the cache update.
        if (changeListener != null) {
            changeListener.onMessagesChanged(changeType, result);
        }
    }

    /**
     * When an interceptor changes the message, it is updated through the helper and removed from
     * the cache; a throw here fails the preprocess stage.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void dispatchPropertyInterceptor(BaseMsg message) throws Throwable {
        if (KwaiChatDisposer.getInstance(appId).dispatchMessagePropertyInterceptor(message)) {
            MessageBizHelper.get(appId).update(message, false);
            messageCache.removeMessage(message);
        }
    }

    /**
     * Carries a numeric error code and message through the pipeline; notifyFailure reports these
     * fields when it finds this type in a cause chain.
     */
    public static class SendMsgThrowable extends Throwable {
        public BaseMsg mKwaiMsg;
        public final int mErrorCode;
        public final String mErrorMessage;

        SendMsgThrowable(int mErrorCode, String mErrorMessage) {
            this.mErrorCode = mErrorCode;
            this.mErrorMessage = mErrorMessage;
        }

        /**
         * Returns this, so the message can be attached where the throwable is created.
         */
        public SendMsgThrowable setKwaiMsg(BaseMsg mKwaiMsg) {
            this.mKwaiMsg = mKwaiMsg;
            return this;
        }
    }
}

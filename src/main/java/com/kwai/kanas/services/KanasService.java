/*
 * Android Service that takes encoded log events through its binder, stores them in an event
 * database and drives periodic upload through LogSender. Work runs on one HandlerThread,
 * kanas-log, except mode-2 writes once the database exists. onCreate posts ServiceInitTask first,
 * which builds the database, uploader and sender on that thread; because the handler runs tasks in
 * order, events queued after it find them in place. Upload results arrive through onUploadResult
 * and are passed to the same thread.
 */
package com.kwai.kanas.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.clientlog.proto.nano.event.model.LogEvent;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.kanas.KanasCore;
import com.kwai.kanas.config.Options;
import com.kwai.kanas.storage.EventDatabase;
import com.kwai.kanas.upload.LogUploader;

public class KanasService extends Service implements LogUploader.Callback {

    LogSender sender;

    LogUploader uploader;

    /**
     * Null until ServiceInitTask runs; volatile so that binder threads see the assignment made on
     * the handler thread.
     */
    volatile EventDatabase database;

    private Options config;

    private Handler handler;

    private IKanasService.Stub binder = new IKanasService.Stub() {
        @Override
        public final void write(final byte[] event, int mode) {
            // Mode 1 goes through HandleEventTask: it jumps the queue once the database exists,
            // and otherwise waits behind initialization.
            if (mode == 1) {
                if (database != null) {
                    handler.postAtFrontOfQueue(new HandleEventTask(KanasService.this, event));
                } else {
                    handler.post(new HandleEventTask(KanasService.this, event));
                }
            } else if (mode == 0) {
                // Mode 0 is always queued in order on the handler thread.
                handler.post(() -> handleBytes(event));
            } else if (mode == 2) {
                // Mode 2 stores the event on the calling binder thread once the database exists;
                // any other mode value is ignored.
                if (database != null) {
                    handleBytes(event);
                } else {
                    handler.post(() -> handleBytes(event));
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("kanas-log");
        thread.start();
        handler = new Handler(thread.getLooper());
        this.handler.post(new ServiceInitTask(this));
        config = KanasCore.InstanceHolder.INSTANCE.config.getOptions();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return Service.START_STICKY;
    }

    void handleBytes(byte[] event) {
        // Bytes that fail to parse as a LogEvent are dropped.
        LogEvent logEvent = parseEvent(event);
        if (logEvent != null) {
            insertEvent(logEvent);
        }
    }

    @Nullable
    LogEvent parseEvent(byte[] event) {
        LogEvent logEvent = null;
        try {
            logEvent = MessageNano.mergeFrom(new LogEvent(), event);
        } catch (InvalidProtocolBufferNanoException ignore) {
        }
        return logEvent;
    }

    long insertEvent(LogEvent logEvent) {
        // The stored timestamp is the insertion time and replaces any value the event carried;
        // UploadSuccessConsumer measures event age from it.
        logEvent.timestamp = System.currentTimeMillis();
        long rowid = database.insert(logEvent);
        if (rowid == -1L) {
            new Exception("Unsuccessful insertion: " + logEvent);
        }
        return rowid;
    }

    @Override
    public final void onUploadResult(long crid) {
        handler.post(new UploadResultTask(this, crid));
    }
}

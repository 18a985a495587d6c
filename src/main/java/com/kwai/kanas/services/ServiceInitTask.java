/*
 * Runs first on KanasService's handler thread and wires the service in order: the database, then a
 * LogUploader with the service as result callback, then a LogSender over both, and finally the
 * upload timer at the configured interval. Once database is set, binder writes take their direct
 * paths.
 */
package com.kwai.kanas.services;

import com.kwai.kanas.KanasCore;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.storage.EventDatabase;
import com.kwai.kanas.upload.LogUploader;

final class ServiceInitTask implements Runnable {
    private final KanasService service;

    ServiceInitTask(KanasService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        KanasService service = this.service;
        service.database = new EventDatabase(service, "kanas-log-db");
        KanasConfig config = KanasCore.InstanceHolder.INSTANCE.config;
        service.uploader = new LogUploader(service, config, service);
        service.sender = new LogSender(service, config,
                service.database, service.uploader);
        service.sender.schedule(config.getUploadIntervalMs());
    }
}

// Stand-in for the Kanas analytics SDK's facade (com.kwai.kanas.Kanas): nothing is uploaded; every
// event is kept in order in memory, where tests read it with getLoggedEvents().
package com.kwai.kanas;

import android.content.Context;
import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;

import java.util.ArrayList;
import java.util.List;

public final class Kanas {
    /** One logged event: its kind (page, task, custom, stat, ...), name and parameters. */
    public static final class Event {
        public final String type;
        public final String name;
        public final String params;

        Event(String type, String name, String params) {
            this.type = type;
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + ":" + name + (params == null ? "" : " " + params);
        }
    }

    private static final Kanas INSTANCE = new Kanas();
    private final List<Event> events = new ArrayList<>();
    private KanasConfig config;
    private String currentPage = "";
    private boolean autoPageView = true;

    public static Kanas get() {
        return INSTANCE;
    }

    public void startWithConfig(Context context, KanasConfig config) {
        this.config = config;
    }

    public KanasConfig getConfig() {
        if (config == null) throw new IllegalStateException("Kanas not started");
        return config;
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void log(String type, String name, String params) {
        events.add(new Event(type, name, params));
    }

    public void setCurrentPage(String pageName, Bundle params) {
        setCurrentPage(Page.builder().name(pageName).params(params).build());
    }

    public void setCurrentPage(Page page) {
        currentPage = page.name();
        log("page", page.name(), page.params());
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getCurrentPageName() {
        return currentPage;
    }

    public void disableAutoPageView() {
        autoPageView = false;
    }

    public void addTaskEvent(Task task) {
        log("task", task.action(), task.params());
    }

    public void addElementShowEvent(Element element) {
        log("element", element.action(), element.params());
    }

    public void addCustomEvent(String name, String value, String category, String action, boolean realtime) {
        log("custom", name, value);
    }

    public void addStatEvent(MessageNano event) {
        log("stat", event.getClass().getSimpleName(), event.toString());
    }

    public void addAppLaunchEvent(MessageNano event) {
        log("launch", event.getClass().getSimpleName(), event.toString());
    }

    public void addWifiStatEvent() {
        log("stat", "wifi", null);
    }

    public void addAppUsageEvent(long duration, String page) {
        log("usage", page, String.valueOf(duration));
    }

    public void onAppForeground(boolean newSession) {
        log("foreground", String.valueOf(newSession), null);
    }
}

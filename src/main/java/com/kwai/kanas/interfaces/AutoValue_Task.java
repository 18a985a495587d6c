package com.kwai.kanas.interfaces;

/**
 * Value class behind Task.builder() (written by hand in AutoValue's shape).
 */
final class AutoValue_Task extends Task {
    private final int type;
    private final String sessionId;
    private final int status;
    private final int operationType;
    private final String action;
    private final String details;
    private final String params;
    private final boolean realtime;

    private AutoValue_Task(Builder b) {
        type = b.type;
        sessionId = b.sessionId;
        status = b.status;
        operationType = b.operationType;
        action = b.action;
        details = b.details;
        params = b.params;
        realtime = b.realtime;
    }

    @Override public int type() { return type; }
    @Override public String sessionId() { return sessionId; }
    @Override public int status() { return status; }
    @Override public int operationType() { return operationType; }
    @Override public String action() { return action; }
    @Override public String details() { return details; }
    @Override public String params() { return params; }
    @Override public boolean realtime() { return realtime; }

    @Override
    public Task.Builder toBuilder() {
        return new Builder().type(type).sessionId(sessionId).status(status).operationType(operationType)
                .action(action).details(details).params(params).realtime(realtime);
    }

    @Override
    public String toString() {
        return "Task{action=" + action + ", type=" + type + ", status=" + status + ", params=" + params + "}";
    }

    static final class Builder extends Task.Builder {
        private int type;
        private String sessionId;
        private int status;
        private int operationType;
        private String action;
        private String details;
        private String params;
        private boolean realtime;

        @Override public Task.Builder type(int v) { type = v; return this; }
        @Override public Task.Builder sessionId(String v) { sessionId = v; return this; }
        @Override public Task.Builder status(int v) { status = v; return this; }
        @Override public Task.Builder operationType(int v) { operationType = v; return this; }
        @Override public Task.Builder action(String v) { action = v; return this; }
        @Override public Task.Builder details(String v) { details = v; return this; }
        @Override public Task.Builder params(String v) { params = v; return this; }
        @Override public Task.Builder realtime(boolean v) { realtime = v; return this; }

        @Override
        public Task build() {
            if (action == null) throw new IllegalStateException("Missing required properties: action");
            return new AutoValue_Task(this);
        }
    }
}

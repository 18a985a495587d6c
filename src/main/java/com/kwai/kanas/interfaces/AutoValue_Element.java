package com.kwai.kanas.interfaces;

/**
 * Value class behind Element.builder() (written by hand in AutoValue's shape).
 */
final class AutoValue_Element extends Element {
    private final String action;
    private final String details;
    private final String params;
    private final boolean realtime;

    private AutoValue_Element(Builder b) {
        action = b.action;
        details = b.details;
        params = b.params;
        realtime = b.realtime;
    }

    @Override public String action() { return action; }
    @Override public String details() { return details; }
    @Override public String params() { return params; }
    @Override public boolean realtime() { return realtime; }

    @Override
    public Element.Builder toBuilder() {
        return new Builder().action(action).details(details).params(params).realtime(realtime);
    }

    @Override
    public String toString() {
        return "Element{action=" + action + ", params=" + params + "}";
    }

    static final class Builder extends Element.Builder {
        private String action;
        private String details;
        private String params;
        private boolean realtime;

        @Override public Element.Builder action(String v) { action = v; return this; }
        @Override public Element.Builder details(String v) { details = v; return this; }
        @Override public Element.Builder params(String v) { params = v; return this; }
        @Override public Element.Builder realtime(boolean v) { realtime = v; return this; }

        @Override
        public Element build() {
            if (action == null) throw new IllegalStateException("Missing required properties: action");
            return new AutoValue_Element(this);
        }
    }
}

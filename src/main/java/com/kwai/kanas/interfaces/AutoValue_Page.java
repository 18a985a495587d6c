package com.kwai.kanas.interfaces;

import java.util.UUID;

/**
 * Value class behind Page.builder() (written by hand in AutoValue's shape); a page without an
 * identity gets a random one.
 */
final class AutoValue_Page extends Page {
    private final String name;
    private final String identity;
    private final int pageType;
    private final Long createDuration;
    private final Integer status;
    private final Integer actionType;
    private final String details;
    private final String params;

    private AutoValue_Page(Builder b) {
        name = b.name;
        identity = b.identity;
        pageType = b.pageType;
        createDuration = b.createDuration;
        status = b.status;
        actionType = b.actionType;
        details = b.details;
        params = b.params;
    }

    @Override public String name() { return name; }
    @Override public String identity() { return identity; }
    @Override public int pageType() { return pageType; }
    @Override public Long createDuration() { return createDuration; }
    @Override public Integer status() { return status; }
    @Override public Integer actionType() { return actionType; }
    @Override public String details() { return details; }
    @Override public String params() { return params; }

    @Override
    public Page.Builder toBuilder() {
        return new Builder().name(name).identity(identity).pageType(pageType).createDuration(createDuration)
                .status(status).actionType(actionType).details(details).params(params);
    }

    @Override
    public String toString() {
        return "Page{name=" + name + ", identity=" + identity + ", params=" + params + "}";
    }

    static final class Builder extends Page.Builder {
        private String name;
        private String identity;
        private int pageType;
        private Long createDuration;
        private Integer status;
        private Integer actionType;
        private String details;
        private String params;

        @Override public Page.Builder name(String v) { name = v; return this; }
        @Override public Page.Builder identity(String v) { identity = v; return this; }
        @Override public Page.Builder pageType(int v) { pageType = v; return this; }
        @Override public Page.Builder createDuration(Long v) { createDuration = v; return this; }
        @Override public Page.Builder status(Integer v) { status = v; return this; }
        @Override public Page.Builder actionType(Integer v) { actionType = v; return this; }
        @Override public Page.Builder details(String v) { details = v; return this; }
        @Override public Page.Builder params(String v) { params = v; return this; }
        @Override String getIdentity() { return identity; }
        @Override String defaultIdentity() { return UUID.randomUUID().toString(); }

        @Override
        Page autoBuild() {
            if (name == null) throw new IllegalStateException("Missing required properties: name");
            return new AutoValue_Page(this);
        }
    }
}

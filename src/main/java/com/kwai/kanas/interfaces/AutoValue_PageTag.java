package com.kwai.kanas.interfaces;

import java.util.UUID;

/**
 * Value class behind PageTag.builder() (written by hand in AutoValue's shape).
 */
final class AutoValue_PageTag extends PageTag {
    private final String pageName;
    private final Integer activityHash;
    private final String pageIdentity;

    private AutoValue_PageTag(Builder b) {
        pageName = b.pageName;
        activityHash = b.activityHash;
        pageIdentity = b.pageIdentity;
    }

    @Override public String pageName() { return pageName; }
    @Override public Integer activityHash() { return activityHash; }
    @Override public String pageIdentity() { return pageIdentity; }

    @Override
    public PageTag.Builder toBuilder() {
        return new Builder().pageName(pageName).pageIdentity(pageIdentity).setActivityHash(activityHash);
    }

    static final class Builder extends PageTag.Builder {
        private String pageName;
        private Integer activityHash;
        private String pageIdentity;

        @Override public PageTag.Builder pageName(String v) { pageName = v; return this; }
        @Override public PageTag.Builder pageIdentity(String v) { pageIdentity = v; return this; }
        @Override PageTag.Builder setActivityHash(Integer v) { activityHash = v; return this; }
        @Override String getPageIdentity() { return pageIdentity; }
        @Override String defaultPageIdentity() { return UUID.randomUUID().toString(); }

        @Override
        PageTag autoBuild() {
            return new AutoValue_PageTag(this);
        }
    }
}

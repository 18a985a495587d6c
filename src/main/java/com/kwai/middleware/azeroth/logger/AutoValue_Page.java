package com.kwai.middleware.azeroth.logger;

/** The value class and builder of {@link Page}, as the AutoValue processor would write them. */
final class AutoValue_Page extends Page {
  private final String pageId;
  private final String pageName;
  private final Source source;
  private final String pageTag;
  private final String actionType;
  private final String status;
  private final String pageType;
  private final String pageDetail;
  private final Long timestamp;

  private AutoValue_Page(Builder b) {
    pageId = b.pageId;
    pageName = b.pageName;
    source = b.source;
    pageTag = b.pageTag;
    actionType = b.actionType;
    status = b.status;
    pageType = b.pageType;
    pageDetail = b.pageDetail;
    timestamp = b.timestamp;
  }

  @Override public String getPageId() { return pageId; }
  @Override public String getPageName() { return pageName; }
  @Override public Source getSource() { return source; }
  @Override public String getPageTag() { return pageTag; }
  @Override public String getActionType() { return actionType; }
  @Override public String getStatus() { return status; }
  @Override public String getPageType() { return pageType; }
  @Override public String getPageDetail() { return pageDetail; }
  @Override public Long getTimestamp() { return timestamp; }

  static final class Builder extends Page.PageBuilder {
    private String pageId;
    private String pageName;
    private Source source;
    private String pageTag;
    private String actionType;
    private String status;
    private String pageType;
    private String pageDetail;
    private Long timestamp;

    @Override public Page.PageBuilder setPageId(String v) { pageId = required(v, "pageId"); return this; }
    @Override public Page.PageBuilder setPageName(String v) { pageName = required(v, "pageName"); return this; }
    @Override public Page.PageBuilder setSource(Source v) { source = required(v, "source"); return this; }
    @Override String getPageId() { return present(pageId, "pageId"); }
    @Override String getPageName() { return present(pageName, "pageName"); }
    @Override public Page.PageBuilder setPageTag(String v) { pageTag = v; return this; }
    @Override public Page.PageBuilder setActionType(String v) { actionType = v; return this; }
    @Override public Page.PageBuilder setStatus(String v) { status = v; return this; }
    @Override public Page.PageBuilder setPageType(String v) { pageType = v; return this; }
    @Override public Page.PageBuilder setPageDetail(String v) { pageDetail = v; return this; }
    @Override public Page.PageBuilder setTimestamp(Long v) { timestamp = v; return this; }

    @Override Page buildPage() {
      present(pageId, "pageId");
      present(pageName, "pageName");
      present(source, "source");
      return new AutoValue_Page(this);
    }
  }

  static <T> T required(T value, String name) {
    if (value == null) throw new NullPointerException("Null " + name);
    return value;
  }

  static <T> T present(T value, String name) {
    if (value == null) throw new IllegalStateException("Property \"" + name + "\" has not been set");
    return value;
  }
}

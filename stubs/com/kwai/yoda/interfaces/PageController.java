// Stand-in for the Yoda web container SDK: base of the host's page-action handler.
package com.kwai.yoda.interfaces;

public abstract class PageController implements PageActionManager {
}

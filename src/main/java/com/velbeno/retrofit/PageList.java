/*
 * Loads a list of models page by page, with subclasses supplying the request, the last-page test
 * and the merge step. loadMore checks the flags, gets an observable from requestPage and tells the
 * listeners a load started. It then subscribes SuccessHandler and ErrorHandler, which update the
 * page, models and flags and notify the listeners. The requesting flag lets only one request run
 * at a time. refresh sets refreshing so the guard lets a new request through.
 */
package com.velbeno.retrofit;

import android.annotation.SuppressLint;

import com.kwai.async.KwaiExecutors;
import com.velbeno.paging.PageListener;
import com.velbeno.paging.PagedList;
import com.velbeno.retrofit.utils.Schedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"FieldCanBeLocal", "RedundantFieldInitialization", "WeakerAccess"})
public abstract class PageList<PAGE, MODEL> implements PagedList<PAGE, MODEL> {
  private static final Scheduler PAGE_SCHEDULER =
      io.reactivex.schedulers.Schedulers.from(KwaiExecutors.newFixedThreadPool("retrofit-page-list", 1));
  // Starts true. loadMore sends a request only while this is true or a refresh is pending, and
  // hasMore returns it unchanged.
  boolean lastPage = true;

  public PAGE page;

  final List<MODEL> models = new ArrayList<>();
  // A copy-on-write list, so the handlers can iterate it while listeners are added or removed.
  final List<PageListener> listeners = new CopyOnWriteArrayList<>();

  // Non-null only while a request is running; both handlers set it back to null.
  Observable<PAGE> pageObservable;

  boolean requesting;
  boolean refreshing;
  protected boolean started;

  // Receives the live models list, so the subclass decides whether to append to it or replace it.
  public abstract void onPageLoaded(PAGE page, List<MODEL> models);

  public abstract boolean isLastPage(PAGE page);

  public abstract Observable<PAGE> requestPage();

  private Disposable disposable;

  @Override
  public final void refresh() {
    // Set before loadMore so its guard passes even when lastPage is false.
    refreshing = true;
    loadMore();
  }

  @Override
  @SuppressLint("RxJavaEmptyErrorConsumer")
  public final void loadMore() {
    // For example, lastPage false and refreshing false returns here; a call made while requesting
    // is true is also ignored.
    if (requesting || (!lastPage && !refreshing)) {
      return;
    }
    requesting = true;
    pageObservable = requestPage();
    // A null request ends the call without notifying listeners, and setting lastPage false blocks
    // later loadMore calls until refresh.
    if (pageObservable == null) {
      lastPage = false;
      requesting = false;
      refreshing = false;
      return;
    }
    started = false;

    final boolean isFirstLoad = isFirstLoad();
    for (PageListener listener : listeners) {
      listener.onLoadStateChanged(isFirstLoad);
    }
    disposable = pageObservable.map(PageResult::new)
        .subscribe(new SuccessHandler(this), new ErrorHandler(this));
  }

  @Override
  public final void addListener(PageListener listener) {
    listeners.add(listener);
  }

  @Override
  public final void removeListener(PageListener listener) {
    listeners.remove(listener);
    // The subscription is cancelled only when the last listener leaves while a request is running.
    if (listeners.isEmpty() && pageObservable != null && disposable != null) {
      pageObservable.unsubscribeOn(Schedulers.MAIN);
      disposable.dispose();
      requesting = false;
      refreshing = false;
    }
  }

  /**
   * 解除所有Listener，释放持有的其他资源
   */
  public final void release() {
    listeners.clear();
    if (pageObservable != null && disposable != null) {
      pageObservable.unsubscribeOn(Schedulers.MAIN);
      disposable.dispose();
      requesting = false;
      refreshing = false;
    }
  }

  public final PAGE getPage() {
    return page;
  }

  @Override
  public final boolean isLoading() {
    return requesting;
  }

  /**
   * 是否是第一次加载
   *
   * @return boolean true：第一次加载 false：非第一次加载
   */
  public final boolean isFirstLoad() {
    // A refresh counts as a first load, even when a page is already held.
    return page == null || refreshing;
  }

  public final void clearModels() {
    models.clear();
  }

  @Override
  public final boolean hasMore() {
    return lastPage;
  }

  @Override
  public final List<MODEL> getItems() {
    // Returns a copy, so callers cannot change the held models.
    @SuppressWarnings("AlibabaCollectionInitShouldAssignCapacity") final List<MODEL> result = new ArrayList<>(models.size());
    result.addAll(models);
    return result;
  }

  static final class PageResult<PAGE> {
    final PAGE data;
    final boolean finished;

    PageResult(PAGE data) {
      this.data = data;
      finished = false;
    }
  }
}

/*
 * Process-wide singleton that collects log events and writes them to a bound logging service. init
 * must run first: it starts the worker thread, wires the event sink, lifecycle callbacks and
 * message builder, and binds the service. Log calls build their packages on the caller's thread
 * and post tasks to the worker, where enqueue stamps the session id and either writes through the
 * service or parks the message in pendingLogs. When the service connects, the backlog is drained
 * in FIFO order on the worker.
 */
package com.kwai.kanas;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;
import android.util.Pair;

import com.client.log.proto.event.model.ClientEvent;
import com.client.log.proto.report.ClientLog;
import com.client.log.proto.stat.model.ClientStat;
import com.google.common.base.Optional;
import com.google.protobuf.nano.MessageNano;
import com.kwai.kanas.api.BundleUtils;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.api.PageEvent;
import com.kwai.kanas.api.TaskEvent;
import com.kwai.kanas.crash.JavaCrashHandler;
import com.kwai.kanas.page.ActivityPageRecord;
import com.kwai.kanas.page.ElementRecord;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.services.IKanasService;
import com.kwai.kanas.services.KanasService;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public final class KanasClient {
  /**
   * 上下文
   */
  Context context;
  /**
   * 配置
   */
  public KanasConfig config;
  /**
   * messageBuilder负责构造具体的日志
   */
  public LogMessageBuilder messageBuilder;
  /**
   * 事件观察者
   */
  private PageEventListener eventSink;
  /**
   * 应用生命周期回调
   */
  LifecycleCallbacks lifecycleCallbacks;
  /**
   * 用来处理日志队列的线程，除了发送之外如果当前service没有连接成功，可以将消息挂起
   */
  public Handler workerHandler;
  /**
   * 初始化时间
   */
  long initTime;
  /**
   * 服务端接口
   */
  volatile IKanasService service;
  /**
   * 创建了单例
   */
  private KanasClient() {
    // do nothing
  }

  /**
   * The instance is created when InstanceHolder is first loaded, that is, on the first call here.
   */
  public static KanasClient getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * 初始化
   * @param application 应用持有的application
   * @param config      配置
   */
  public final void init(Application application, KanasConfig config) {
    // 来个上下文
    this.context = application;
    // 创建出个handler，如果连接服务失败交给此工作线程来发送
    HandlerThread thread = new HandlerThread("kanas-log");
    // The thread is started first because getLooper returns null for a thread that is not alive.
    thread.start();
    this.workerHandler = new Handler(thread.getLooper());
    this.config = config;
    this.eventSink = new EventSink(this);
    // Construction order matters: the callbacks need the sink, and the builder needs the
    // callbacks.
    this.lifecycleCallbacks = new LifecycleCallbacks(this.eventSink, config);
    this.messageBuilder = new LogMessageBuilder(this.context, config, this.lifecycleCallbacks);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this.lifecycleCallbacks);
    application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

    application.bindService(new Intent(application, KanasService.class), new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // 绑定成功
        KanasClient.this.service = IKanasService.Stub.asInterface(iBinder);
        // Draining runs on the worker thread, so it does not interleave with enqueue calls made by
        // worker tasks.
        KanasClient.this.workerHandler.post(new Runnable() {
          @Override
          public void run() {
            // 服务连接后发送积压的日志
            KanasClient.this.drainPending();
          }
        });
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        // With the service cleared, later enqueues park messages until a reconnect.
        KanasClient.this.service = null;
      }
    }, Context.BIND_AUTO_CREATE);

    if (this.config.javaCrashEnabled()) {
      Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler());
    }
    if (this.config.nativeCrashEnabled()) {
      this.workerHandler.post(new CrashHandlerInit(this));
    }
    // Both deferred tasks are due 5000 ms after init and share the worker looper, so the init task
    // runs before the start task.
    this.workerHandler.postDelayed(new DelayedInitTask(this), 5000);

    this.workerHandler.postDelayed(new DelayedStartTask(this), 5000);

    // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not shift
    // initTime.
    this.initTime = SystemClock.elapsedRealtime();
  }

  /**
   * onResume替身
   */
  public final void resume() {
    this.lifecycleCallbacks.getCurrentPageInfo();
    ActivityPageRecord pageInfo = this.lifecycleCallbacks.currentPage;
    // Reopens the current page: clears finished and stamps resumeTime in wall-clock millis, unlike
    // initTime's elapsed clock.
    pageInfo.finished = false;
    pageInfo.resumeTime = System.currentTimeMillis();
  }

  /**
   * 记录事件
   * @param eventName  事件名
   * @param attributes 事件伴生数据
   */
  public final void logEvent(String eventName, Bundle attributes) {
    // A null name is passed on as a null event; otherwise the Bundle is converted to params and
    // wrapped in a page event.
    if (eventName == null) {
      this.lifecycleCallbacks.addEvent(null);
    } else {
      this.lifecycleCallbacks.addEvent(
          PageEvent.builder().name(eventName).params(BundleUtils.toParams(attributes))
              .build());
    }
  }

  /**
   * 记录统计
   *
   * @param stats 统计数据
   */
  public final void logStat(TaskEvent stats) {
    ClientEvent.TaskEventPackage statPack = new ClientEvent.TaskEventPackage();
    statPack.action = stats.getAction();
    statPack.type = stats.getType();
    statPack.status = stats.getStatus();
    // A missing task id is replaced by a random UUID, so each such call gets a distinct id.
    statPack.taskId = Optional.fromNullable(stats.getTaskId()).or(
        UUID.randomUUID().toString());
    PageRecord pageInfo = this.lifecycleCallbacks
        .getCurrentPageInfo();
    // Action 1 records the element on the current page, so later events whose refer page is this
    // one can report it as their refer element.
    if (pageInfo != null && stats.getAction() == 1) {
      pageInfo.element = new ElementRecord(stats.getElementAction(), stats.getElementParams());
    }
    Pair<ClientEvent.PagePackage, ClientEvent.ElementPackage> itemInfos;
    // With no current page, the refer page and refer element stay null; with one, both come from
    // its referPage, and a refer page without an element gives a null element.
    if (pageInfo == null) {
      itemInfos = new Pair<>(null, null);
    } else {
      PageRecord opPageInfo = pageInfo.referPage;
      itemInfos = new Pair<>(LogMessageBuilder.buildPagePackage(opPageInfo), (opPageInfo == null || opPageInfo.element == null ? null : LogMessageBuilder.buildElementPackage(opPageInfo.element.action, opPageInfo.element.params)));
    }
    statPack.referPage = itemInfos.first;
    statPack.referElement = itemInfos.second;
    statPack.page = LogMessageBuilder.buildPagePackage(pageInfo);
    statPack.element = LogMessageBuilder.buildElementPackage(stats.getElementAction(), stats.getElementParams());
    statPack.details = Optional.fromNullable(stats.getDetails()).or("");
    // isImmediate maps to flag 1, otherwise 0, and is passed through to the service write.
    int immediate = stats.isImmediate() ? 1 : 0;
    this.workerHandler.post(new StatLogTask(this, statPack, immediate));
  }

  public final void logAppStart(ClientStat.LaunchEvent appStartLog) {
    this.workerHandler.post(new AppLaunchLogTask(this, appStartLog));
  }

  public final void logPageSession(ClientStat.PageSessionEvent pageSession) {
    // 发送页面会话到消息队列
    this.workerHandler.post(new PageSessionLogTask(this, pageSession));
  }

  /**
   * 放到队列处理
   * @param message message
   * @param immediate 是否立即发送
   */
  @WorkerThread
  public void enqueue(ClientLog.ReportEvent message, int immediate) {
    // Each message gets the session id current at enqueue time, not at send time.
    message.sessionId = this.lifecycleCallbacks.sessionId;
    // With no service the message is parked; otherwise older parked messages are sent first so the
    // original order is kept.
    if (this.service == null) {
      // remote service not available
      this.pendingLogs.add(new Pair<>(message, immediate));
    } else {
      // 先发送积压的日志
      drainPending();
      sendNow(message, immediate);
    }
  }

  /**
   * 发送日志到队列
   * @param message 日志模型
   * @param sendImmediately 是否立即处理
   */
  @WorkerThread
  private void sendNow(ClientLog.ReportEvent message, int sendImmediately) {
    // Serializes with protobuf nano and writes through the service; on a RemoteException the trace
    // is printed and the message is not requeued.
    try {
      if (this.config.debugMode()) {
        message.toString();
      }
      IKanasService currentService = this.service;
      if (currentService != null) {
        // The service is read once into a local because the connection callback can clear it at any time.
        currentService.write(MessageNano.toByteArray(message), sendImmediately);
      } else {
        // 服务未连接时放回队列，等待连接后再发送
        this.pendingLogs.add(new Pair<>(message, sendImmediately));
      }
    } catch (RemoteException remoteException) {
      remoteException.printStackTrace();
    }

  }

  /**
   * 单线程队列
   */
  private Queue<Pair<ClientLog.ReportEvent, Integer>> pendingLogs = new LinkedBlockingQueue<>();

  /**
   * 消息的发送，队列操作，队列不空时就循环发送消息
   */
  @WorkerThread
  void drainPending() {
    // Stops when the queue empties or the service is cleared; if it is cleared mid-loop, sendNow
    // re-adds the polled message at the tail.
    while (this.service != null && !this.pendingLogs.isEmpty()) {
      Pair earliestMessage = this.pendingLogs.poll();
      sendNow((ClientLog.ReportEvent) earliestMessage.first, ((Integer) earliestMessage.second).intValue());
    }
  }

  public static final class InstanceHolder {
    public static final KanasClient INSTANCE = new KanasClient();
  }
}

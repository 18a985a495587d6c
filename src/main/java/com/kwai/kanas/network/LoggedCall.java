/*
 * Wraps an OkHttp Call so the outcome of execute or enqueue becomes a ClientStat.ApiCostPackage
 * handed to Kanas. Both paths note elapsedRealtime at the start. On a response, logResponse reads
 * phase timings from the request's tag map and sizes from the response. On an IOException,
 * logFailure records the stack trace with code 0. Both end in fillAndReport, which adds request
 * fields and samples successes. The other Call methods go straight to the wrapped call.
 */
package com.kwai.kanas.network;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.kuaishou.client.log.stat.proto.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.utils.ObjectUtils;
import com.kwai.chat.sdk.utils.StringUtils;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoggedCall implements Call {

  /**
   * One Random is shared by all instances for the sampling draw; java.util.Random is safe to use
   * from several threads.
   */
  private static final Random random = new Random();
  public final Call mRawCall;

  public LoggedCall(Call rawCall) {
    mRawCall = rawCall;
  }

  @Override
  public Response execute() throws IOException {
    // elapsedRealtime is monotonic, so totalCost is not skewed by wall clock changes during the
    // call.
    long startTime = SystemClock.elapsedRealtime();
    try {
      final Response response = mRawCall.execute();
      logResponse(response, startTime, SystemClock.elapsedRealtime());
      return response;
    } catch (IOException e) {
      logFailure(e, startTime, SystemClock.elapsedRealtime());
      // Rethrows the same exception after logging, so callers see the failure unchanged.
      throw e;
    }
  }

  @Override
  public void enqueue(@NonNull final Callback callback) {
    final long startTime = SystemClock.elapsedRealtime();
    // startTime is taken when the call is queued, so totalCost includes time spent waiting in the
    // dispatcher before the request runs.
    mRawCall.enqueue(new Callback() {
      @Override
      public final void onResponse(@NonNull Call call, @NonNull Response response)
          throws IOException {
        final long endTime = SystemClock.elapsedRealtime();
        logResponse(response, startTime, endTime);
        // The entry is built and reported before the caller's callback gets the response.
        callback.onResponse(call, response);
      }

      @Override
      public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        logFailure(e, startTime, SystemClock.elapsedRealtime());
        callback.onFailure(call, e);
      }
    });
  }

  @Override
  public boolean isExecuted() {
    return mRawCall.isExecuted();
  }

  @Override
  public void cancel() {
    mRawCall.cancel();
  }

  @Override
  public boolean isCanceled() {
    return mRawCall.isCanceled();
  }

  @Override
  public Call clone() {
    // The clone is wrapped again, so retried copies of the call keep reporting.
    return new LoggedCall(mRawCall.clone());
  }

  @Override
  public Request request() {
    return mRawCall.request();
  }

  private static void logResponse(Response response, long startTime, long endTime) {
    final Request request = response.request();
    ClientStat.ApiCostPackage entry = new ClientStat.ApiCostPackage();
    entry.url = request.url().toString();
    entry.host = request.url().b;
    entry.httpCode = response.code();
    entry.retryTimes = 0;

    // Timings are stored in the request tag map
    entry.requestCost = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "request-time-cost"));
    // RequestTags.getTag gives null when the tag is not a Map or lacks the key.
    // ObjectUtils.orDefault deals with that missing value before the cast to Long.
    entry.dnsStart = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "dns-time-start"));
    entry.dnsCost = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "dns-time-cost"));
    entry.connectStart = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "connect-time-start"));
    entry.connectCost = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "connect-time-cost"));
    entry.requestStart = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "request-time-start"));
    entry.responseStart = (Long) ObjectUtils.orDefault((Object) RequestTags.getTag(request, "response-time-start"));

    // contentLength is -1 when the length is unknown, for example on a chunked body. A missing
    // body and an unknown length are both recorded as 0.
    long length = response.body() == null ? 0 : response.body().contentLength();
    entry.responseSize = length != -1 ? length : 0;

    // The contains check is case-sensitive, so only a lowercase "keep-alive" in the header counts.
    entry.keepAlive = StringUtils.emptyIfNull(response.header("connection", null)).contains("keep-alive");
    // responseStart comes from the tag map, so this difference holds only if that tag used the
    // same elapsedRealtime clock. For example, a start of 1000 and an end of 1250 give 250.
    entry.responseCost = endTime - entry.responseStart;

    fillAndReport(request, startTime, endTime, entry);
  }

  /**
   * Not static because there is no Response to take the request from, so it reads request() from
   * the wrapped call.
   */
  private void logFailure(Exception e, long startTime, long endTime) {
    final ClientStat.ApiCostPackage entry = new ClientStat.ApiCostPackage();
    final Request request = request();
    entry.url = request.url().toString();
    entry.host = request.url().b;
    // 0 marks that no HTTP response arrived; as a non-200 code it is always reported.
    entry.httpCode = 0;
    entry.errorMessage = Log.getStackTraceString(e);
    entry.responseSize = 0;
    entry.keepAlive = false;

    fillAndReport(request, startTime, endTime, entry);
  }

  private static void fillAndReport(Request request, long startTime, long endTime,
      ClientStat.ApiCostPackage entry) {
    entry.remark = "";
    RequestBody body = request.body();
    // requestSize stays unset when there is no body or when contentLength throws.
    if (body != null) {
      try {
        entry.requestSize = body.contentLength();
      } catch (IOException e) {
        // ignore
      }
    }

    entry.waitingTime = 0;
    // For example, a start of 5000 and an end of 5320 give 320 ms, covering the whole call as seen
    // by this wrapper.
    entry.totalCost = endTime - startTime;
    entry.proxyUsed = false;
    entry.xRequestId = StringUtils.emptyIfNull(request.header("X-REQUESTID"));
    entry.xKslogid = StringUtils.emptyIfNull(request.header("X-KSLOGID"));

    final ClientStat.StatPackage event = new ClientStat.StatPackage();
    event.apiCostPackage = entry;

    // Only code 200 is sampled. With a ratio of 0.1, a draw of nextFloat in [0,1) that is at or
    // below 0.1 keeps about one in ten entries, and 0.1 is stored with each one. Every other code,
    // including 0 for failures and 204, is always sent with 1.0.
    if (entry.httpCode == 200) { // Only sample successful requests.
      float sampleRatio = Kanas.get().getConfig().apiSuccessSampleRatio();
      if (random.nextFloat() <= sampleRatio) {
        event.apiCostPackage.sampleRatio = sampleRatio;
        Kanas.get().addStatEvent(event);
      }
    } else {
      event.apiCostPackage.sampleRatio = 1.0f;
      Kanas.get().addStatEvent(event);
    }

  }
}

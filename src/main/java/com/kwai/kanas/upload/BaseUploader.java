/*
 * Shared HTTP plumbing for the uploaders. The constructor builds one OkHttp client, a Gson
 * instance and a coordinate formatter from the KanasConfig. Subclasses combine buildCommonParams,
 * encodeForm and buildRequest into a POST, with device, app and network parameters after the '?'.
 * handleResponse checks the JSON result field before passing the typed body to a consumer.
 * Subclasses call rotateHost on failure, so the hostIndex they read when forming each URL moves
 * through the configured hosts.
 */
package com.kwai.kanas.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kwai.kanas.KanasUtils;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.location.Location;
import com.kwai.kanas.upload.response.BaseResponse;
import com.kwai.kanas.util.LocaleUtils;
import com.kwai.chat.components.utils.NetworkUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseUploader
{

    final Context context;
    final OkHttpClient httpClient;
    final Gson gson;
    final DecimalFormat decimalFormat;
    final KanasConfig config;
    final KanasAgent agent;
    final List<String> hosts;
    int hostIndex = 0;
    int failureCount;
    static final MediaType octetStreamType = MediaType.a("application/octet-stream");

    public BaseUploader(Context context1, KanasConfig kanasconfig)
    {
        context = context1;
        config = kanasconfig;
        agent = config.agent();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(1L, TimeUnit.MINUTES);
        builder.b(1L, TimeUnit.MINUTES);
        builder.c(1L, TimeUnit.MINUTES);
        builder.a(new RequestInterceptor());
        httpClient = builder.a();
        gson = (new GsonBuilder()).create();
        // Pattern "#" with US symbols and six fraction digits gives a dot separator and no
        // grouping on any device locale, e.g. 39.9042137 becomes 39.904214 and 0.0 becomes 0.
        decimalFormat = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(6);
        hosts = config.hosts();
    }

    final <T> void handleResponse(Response response, String action, Consumer<T> consumer, Type type)
        throws IOException
    {
        if(response.a())
        {
            String body = response.g.e();
            // The body is parsed twice: first as BaseResponse to check that result equals 1, then
            // as the caller's type for the consumer.
            BaseResponse baseresponse = (BaseResponse)gson.fromJson(body, (new TypeToken<BaseResponse>() {
            }).getType());
            if(baseresponse == null || baseresponse.result != 1)
                throw new IOException(action + " failed: " + body);
            Object obj = gson.fromJson(body, type);
            if(obj == null)
                throw new IOException(action + " failed: " + body);
            try
            {
                consumer.accept((T)obj);
                return;
            }
            catch(Exception exception)
            {
                // Consumer failures become IOException so they reach the callers' IOException
                // handlers, which rotate the host.
                throw exception instanceof IOException ? (IOException)exception : new IOException(exception);
            }
        }
        // When response.a() is false, the body is closed unread; a c_3 from 400 to 599 is reported
        // with c_3 and d, and any other value is reported as an unknown failure.
        response.g.close();
        if(400 <= response.c_3 && response.c_3 < 600)
            throw new IOException(action + " failed : Server error (" + response.c_3 + ", " + response.d + ")");
        throw new IOException(action + " failed for unknown reasons.");
    }

    static String encodeForm(Map<String, String> map)
    {
        List<String> arraylist = new ArrayList<>();
        // Keys are joined unencoded, values are URL-encoded as UTF-8, and a null value becomes
        // empty; e.g. {c="a b", x=null} gives c=a+b&x=, in the map's iteration order.
        for(Map.Entry<String, String> entry : map.entrySet())
        {
            String value = entry.getValue();
            String s;
            if(value != null)
                try
                {
                    s = URLEncoder.encode(value, "utf-8");
                }
                catch(UnsupportedEncodingException unsupportedencodingexception)
                {
                    unsupportedencodingexception.printStackTrace();
                    s = "";
                }
            else
                s = "";
            arraylist.add(entry.getKey() + "=" + s);
        }

        return TextUtils.join("&", arraylist);
    }

    final Request buildRequest(String s, String s1, RequestBody requestbody)
    {
        // X-REQUESTID is the device uptime in milliseconds, and the encoded form is joined to the
        // base address after a '?'.
        Request.Builder builder = new Request.Builder().b("Connection", "keep-alive").b("X-REQUESTID", Long.toString(SystemClock.elapsedRealtime())).b("Accept-Language", LocaleUtils.getLanguage()).a(s + "?" + s1);
        // Cookies are added only when both sid and token are non-null; the first cookie's name is
        // the sid value followed by _st.
        if(agent.sid() != null && agent.token() != null)
        {
            builder.b("Cookie", agent.sid() + "_st=" + agent.token());
            builder.b("Cookie", "userId=" + agent.userId());
            builder.b("Cookie", "did=" + config.deviceId());
        }
        builder.method("POST", requestbody);
        return builder.a();
    }

    final Map<String, String> buildCommonParams()
    {
        Map<String, String> hashmap = new HashMap<>();
        KanasAgent kanasagent = config.agent();
        Location location = kanasagent.location();
        double d1 = location != null ? location.mLatitude : 0.0D;
        double d2 = location != null ? location.mLongitude : 0.0D;
        hashmap.put("lat", decimalFormat.format(d1));
        hashmap.put("lon", decimalFormat.format(d2));
        hashmap.put("ud", kanasagent.userId());
        hashmap.put("sys", "ANDROID_" + Build.VERSION.RELEASE);
        hashmap.put("c", config.channel());
        NetworkInfo networkinfo = NetworkUtils.getNetworkInfo(context);
        String net;
        if(networkinfo != null)
        {
            // Types 0 and 1 are Android's mobile and Wi-Fi; a mobile network with an empty subtype
            // falls back to the type name, and any other type or no network gives unknown.
            switch(networkinfo.getType())
            {
            case 0:
                // mobile: prefer the subtype name
                net = networkinfo.getSubtypeName();
                if(TextUtils.isEmpty(net))
                    net = networkinfo.getTypeName();
                break;
            case 1:
                net = networkinfo.getTypeName();
                break;
            default:
                net = "unknown";
                break;
            }
        } else
        {
            net = "unknown";
        }
        hashmap.put("net", net);
        hashmap.put("did", config.deviceId());
        hashmap.put("mod", Build.MANUFACTURER + "(" + Build.MODEL + ")");
        hashmap.put("language", LocaleUtils.getLanguage());
        PackageInfo packageinfo = KanasUtils.getPackageInfo(context);
        hashmap.put("appver", packageinfo != null ? packageinfo.versionName : "");
        hashmap.put("iuid", config.iuId());
        hashmap.put("os", "android");
        hashmap.put("productName", config.productName());
        String platform = KanasUtils.getPlatformName(config.platform());
        // An unknown platform is only logged; the empty or null name is still put into the map.
        if(TextUtils.isEmpty(platform))
        {
            config.logger().logErrors(new IllegalArgumentException("Unknown platform : " + config.platform()));
        }
        hashmap.put("platform", platform);
        // token is added only when non-empty, while ud, did and iuid go in as-is and become empty
        // values in encodeForm if null.
        if(!TextUtils.isEmpty(agent.token()))
            hashmap.put("token", agent.token());
        return hashmap;
    }

    // switches to the next host after two failures
    final void rotateHost()
    {
        // With three hosts, a second failure at index 2 resets the count and wraps hostIndex to 0.
        // hosts must be non-empty, both for this modulo and for hosts.get.
        if(++failureCount >= 2)
        {
            failureCount = 0;
            hostIndex = (hostIndex + 1) % hosts.size();
        }
    }

}

package com.kwai.app.common.utils;

import android.support.annotation.NonNull;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {

    /**
     * Matches CJK unified ideographs U+4E00 to U+9FA5.
     */
    private static String chineseCharReg = "[\u4e00-\u9fa5]";
    private static Pattern chineseCharPattern = Pattern.compile(chineseCharReg);

    /**
     * 提取url
     *
     * @param content 待提取内容
     * @return url
     */
    @NonNull
    public static List<String> extractUrls(@NonNull CharSequence content) {
        List<String> results = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(content.toString());
        while (matcher.find()) {
            String u = matcher.group();
            results.add(u);
        }
        //去除无效webUrl
        for (Iterator<String> it = results.iterator(); it.hasNext(); ) {
            String s = it.next();
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                it.remove();
            }
        }
        //过滤链接中包含中文的情况
        for (int i = 0; i < results.size(); i++) {
            String result = results.get(i);
            Matcher matcher1 = chineseCharPattern.matcher(result);
            if (matcher1.find()) {
                String newUrl = result.substring(0, result.indexOf(matcher1.group(0)));
                results.set(i, newUrl);
            }
        }
        return results;
    }
}

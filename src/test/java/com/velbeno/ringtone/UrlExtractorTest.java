package com.velbeno.ringtone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

/** The share-link step of the clipboard watcher and the extract page: the first http(s) link of the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlExtractorTest {

    @Test
    public void takesTheFirstWebLinkOfSharedText() throws Exception {
        String shared = "看看这个 www.example.com 和 https://v.example.com/s/abc123 复制打开 http://b.example.com/x";
        assertEquals("https://v.example.com/s/abc123", UrlExtractor.INSTANCE.apply(shared));
    }

    @Test
    public void textWithoutLinkEndsTheChainInError() {
        Observable.just("没有链接的文字").map(UrlExtractor.INSTANCE)
                .test().assertError(IllegalArgumentException.class);
    }
}

/*
 * Singleton RxJava function that maps text to the first link LinkExtractor returns for it.
 */
package com.velbeno.ringtone;

import com.velbeno.utility.utils.LinkExtractor;

import io.reactivex.functions.Function;

import java.util.List;

final class UrlExtractor implements Function {
    static final Function INSTANCE = new UrlExtractor();

    private UrlExtractor() {

    }

    @Override
    public final Object apply(Object obj) {
        List<String> links = LinkExtractor.extract((CharSequence) obj);
        // Throwing when no link is found makes an RxJava map stage using this function signal
        // onError instead of emitting a value.
        if (links.isEmpty()) {
            throw new IllegalArgumentException("can not find url");
        } else {
            return links.get(0);
        }
    }

}

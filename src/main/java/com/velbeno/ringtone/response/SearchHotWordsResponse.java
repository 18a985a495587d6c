/*
 * Gson result carrying the list of search hot words, which starts empty when "words" is absent.
 */
package com.velbeno.ringtone.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHotWordsResponse implements Serializable {

    @SerializedName("words")
    public List<String> words = new ArrayList<>();
}

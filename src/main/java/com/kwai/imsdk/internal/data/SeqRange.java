/*
 * Range of message sequence numbers that converts to and from JSON. Both bounds start at -1, which
 * isValid treats as invalid. getMinSeq, getMaxSeq and covers order the two bounds themselves, so a
 * range stored backwards still answers correctly, while equals and hashCode compare the raw
 * fields.
 */
package com.kwai.imsdk.internal.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.kwai.chat.log.Logger;

public final class SeqRange {
    public long minSeq = -1;
    public long maxSeq = -1;

    public SeqRange() {
    }

    public SeqRange(long min, long max) {
        minSeq = min;
        maxSeq = max;
    }

    /**
     * Empty or malformed text leaves both bounds at -1, so isValid returns false.
     */
    public SeqRange(String jsonStr) {
        parseJSONString(jsonStr);
    }

    /**
     * Orders the bounds: minSeq 10 and maxSeq 4 give 4 here and 10 from getMaxSeq.
     */
    public final long getMinSeq() {
        return Math.min(minSeq, maxSeq);
    }

    public final long getMaxSeq() {
        return Math.max(minSeq, maxSeq);
    }

    private static final String JSON_KEY_MIN_SEQ = "minSeq";
    private static final String JSON_KEY_MAX_SEQ = "maxSeq";

    /**
     * Writes the raw fields, not the ordered ones, so a backwards range stays backwards.
     */
    public final JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_MIN_SEQ, minSeq);
            jsonObject.put(JSON_KEY_MAX_SEQ, maxSeq);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return jsonObject;
    }

    /**
     * Missing keys fall back to -1. The JSONObject constructor throws before either field changes,
     * so a failure leaves the old bounds.
     */
    private boolean parseJSONString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            minSeq = jobj.optLong(JSON_KEY_MIN_SEQ, -1L);
            maxSeq = jobj.optLong(JSON_KEY_MAX_SEQ, -1L);
            return true;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return false;
        }
    }

    public final boolean isValid() {
        return minSeq >= 0 && maxSeq >= 0;
    }

    /** A message standing for the missing range between two loaded ones. */
    public final boolean isPlaceHolder() {
        // For example, (0,5) and (3,3) qualify, while (0,0) and (-1,5) do not.
        return isValid() && !isZero();
    }

    /** Whether seq lies within the range, both bounds included. */
    public final boolean covers(long seq) {
        // With bounds 10 and 4, covers(4), covers(7) and covers(10) are true and covers(11) is
        // false.
        return seq >= getMinSeq() && seq <= getMaxSeq();
    }

    public final boolean isZero() {
        return minSeq == 0 && maxSeq == 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final SeqRange seqRange = (SeqRange) o;
        // Compares the raw fields, so (4,10) and (10,4) are unequal even though they cover the
        // same seqs.
        return minSeq == seqRange.minSeq && maxSeq == seqRange.maxSeq;
    }

    @Override
    public final int hashCode() {
        // Folds each long into an int by XOR of its two halves, as Long.hashCode does, and
        // combines the two with 31, consistent with equals.
        int result = 17;
        result = 31 * result + (int) (minSeq ^ (minSeq >>> 32));
        result = 31 * result + (int) (maxSeq ^ (maxSeq >>> 32));
        return result;
    }
}

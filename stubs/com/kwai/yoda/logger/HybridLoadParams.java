// Stand-in for the Yoda web container SDK: what is logged about offline packages.
package com.kwai.yoda.logger;

public final class HybridLoadParams {
    private HybridLoadParams() {
    }

    /** One offline package's outcome. */
    public static class HybridRecord {
        public ResultType mResultType;
        public String mHyId;
        public long mSize;
        public String mUrl;
        public String mErrorMessage;

        @Override
        public String toString() {
            return mHyId + " " + mResultType + " size=" + mSize + " url=" + mUrl
                    + (mErrorMessage == null ? "" : " error=" + mErrorMessage);
        }
    }
}

/*
 * Orders ScanResult objects by ascending absolute signal level, so with negative dBm levels the
 * strongest network sorts first.
 */
package com.tencent.wxop.stat.storage;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class ScanResultLevelComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (ScanResult)obj;
        obj1 = (ScanResult)obj1;
        // Example: levels -40 and -70 give 40 < 70, so -1 is returned and -40 comes first.
        int i = Math.abs(((ScanResult) (obj)).level);
        int j = Math.abs(((ScanResult) (obj1)).level);
        if (i > j)
        {
            return 1;
        }
        return i != j ? -1 : 0;
    }
}

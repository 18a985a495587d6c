/*
 * Formats a Date with the given pattern and Locale.PRC symbols. A new SimpleDateFormat is built
 * per call, so no formatter instance is shared between threads.
 */
package sg.velbeno.date;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter extends DateUtils {

    public static String format(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.PRC);
        return simpleDateFormat.format(date);
    }
}

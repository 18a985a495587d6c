/*
 * Holds the settings for FileTracer and picks which file in a date folder to write to. Log files
 * are named by a numeric index plus suffix. The newest file is the one with the highest index, a
 * new index starts when it passes maxFileSize, and the oldest files beyond keepFileCount are
 * deleted.
 */
package com.kwai.chat.log;

import android.os.Process;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public final class FileTracerConfig {

    static final FileFilter dirFilter = new FileFilter() {
        @Override
        public final boolean accept(File path) {
            // Matches only folders whose whole name parses as yyyy-MM-dd to a positive time.
            return path.isDirectory() && parseFileDate(path) > 0;
        }
    };

    String tag = "Tracer.File";
    File rootFolder;
    private int maxFileSize = Integer.MAX_VALUE;
    private int keepFileCount = Integer.MAX_VALUE;
    int maxBufferSize = 8192;
    long flushDelay = 10000L;
    int priority = Process.THREAD_PRIORITY_BACKGROUND;
    String suffix = ".log";
    long maxAge = Long.MAX_VALUE;

    public static long parseFileDate(File file) {
        try {
            // Parsed in the default time zone. Any name that fails to parse gives -1.
            return new SimpleDateFormat("yyyy-MM-dd").parse(file.getName()).getTime();
        } catch (Exception ex) {
            return -1L;
        }
    }

    public FileTracerConfig(File rootFolder, int keepFileCount, int maxFileSize, int maxBufferSize,
            String tag, long flushDelay, String suffix, long maxAge) {
        this.rootFolder = rootFolder;
        this.keepFileCount = keepFileCount;
        this.maxFileSize = maxFileSize;
        this.maxBufferSize = maxBufferSize;
        this.tag = tag;
        this.flushDelay = flushDelay;
        // Always background priority, because no parameter sets it.
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
        this.suffix = suffix;
        this.maxAge = maxAge;
    }

    private FileFilter logFileFilter = new FileFilter() {
        @Override
        public final boolean accept(File path) {
            // Requires the suffix and a numeric prefix before the first dot, such as 3.log.
            return path.getName().endsWith(suffix) && parseFileIndex(path) != -1;
        }
    };

    final File getLogFile(File dateFolder) {
        File[] files = dateFolder.listFiles(logFileFilter);
        File logFile;
        int excess;
        if (files == null || files.length == 0) {
            // An empty folder starts at index 1.
            logFile = new File(dateFolder, "1" + suffix);
        } else {
            Arrays.sort(files, fileComparator);
            logFile = files[files.length - 1];
            // Example: keepFileCount 3 and files 1 to 4 with 4.log too large. The new file is
            // 5.log, excess is 4 - 3 + 1 = 2, so 1.log and 2.log are deleted, leaving three files.
            excess = files.length - keepFileCount;
            // The cast to int wraps for files of 2 GiB or more.
            if (((int) logFile.length()) > maxFileSize) {
                logFile = new File(dateFolder, (parseFileIndex(logFile) + 1) + suffix);
                excess += 1;
            }
            for (int idx = 0; idx < excess; idx++) {
                files[idx].delete();
            }
        }
        return logFile;
    }

    private static int parseFileIndex(File path) {
        try {
            String fileName = path.getName();
            // Takes the text before the first dot. A name with no dot makes substring throw, which
            // gives -1.
            return Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
        } catch (Exception ex) {
            return -1;
        }
    }

    private Comparator<? super File> fileComparator = new Comparator<File>() {
        @Override
        public final int compare(File lhs, File rhs) {
            return parseFileIndex(lhs) - parseFileIndex(rhs);
        }
    };
}

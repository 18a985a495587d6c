package com.kwai.kanas.device;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** Accepts the per-core entries (cpu0, cpu1, ...) of the system cpu folder. */
final class CpuFileFilter implements FileFilter {
  static final CpuFileFilter INSTANCE = new CpuFileFilter();
  private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

  private CpuFileFilter() {
  }

  @Override
  public boolean accept(File file) {
    return CPU.matcher(file.getName()).matches();
  }
}

package com.lsjwzh.utils.io

import java.io.File

fun String.urlToFileName(): String = FileUtils.urlToFileName(this)

fun File.copyFileTo(dest: File) = FileUtils.copyFile(this, dest)

/*
 * Checks whether an atlas store item's picture is already stored locally as a JPG, and starts
 * downloading all of the item's CDN pictures. checkCached wraps the check in fromCallable, so the
 * file lookup runs only on subscription. Only the first CDN URL decides the local file name.
 */
package com.velbeno.ringtone.atlas

import com.velbeno.ringtone.edit.utils.CachedDownloader
import com.velbeno.ringtone.edit.utils.WebpToJpgHelper
import com.velbeno.ringtone.entity.AtlasStoreItem
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable

object AtlasStoreRepository {

    fun checkCached(storeItem: AtlasStoreItem): Observable<Boolean> {
        return Observable.fromCallable(CacheFileExistsCallable(storeItem))
    }

    fun measureDuration(atlasStoreItem: AtlasStoreItem): Observable<Double> {
        // Passes the URL of every CDN entry, in list order, to the helper and returns its
        // observable unchanged.
        return WebpToJpgHelper.downloadCdnPictures(
            atlasStoreItem.cdnList.map { it.url }
        )
    }

    /**
     * 只进行是否存在，不去做文件完整性校验。
     */
    private class CacheFileExistsCallable(
        private val storeItem: AtlasStoreItem
    ) : Callable<Boolean> {
        override fun call(): Boolean {
            return isDownloaded()
        }

        fun isDownloaded(): Boolean {
            // File.length() is 0 for a missing file, so a missing file and an empty file both
            // count as not downloaded.
            return getLocalFile(storeItem).length() > 0
        }
    }

    fun getLocalFile(storeItem: AtlasStoreItem): File {
        // first() throws NoSuchElementException when cdnList is empty.
        val cdnUrl = storeItem.cdnList.first().url
        val name = CachedDownloader.getFileName(cdnUrl)
        return WebpToJpgHelper.getJpgFileByName(name)
    }
}

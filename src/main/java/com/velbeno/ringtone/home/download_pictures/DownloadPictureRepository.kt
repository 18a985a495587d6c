/*
 * Keeps a database table of downloaded picture paths. Reads come back ordered by id, highest
 * first, and rows whose file has gone are pruned along the way. Writes add or remove one row
 * matched by path.
 */
package com.velbeno.ringtone.home.download_pictures

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.lorrenia.commonmodel.model.DownloadPictureModel_Table
import java.io.File

object DownloadPictureRepository {

    fun queryExistingPictures(): List<DownloadPictureModel> {
        /**
         * 从数据库查询之前下载过的图片，并删除文件已不存在的记录
         */
        val queryList = SQLite.select()
            .from(DownloadPictureModel::class.java)
            .orderBy(DownloadPictureModel_Table.id, false)
            .queryList()
        // A row is stale when its path is null or empty, or when no file exists at that path.
        // Stale rows are deleted from the database and then removed from the returned list, so
        // callers only see pictures still on disk.
        val needDeleteList = mutableListOf<DownloadPictureModel>()
        queryList.forEach {
            if (it.path.isNullOrEmpty() || !(File(it.path).exists())) {
                needDeleteList.add(it)
            }
        }
        if (needDeleteList.size > 0) {
            needDeleteList.forEach {
                it.delete()
            }
            queryList.removeAll(needDeleteList)
        }
        return queryList
    }

    fun insertPicture(path: String) {
        // Looking up the path first keeps one row per path: inserting the same path a second time
        // returns without writing.
        val existing = SQLite.select()
            .from(DownloadPictureModel::class.java)
            .where(DownloadPictureModel_Table.path.eq(path))
            .querySingle()
        if (existing != null) {
            return
        }
        val model = DownloadPictureModel(path)
        model.insert()
    }

    fun deletePicture(path: String) {
        val existing = SQLite.select()
            .from(DownloadPictureModel::class.java)
            .where(DownloadPictureModel_Table.path.eq(path))
            .querySingle()
        // A path with no row is a no-op.
        existing?.delete()
    }


}

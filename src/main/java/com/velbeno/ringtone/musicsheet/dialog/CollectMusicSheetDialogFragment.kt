/*
 * Shows a dialog that lists the signed-in user's created music sheets so the ringtone whose id
 * arrives in the "ringtone_id" argument can be added to one of them. onViewCreated requests up to
 * 5000 created sheets off the main thread and copies them into musicSheets. Once the request
 * completes or fails, it hides the spinner and installs MusicSheetAdapter. The adapter puts a
 * create row at position 0, which opens the create dialog, and one row per sheet after it; tapping
 * a sheet row calls addMusicSheet, which shows a toast and closes the dialog when the request
 * completes.
 */
package com.velbeno.ringtone.musicsheet.dialog

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.subscribeQuietly
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.bizlog.BizLog
import com.kwai.retrofit.response.ResponseMapper
import com.lsjwzh.dialog.DimmedDialogFragment
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment as MusicSheetPickerDialog
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ViewUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import me.zhanghai.android.materialprogressbar.CircularProgressDrawable as RoundCapCircularProgressDrawable
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable as RoundCapIndeterminateCircularProgressDrawable

class CollectMusicSheetDialogFragment : DimmedDialogFragment() {
    companion object {}

    /**
     * View type for row 0, which opens the create-sheet dialog instead of showing a sheet.
     */
    private val createViewType = 1
    private val normalViewType = 2
    /**
     * Filled by the list request and read by the adapter, always at an offset of one because row 0
     * is the create row.
     */
    private val musicSheets = mutableListOf<MusicSheet>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: MaterialProgressBar
    /**
     * Set in onViewCreated before the adapter exists, so every click handler that reads it runs
     * after it has been assigned.
     */
    private lateinit var ringtoneId: String

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.collect_music_sheet_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        progress = view.findViewById(R.id.progress)
        // Used only while loading, because doFinally swaps in a plain LinearLayoutManager.
        recyclerView.layoutManager = SafeLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        //初始化MaterialProgressBar
        progress.indeterminateDrawable =
            RoundCapIndeterminateCircularProgressDrawable(progress.context)
        // One tint is shared by the indeterminate spinner and the determinate drawable so both
        // modes look the same.
        val colorStateList = ColorStateList.valueOf(resources.getColor(R.color.color_B8C3D2))
        progress.indeterminateTintList = colorStateList
        val circularDrawable = RoundCapCircularProgressDrawable(0, progress.context).apply {
            // Hides the background track so only the spinning arc is drawn.
            setShowBackground(false)
        }
        progress.progressTintList = colorStateList
        progress.progressDrawable = circularDrawable
        // Indeterminate mode runs while the request is pending, so max only matters if determinate
        // mode is switched on later.
        progress.isIndeterminate = true
        progress.max = 100

        //获取铃声的id
        ringtoneId = args().getStringArgument("ringtone_id")!!

        //请求音单列表
        val sheetListObservable =
            ApiManager.apiService.getCreatedMusicSheets(AccountManager.getInstance().userId, null, 5000)
                .map(ResponseMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(rxLifecycle().bindToLifecycle())
                .doOnNext {
                    // Clearing first means each emitted page replaces the list rather than
                    // appending to it.
                    musicSheets.clear()
                    musicSheets.addAll(it.list)
                }
                .doFinally {
                    // doFinally runs after both completion and error, so on failure the list still
                    // appears with only the create row.
                    progress.visibility = View.GONE
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = MusicSheetAdapter()
                }
        subscribeQuietly(sheetListObservable)
    }

    private fun addMusicSheet(musicSheet: MusicSheet) {
        // Bound to the fragment lifecycle, so the request is disposed together with the dialog.
        ApiManager.apiService.addRingtoneToMusicSheet(musicSheet.id, ringtoneId)
            .compose(rxLifecycle().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity), Action {
                //提示添加音单成功
                Toaster.showShort(R.string.add_to_music_sheet_success)
                dismiss()
            })
    }

    inner class MusicSheetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // Only the first row uses the create layout; every other position is a sheet row.
            return if (position == 0) createViewType else normalViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == createViewType) {
                CreateSheetViewHolder(ViewUtil.inflate(parent, R.layout.collect_item_create_music_sheet_view))
            } else {
                NormalSheetViewHolder(ViewUtil.inflate(parent, R.layout.collect_item_normal_music_sheet_view))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            //声明创建音单组件
            if (holder is CreateSheetViewHolder) {
                holder.createMusicSheetView.background = DesignDrawables2.colorStateDrawable(R.color.color_FFFFFF, 0)
                holder.createCoverView.background =
                    DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, ViewUtil.dip2px(activity, 5f))
                holder.createMusicSheetView.setOnClickListener {
                    // The same ringtone id is passed to the create dialog, and the click is logged
                    // as MS_CREATE with the current user id.
                    MusicSheetPickerDialog().putSerializableArg("ringtone_id", ringtoneId)
                        .setFrameTag(EditMusicSheetEnum.CREATE_MUSIC_SHEET_SESSION.session)
                        .show(activity as FragmentActivity)
                    val param = Bundle().apply {
                        putString("click_user_id", AccountManager.getInstance().userId)
                    }
                    BizLog.logEventWithParams("MS_CREATE", param)
                }
            } else {
                // Shifts by one past the create row, so position 3 binds musicSheets[2].
                val musicSheet = musicSheets[position - 1]
                val normalHolder = holder as NormalSheetViewHolder
                normalHolder.normalMusicSheetView.background =
                    DesignDrawables2.colorStateDrawable(R.color.color_FFFFFF, 0)
                // The cover is requested at the big avatar size for both width and height.
                normalHolder.normalCoverView.setUriSized(
                    Uri.parse(musicSheet.coverUrl()),
                    AvatarSize.BIG.size,
                    AvatarSize.BIG.size
                )
                normalHolder.titleView.text = musicSheet.title
                // Formats the song count and appends the "首" unit, so the row reads as a number of
                // songs.
                normalHolder.ringtoneCountView.text = "${CountFormatUtil.formatCount(musicSheet.counts.songCount)}首"
                normalHolder.normalMusicSheetView.setOnClickListener {
                    // The listener captures the sheet bound at this moment, so a recycled holder
                    // gets a new listener on its next bind.
                    addMusicSheet(musicSheet)
                }
            }
        }

        override fun getItemCount(): Int {
            // The extra row is the create row, so an empty sheet list still yields one row.
            return musicSheets.size + 1
        }
    }

    /**
     * Looks up the sheet row's views once per holder so binds can reuse them.
     */
    class NormalSheetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val normalMusicSheetView: View = view.findViewById(R.id.normalMusicSheetView)
        val normalCoverView: KwaiImageView = view.findViewById(R.id.normalCoverView)
        val titleView: TextView = view.findViewById(R.id.musicSheetTitleView)
        val ringtoneCountView: TextView = view.findViewById(R.id.musicSheetRingtoneCountView)
    }

    /**
     * Holds the create row's clickable container and its cover, whose background is set on each
     * bind.
     */
    class CreateSheetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val createMusicSheetView: View = view.findViewById(R.id.createMusicSheetView)
        val createCoverView: View = view.findViewById(R.id.createCoverView)

    }
}

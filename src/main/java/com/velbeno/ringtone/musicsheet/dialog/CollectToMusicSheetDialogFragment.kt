/*
 * Shows a dialog that lists the signed-in user's created music sheets so the ringtone passed in
 * the "ringtone_id" argument can be added to one, or a new sheet can be created. onViewCreated
 * sets up the list and spinner, reads the ringtone id, then starts the sheet request. When that
 * request finishes, the spinner is hidden and MusicSheetAdapter is attached. The adapter puts a
 * create row first, and sheet rows follow. Tapping a sheet calls addToMusicSheet, which logs,
 * posts the add request, and dismisses the dialog once it completes.
 */
package com.velbeno.ringtone.musicsheet.dialog

import com.velbeno.gifshow.design.drawable.DesignDrawables2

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

import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.common.rx.utils.ObservableUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasEventLogger
import com.kwai.retrofit.response.ResponseFunction
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import me.zhanghai.android.materialprogressbar.CircularProgressDrawable as RoundCapCircularProgressDrawable
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable as RoundCapIndeterminateCircularProgressDrawable

class CollectToMusicSheetDialogFragment : DialogFrameFragment() {

    /**
     * Filled only by the load request's doOnNext and read by the adapter with a one-row offset for
     * the create row.
     */
    private val musicSheets = mutableListOf<MusicSheet>()

    /**
     * Row view types: the create row is always position 0, and every other position is a sheet.
     */
    private val createViewType = 1
    private val normalViewType = 2

    /**
     * Set in onViewCreated before loading starts, so the click handlers that use it always see a
     * value; a missing argument throws at the !! there.
     */
    private lateinit var ringtoneId: String

    /**
     * Runs at construction, so the page is logged even before any view exists.
     */
    init {
        PageLogger.logPage(this, "ADD_2_MS_POPUP")
    }


    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: MaterialProgressBar
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.collect_music_sheet_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        progress = view.findViewById(R.id.progress)
        recyclerView.layoutManager = SafeLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        initProgressBar()
        // Read after the progress setup but before loadMusicSheets, because the rows built after
        // loading capture this id in their click handlers.
        ringtoneId = FragmentArgs.from(this).getStringArgument("ringtone_id")!!
        loadMusicSheets()
    }

    private fun initProgressBar() {
        val indeterminate = RoundCapIndeterminateCircularProgressDrawable(progress.context)
        progress.indeterminateDrawable = indeterminate
        val color = ColorStateList.valueOf(resources.getColor(R.color.color_B8C3D2))
        progress.indeterminateTintList = color
        RoundCapCircularProgressDrawable(0, progress.context).apply {
            setShowBackground(false)
            progress.progressTintList = color
            progress.progressDrawable = this
        }
        progress.isIndeterminate = true
        progress.max = 100
    }

    private fun loadMusicSheets() {
        // Requests at most 5000 created sheets for the current user, runs the call on the IO
        // scheduler, and delivers on the main thread, bound to this fragment's lifecycle.
        ObservableUtils.subscribeAndTrack(ApiManager.apiService.getCreatedMusicSheets(AccountManager.instance.userId, null, 5000)
                .map(ResponseFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ViewModelExtensions.lifecycleBinder(this).bindToLifecycle())
                .doOnNext {
                    // Clears before adding so the list always mirrors the latest response and
                    // never accumulates duplicates.
                    musicSheets.clear()
                    musicSheets.addAll(it.list)
                }
                .doFinally {
                    // doFinally runs after success or error, so on failure the adapter is still
                    // attached and shows only the create row. The SafeLinearLayoutManager set in
                    // onViewCreated is replaced with a plain LinearLayoutManager here.
                    progress.visibility = View.GONE
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = MusicSheetAdapter()
                })
    }

    inner class MusicSheetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // Example: with 3 sheets, position 0 is the create row and positions 1 to 3 are sheet
            // rows.
            return if (position == 0) createViewType else normalViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == createViewType) {
                val itemView = ViewUtils.inflate(parent, R.layout.collect_item_create_music_sheet_view)
                CreateViewHolder(itemView)
            } else {
                val itemView = ViewUtils.inflate(parent, R.layout.collect_item_normal_music_sheet_view)
                NormalViewHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CreateViewHolder) {
                holder.createMusicSheetView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 0)
                holder.createCoverView.background = DesignDrawables2
                        .colorDrawable(R.color.color_5E2AFF_alpha8, ViewUtils.dp2px(activity, 5f))
                holder.createMusicSheetView.setOnClickListener {
                    // Opens the create dialog with the same ringtone id and the create session
                    // tag. The event is then logged with the current user id.
                    FragmentArgs.putArg(CreateMusicSheetDialogFragment(), "ringtone_id", ringtoneId)
                            .setFrameTag(EditMusicSheetEnum.CREATE_MUSIC_SHEET_SESSION.session)
                            .showInActivity(activity as FragmentActivity)
                    val params = Bundle()
                    params.putString("click_user_id", AccountManager.instance.userId)
                    KanasEventLogger.log("MS_CREATE", params)
                }
            } else {
                val normalHolder = holder as NormalViewHolder
                // Subtracts one for the create row, so position 2 maps to musicSheets[1].
                val musicSheet = musicSheets[position - 1]
                normalHolder.normalMusicSheetView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 0)
                normalHolder.normalCoverView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
                normalHolder.titleView.text = musicSheet.title
                // Formats the song count with StringUtils.formatCount and appends a fixed suffix.
                normalHolder.ringtoneCountView.text = StringUtils.formatCount(musicSheet.counts.songCount) + "首"
                normalHolder.normalMusicSheetView.setOnClickListener {
                    addToMusicSheet(musicSheet)
                }
            }
        }

        override fun getItemCount(): Int {
            // One more than the sheet count for the create row, so an empty list still yields one
            // row.
            return musicSheets.size + 1
        }
    }

    /**
     * Logs the sheet's statistics along with the ringtone id before the request, so the event is
     * recorded even if the add fails.
     */
    private fun addToMusicSheet(musicSheet: MusicSheet) {
        KanasEventLogger.log("ADD_2_MS", MusicSheetStatistics.fillBundle(musicSheet, Bundle().also { it.putString("ringtoneId", ringtoneId) }))
        // The request's values are ignored by the empty consumer. Errors go to ErrorConsumer, and
        // only completion shows the success toast and dismisses the dialog.
        DisposableUtils.track(ApiManager.apiService.addRingtoneToMusicSheet(musicSheet.id, ringtoneId)
                .compose(ViewModelExtensions.lifecycleBinder(this).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity), Action {
                    ToastHelper.show(R.string.add_to_music_sheet_success)
                    dismiss()
                }))
    }

    /**
     * Looks up both views once when the holder is created; onBindViewHolder sets their backgrounds
     * and the click handler.
     */
    class CreateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val createMusicSheetView: View = itemView.findViewById<View>(R.id.createMusicSheetView)
        val createCoverView: View = itemView.findViewById<View>(R.id.createCoverView)
    }

    /**
     * Caches the row container, cover image, title and count views that onBindViewHolder fills for
     * each sheet.
     */
    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val normalMusicSheetView: View = itemView.findViewById<View>(R.id.normalMusicSheetView)
        val normalCoverView: KwaiImageView = itemView.findViewById<KwaiImageView>(R.id.normalCoverView)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.musicSheetTitleView)
        val ringtoneCountView: TextView = itemView.findViewById<TextView>(R.id.musicSheetRingtoneCountView)
    }

    companion object {
    }
}

/*
 * Shows a screen where the user pastes or edits text holding a link, pulls a URL out of that text
 * and opens the extraction screen for it. onCreateView reads the fragment arguments, binds the
 * title bar and then calls setupViews, which styles the views, fills the tip and edit field and
 * wires the buttons. Tapping extract hides the keyboard, logs the text and extracts a URL. With a
 * URL, it opens the next fragment at once when logged in, or otherwise after the login-state
 * stream emits. Cancel dismisses the screen and the help button shows the audio player.
 */
package com.velbeno.ringtone.edit.extract

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatEditText
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.BottomSheetAnimatorRx
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.log.biz.kanas.ContentEncoder
import com.kwai.log.biz.PageLogger
import com.kwai.widget.common.DesignStateImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.rx.dialog.RxDialog
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.utils.ExtractTextUtils as UrlExtractor
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OnlineExtractPreFragment : ImmersiveFrameFragment() {
    private lateinit var rootView: View
    private lateinit var editTextView: AppCompatEditText
    private lateinit var tipTextView: TextView
    private lateinit var returnHomeView: View
    private lateinit var extractView: View
    private lateinit var helpContainer: View
    private lateinit var lookHelpView: TextView
    /**
     * Text used to prefill the edit field. onCreateView replaces it with the API's default name
     * unless fromSearch is true.
     */
    private var sniffContent: String? = null
    private var fromSearch: Boolean = false
    /**
     * Tip shown under the field. It falls back to before_scan_tip when the argument is absent.
     */
    private lateinit var tipContent: String
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    init {
        // Registers the page name for logging at construction, before any view exists.
        PageLogger.setPage(this, "URL_SNIFF_PRE")
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_online_extract_pre, container, false)
        sniffContent = FragmentArgs.argumentsOf(this).getStringArgument("KEY_SNIFF_CONTENT")
        fromSearch = FragmentArgs.argumentsOf(this).getBoolArgument("KEY_FROM_SEARCH", false)
        val argumentsUtil = FragmentArgs.argumentsOf(this)
        val editTip = ResourceUtils.getString(R.string.before_scan_tip)
        tipContent = argumentsUtil.getStringArgument("KEY_TIP_CONTENT", editTip)
        if (!fromSearch) {
            // Outside the search flow the argument value is discarded, so only search callers can
            // prefill their own text.
            sniffContent = EditApiManager.api().getDefaultName().toString()
        }
        // setupViews must run after rootView, tipContent and sniffContent are set, because it
        // reads all three.
        setupViews()
        ViewModelExtensions.binder(this).bind(
            TitleBarPresenter(rootView.findViewById(R.id.titleBarView)),
            titleBarViewModel
        )
        titleBarViewModel.attachToFragment(this)
        return rootView
    }

    private fun setupViews() {
        rootView.findViewById<DesignStateImageView>(R.id.leftBtnView)?.run {
            setStateDrawable(R.drawable.icon_nav_close, R.color.color_99A9BF, 0)
        }
        titleBarViewModel.backgroundColor.value = ResourceUtils.getColor(R.color.color_transparent)
        // The `!!` makes setup fail immediately with an exception if the layout lacks one of these
        // views.
        editTextView = rootView.findViewById(R.id.editTextView)!!
        tipTextView = rootView.findViewById(R.id.tipTextView)!!
        returnHomeView = rootView.findViewById(R.id.returnHomeView)!!
        extractView = rootView.findViewById(R.id.extractView)!!
        helpContainer = rootView.findViewById(R.id.helpContainer)!!
        lookHelpView = rootView.findViewById(R.id.lookHelpView)!!
        editTextView.background = DesignDrawables2.colorDrawable(
            R.color.color_F4F5F7,
            ViewUtils.dpToPx(rootView.context, 5f)
        )
        returnHomeView.background = DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF_alpha8, 1000
        )
        extractView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)
        helpContainer.background = DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF,
            ViewUtils.dpToPx(rootView.context, 10f)
        )
        lookHelpView.background = DesignDrawables2.colorDrawable(R.color.color_03DAC4, 100)
        // Only the exact before_scan_tip3 text gets a clickable span. Any other tip is shown as
        // plain text.
        if (tipContent == ResourceUtils.getString(R.string.before_scan_tip3)) {
            val style = SpannableString(tipContent)
            // The last nine characters of this tip are a clickable link.
            style.setSpan(
                LinkClickSpan(),
                tipContent.length - 9,
                tipContent.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // A ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
            // highlight hides the pressed-link background.
            tipTextView.movementMethod = LinkMovementMethod.getInstance()
            tipTextView.setHighlightColor(ResourceUtils.getColor(R.color.color_transparent))
            tipTextView.setText(style)
        } else {
            tipTextView.text = tipContent
        }
        val sniffContent = sniffContent
        // The field is prefilled only if a URL can be extracted. It then gets the whole original
        // text, not just the URL. A null or empty result leaves the field blank.
        val content: String? = UrlExtractor.extractUrl(sniffContent)

        content?.run {
            if (isNotEmpty()) {
                editTextView.setText(sniffContent)
            }
        }
        returnHomeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KanasLogger.logEvent("SNIFF_PRE_CLICK_CANCEL")
                dismiss()
            }
        })
        extractView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hides the keyboard before navigating so it does not stay over the next screen.
                BottomSheetAnimatorRx.hideKeyboard(editTextView)
                val str = (editTextView.text.toString())
                // The content key is always present in the log: it holds the encoded text, or an
                // empty string when the field is empty.
                KanasLogger.logEventWithParams("SNIFF_PRE_CLICK_NEXT", Bundle().apply {
                    if (str.isNotEmpty()) {
                        putString("content", ContentEncoder.encode(str))
                    } else {
                        putString("content", "")
                    }
                })
                val fv = UrlExtractor.extractUrl(str)
                // Proceeds only with a non-null, non-empty URL. Otherwise a toast reports that no
                // URL was found.
                if (fv != null && fv.isNotEmpty()) {
                    if (EditApiManager.api().isLoggedIn()) {
                        showExtractFragment(fv)
                    } else {
                        // When logged out, waits on the login-state stream wrapped in a loading
                        // dialog. If observeLoginState returns null, single is null and nothing
                        // happens: no navigation and no toast.
                        val single = EditApiManager.api().observeLoginState()
                            ?.let { RxDialog.withLoadingDialog(it, activity) }
                        // Work is subscribed on the io scheduler but observed on the main thread,
                        // so showExtractFragment runs on the UI thread. The emitted Boolean is not
                        // read, so any emission opens the extraction screen.
                        val subscribe2 = single?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(
                                object : Consumer<Boolean> {
                                    override fun accept(it: Boolean) {
                                        showExtractFragment(fv)
                                    }
                                }, object : Consumer<Throwable> {
                                    override fun accept(e: Throwable) {
                                        // A network error requests permission from the host
                                        // activity instead of navigating. Every other error still
                                        // opens the extraction screen.
                                        if (EditApiManager.api().isNetworkError(e)) {
                                            if (activity == null) {
                                                return
                                            }
                                            EditApiManager.api().requestPermission(activity as FragmentActivity)

                                        } else {
                                            showExtractFragment(fv)
                                        }
                                    }
                                })
                        subscribe2?.let { DisposableUtils.add(it) }
                    }

                } else {
                    ToastHelper.show(R.string.online_no_url)
                }
            }
        })

        lookHelpView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The fragment may already be detached when the click arrives, and the cast below
                // needs a live activity.
                if (activity == null) {
                    return
                }
                EditApiManager.api().getAudioPlayer().showInActivity(activity as FragmentActivity)

            }
        })
    }

    companion object {}

    /**
     * Builds OnlineExtractFragment with the editPageSession frame tag, the URL and the fromSearch
     * flag, then shows it in the host activity. It does nothing if the fragment is no longer
     * attached.
     */
    private fun showExtractFragment(url: String) {
        var activity = activity
        activity?.run {
            (FragmentArgs.withArgument(
                FragmentArgs.withArgument(
                    OnlineExtractFragment().setFrameTag("editPageSession"),
                    "KEY_SNIFF_URL",
                    url
                ),
                "KEY_FROM_SEARCH",
                fromSearch
            ) as FrameFragment).showInActivity(this)

        }
    }

    /**
     * Paired with getPopExitAnim, so the screen slides in from the bottom and leaves the same way.
     */
    override fun getEnterAnim(): Int {
        return R.anim.slide_in_from_bottom
    }

    override fun getPopExitAnim(): Int {
        return R.anim.slide_out_to_bottom
    }

    /**
     * The span on the tip's link opens login when tapped. It keeps the default paint state from
     * super but uses the accent colour and no underline.
     */
    class LinkClickSpan internal constructor() : ClickableSpan() {
        override fun onClick(widget: View) {
            EditApiManager.api().openLogin()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ResourceUtils.getColor(R.color.color_5E2AFF)
            ds.isUnderlineText = false
        }
    }
}

/*
 * Lets the user scrub through a video's frames on a seek bar, preview one frame at full size and
 * save it as a JPEG to the media store. The host calls setSource, and optionally setProgress,
 * before the view is created; without a generator the fragment dismisses itself. Seek progress is
 * mapped to a frame index, and a background RxJava task renders that frame through the
 * CoverGenerator. The result is shown in the preview and on the seek bar and kept for saving.
 * Confirm reports the seek bar's position to the PickCallback and saves the frame; cancel
 * dismisses and reports the initial position. A nested adapter fills the seek bar with filmstrip
 * thumbnails.
 */
package com.velbeno.gifshow.edit.cover;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.app.common.utils.DimensionUtils;
import com.kwai.app.toast.ToastUtils;
import com.kwai.async.KwaiSchedulers;
import com.kwai.common.rx.lifecycle.FragmentRxLifecycleProvider;
import com.kwai.log.biz.FragmentLogKt;
import com.kwai.log.biz.kanas.BizLogProxy;
import com.lsjwzh.app.fragment.FrameFragment;
import com.lsjwzh.utils.io.FileUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.velbeno.app.common.ErrorConsumer;
import com.velbeno.gifshow.design.drawable.DesignDrawables2;
import com.velbeno.gifshow.edit.cover.generator.CoverGenerator;
import com.velbeno.gifshow.edit.cover.widget.PublishCoverSeekBar;
import com.velbeno.ringtone.edit.R;
import com.velbeno.ringtone.edit.utils.BitmapUtil;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.edit.utils.WebpToJpgHelper;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public final class PickPictureFragment extends FrameFragment {
    /**
     * The in-flight render started by showFrame; it is disposed when a newer frame is requested or
     * the view is destroyed.
     */
    private Disposable disposable;
    private PublishCoverSeekBar seekBar;
    private TextView confirmView;
    private ImageView cancelView;
    private ViewGroup bottomLayout;

    /**
     * Index of the frame last requested; -1 means none yet, so the first progress callback always
     * renders. It also becomes part of the saved file name.
     */
    private int currentIndex = -1;
    CoverGenerator generator;
    /**
     * Most recently rendered frame, written out by saveCover; it stays null until the first render
     * completes.
     */
    private Bitmap lastBitmap;

    private String videoPath;
    private String url;

    /**
     * Initial position in 0..1 from setProgress, applied to the seek bar in onViewCreated and
     * passed back unchanged on cancel.
     */
    float progress;
    PickCallback listener;
    private ImageView previewView;

    public PickPictureFragment() {
        FragmentLogKt.setPageName(this, "PICTURE_PICK");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_cover_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending render so its result doesn't reach released views, and resets the
        // index so a recreated view renders its first frame again.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        currentIndex = -1;
        lastBitmap = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The generator comes only from setSource, so that call must come before the view is
        // created.
        if (generator == null) {
            dismiss();
            return;
        }
        bindViews(view);
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        cancelView.setImageDrawable(
            DesignDrawables2.resourceStateDrawable(
                R.drawable.icon_universal_close_light,
                R.color.design_color_000000_alpha_82, 0, false));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        // The 1f factor forces float division, e.g. 1080x1920 gives 0.5625 rather than an integer
        // 0.
        float aspectRatio = 1f * generator.getWidth() / generator.getHeight();
        seekBar.setAspectRatio(aspectRatio);
        ThumbnailAdapter adapter = new ThumbnailAdapter(this, generator, getFrameCount());
        adapter.setScale(aspectRatio);
        seekBar.setAdapter(adapter);
        seekBar.setOnSeekBarChangeListener(new PublishCoverSeekBar.SeekListener() {
            @Override
            public void onSeekStart() {

            }

            @Override
            public void onProgressChanged(float progress) {
                int index;
                // Maps 0..1 onto the generator's frame count, e.g. progress 0.5 with 20 frames
                // gives index 10; progress 1 gives 20, which getFrameTime clamps to the last
                // frame, 19.
                index = Math.round(progress * generator.getFrameCount());
                // Renders only when the index changes, so small drags within one frame start no
                // new work.
                if (currentIndex != index) {
                    currentIndex = index;
                    showFrame(index);
                }
            }

            @Override
            public void onSeekEnd() {

            }
        });
        seekBar.setProgress(progress);
    }

    /**
     * Reports the seek bar's current position, not the initial progress, and then saves the
     * previewed frame.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(seekBar.getProgress());
        }
        saveCover();
    }

    /**
     * Reports the progress given before the view was created, so the caller can keep its earlier
     * choice.
     */
    private void onCancelClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCancel(progress);
        }
    }

    /**
     * Writes lastBitmap as a quality-100 JPEG into the temp directory, named from the video's base
     * name and the current frame index, e.g. index 7 gives a name ending in _7.jpg.
     */
    private void saveCover() {
        BizLogProxy.INSTANCE.logEvent("SAVE_PICTURE_IN_VIDEO_START");
        // Nothing has been rendered yet, so the failure is logged and no file is written.
        if (lastBitmap == null) {
            BizLogProxy.INSTANCE.logError("SAVE_PICTURE_IN_VIDEO_FAIL", new Exception("mLastBitmap is null"));
            return;
        }
        String videoName = FileUtils.getBaseName(videoPath);
        final File savePath = new File(StorageDirs.getTmpDir(), videoName
            + "_" + currentIndex + ".jpg");
        final File parentFile = savePath.getParentFile();
        // Creates the temp directory if needed before the asynchronous write.
        parentFile.mkdirs();

        BitmapUtil
            .saveBitmapAsync(lastBitmap, savePath.getAbsolutePath(), 100)
            .subscribe(file -> {
                    onSaveSuccess(savePath, file);
                },
                new ErrorConsumer(null) {
                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        BizLogProxy.INSTANCE.logError("SAVE_PICTURE_IN_VIDEO_FAIL", e);
                    }
                })
            .isDisposed();
    }

    /**
     * Registers a JPEG copy of the saved file with the media store, shows a success toast and logs
     * success with the source url. It then deletes the file emitted by the save.
     */
    private void onSaveSuccess(File saveFile, File resultFile) throws Exception {
        WebpToJpgHelper.INSTANCE.insertIntoMediaStore(GlobalConfig.CONTEXT,
            WebpToJpgHelper.INSTANCE.copyAsJpg(saveFile));

        ToastUtils.showToast(
            R.string.save_atlas_pictures_success);

        Bundle params = new Bundle();
        params.putString("url", url);
        BizLogProxy.INSTANCE.logEventWithParams("SAVE_PICTURE_IN_VIDEO_SUCCESS", params);
        resultFile.delete();
    }

    void bindViews(View view) {
        previewView = view.findViewById(R.id.preview_view);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        confirmView = view.findViewById(R.id.confirm_view);
        cancelView = view.findViewById(R.id.cancel_view);
        seekBar = view.findViewById(R.id.cover_seek_view);
    }

    /**
     * Disposing the previous render means only the latest requested frame reaches the preview.
     * Rendering runs on the async scheduler and the bitmap is delivered on the main thread; an
     * error leaves the last preview in place.
     */
    void showFrame(final int currentIndex) {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.just(currentIndex)
            .map(index -> renderFrame(currentIndex, index))
            .subscribeOn(KwaiSchedulers.ASYNC)
            .observeOn(KwaiSchedulers.MAIN)
            .subscribe(bitmap -> showBitmap(bitmap), new ErrorConsumer(null));
    }

    /**
     * Converts the index to a time through getFrameTime and marks the request high priority, so it
     * can be served ahead of queued prefetch work.
     */
    private Bitmap renderFrame(int currentIndex, Integer index) throws Exception {
        return generator.getFrame(generator.getFrameTime(currentIndex), true);
    }

    /**
     * Runs on the main thread; it keeps the bitmap for saveCover and shows it in both the preview
     * and the seek bar.
     */
    private void showBitmap(Bitmap bitmap) throws Exception {
        lastBitmap = bitmap;
        previewView.setImageBitmap(bitmap);
        seekBar.setImageBitmap(bitmap);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * videoPath is read only to name the saved file, and url only for the success log.
     */
    public void setSource(@NonNull CoverGenerator generator, String videoPath, String url) {
        this.generator = generator;
        this.videoPath = videoPath;
        this.url = url;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // 屏蔽所有事件
        return true;
    }

    /**
     * Counts the thumbnails needed to span the seek bar's width: each is THUMB_SIZE tall and
     * aspectRatio*THUMB_SIZE wide. E.g. a 1080 px screen, 48 px of margins, ratio 0.5625 and a 144
     * px THUMB_SIZE give 1032 / 81 = 12.7, rounded up to 13. The seek bar's layout params must be
     * MarginLayoutParams.
     */
    private int getFrameCount() {
        int leftMargin = ((ViewGroup.MarginLayoutParams) seekBar.getLayoutParams()).leftMargin;
        int rightMargin = ((ViewGroup.MarginLayoutParams) seekBar.getLayoutParams()).rightMargin;
        int realWidth = ScreenUtils.getScreenWidth(getActivity()) - leftMargin - rightMargin;
        float aspectRatio = 1f * generator.getWidth() / generator.getHeight();
        return (int) Math.ceil(realWidth / (aspectRatio * ThumbnailAdapter.THUMB_SIZE));
    }

    /**
     * Supplies a fixed number of filmstrip thumbnails spread evenly over the generator's frames,
     * each loaded off the main thread.
     */
    static final class ThumbnailAdapter implements PublishCoverSeekBar.ThumbAdapter {
        /**
         * Thumbnail height in pixels; the width is this value times scale.
         */
        public static final int THUMB_SIZE = DimensionUtils.dpToPx(48);
        private final CoverGenerator generator;
        private final FrameFragment fragment;
        private final int count;
        /**
         * Width-to-height ratio applied to thumbnail width; it stays 1 until setScale is called.
         */
        private float scale = 1f;

        ThumbnailAdapter(@NonNull FrameFragment fragment, @NonNull CoverGenerator generator,
                         int count) {
            this.fragment = fragment;
            this.generator = generator;
            this.count = count;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Observable<Bitmap> loadThumb(int index) {
            // The chain ends at the fragment's DESTROY event so late results don't reach a
            // destroyed view. Frame work runs on the async scheduler and delivery happens on the
            // main thread.
            return Observable.just(index)
                .map(this::toFrameTime)
                .map(this::createThumbnail)
                .compose(FragmentRxLifecycleProvider.getInstance(fragment).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(KwaiSchedulers.ASYNC)
                .observeOn(KwaiSchedulers.MAIN);
        }

        /**
         * Maps a thumbnail index to a generator frame index via index/(count-1), so thumbnails run
         * from the first frame to the last. E.g. count 13 and 20 frames: index 6 gives 6/12*20 =
         * 10, and index 12 gives 20, which getFrameTime clamps. With one or no thumbnails it
         * returns 0 and avoids dividing by zero.
         */
        private Integer toFrameTime(Integer index) throws Exception {
            if (getCount() <= 1) {
                return 0;
            }
            return Math.round((float) index / (getCount() - 1) * generator.getFrameCount());
        }

        /**
         * When no frame could be generated, it returns a 1x1 bitmap so the stream still emits a
         * value. Otherwise it scales the frame to the item size without filtering and recycles the
         * full-size frame.
         */
        private Bitmap createThumbnail(Integer index) throws Exception {
            Log.i("debug", String.valueOf(index));
            Bitmap bitmap;
            bitmap = generator.getFrame(generator.getFrameTime(index));
            if (bitmap == null) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                (int) (THUMB_SIZE * scale), THUMB_SIZE, false);
            bitmap.recycle();
            return scaled;
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            // Each item view is exactly one thumbnail in size; CENTER_CROP fills it even when the
            // bitmap's shape differs, as with the 1x1 fallback.
            ImageView imageView = new ImageView(fragment.getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                (int) (THUMB_SIZE * scale),
                THUMB_SIZE));
            return imageView;
        }

        @SuppressLint("CheckResult")
        @Override
        public void bindThumb(final View itemView, Observable<Bitmap> observable) {
            // The lifecycle binding applied in loadThumb ends this subscription; errors go to
            // ErrorConsumer and leave the item empty.
            observable.subscribe(bitmap -> setThumbnail(itemView, bitmap),
                new ErrorConsumer(null)).isDisposed();
        }

        private static void setThumbnail(View view, Bitmap bitmap) throws Exception {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    /**
     * Positions are fractions along the video: onConfirm receives the seek bar's final position
     * and onCancel the initial one.
     */
    public interface PickCallback {
        /**
         * @param ratio 0 ~ 1
         */
        void onConfirm(@FloatRange(from = 0.0f, to = 1.0f)float ratio);

        void onCancel(@FloatRange(from = 0.0f, to = 1.0f)float ratio);
    }
}

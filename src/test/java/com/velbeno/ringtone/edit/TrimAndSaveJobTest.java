package com.velbeno.ringtone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.widget.EditText;
import android.widget.TextView;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.clip.AudioClipFragment;
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer;
import com.velbeno.ringtone.edit.post.AudioPublishFragment;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.event.MakeSuccessFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A picked song trimmed on the trim page (a range set as it plays, "next" exports the clip), named on the publish page and saved: the file holds the range and the success page shows. */
@RunWith(StartRunner.class)
@Config(shadows = TrimAndSaveJobTest.Mp4Muxer.class)
public class TrimAndSaveJobTest {

    /** The platform muxer as on a device: the samples it is given are written as an MP4 file (the host's own muxer writes them raw). */
    @Implements(MediaMuxer.class)
    public static class Mp4Muxer {
        private String path;
        private MediaFormat format;
        private final List<Sample> samples = new ArrayList<>();

        @Implementation protected void __constructor__(String path, int outputFormat) { this.path = path; }
        @Implementation protected int addTrack(MediaFormat format) { this.format = format; return 0; }
        @Implementation protected void start() { }
        @Implementation protected void release() { }
        @Implementation protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            byte[] bytes = new byte[info.size];
            data.position(info.offset);
            data.get(bytes);
            samples.add(new SampleImpl(ByteBuffer.wrap(bytes)));
        }
        @Implementation protected void stop() throws Exception {
            Movie movie = new Movie();
            movie.addTrack(new AbstractTrack("audio") {
                final TrackMetaData meta = new TrackMetaData();
                { meta.setTimescale(format.getInteger(MediaFormat.KEY_SAMPLE_RATE)); meta.setTrackId(1); }
                public SampleDescriptionBox getSampleDescriptionBox() {
                    AudioSampleEntry entry = new AudioSampleEntry("mp4a");
                    entry.setChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    entry.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    entry.setSampleSize(16);
                    entry.setDataReferenceIndex(1);
                    SampleDescriptionBox box = new SampleDescriptionBox();
                    box.addBox(entry);
                    return box;
                }
                public long[] getSampleDurations() { long[] d = new long[samples.size()]; java.util.Arrays.fill(d, 1024); return d; }
                public TrackMetaData getTrackMetaData() { return meta; }
                public String getHandler() { return "soun"; }
                public List<Sample> getSamples() { return samples; }
                public void close() { }
            });
            try (FileOutputStream out = new FileOutputStream(path)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        }
    }

    @Test
    public void aTrimmedSongIsSavedAndTheSuccessPageShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPickJobTest.song = AudioPickJobTest.songOnDevice("Sea Breeze");
        Robolectric.setupContentProvider(AudioPickJobTest.MediaStoreProvider.class, "media");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        AudioPickJobTest.toolBoxOpened(home);
        Jobs.tap(home.findViewById(R.id.localClipActionView));
        AudioPickJobTest.waitFor("the song listed", () -> Jobs.texts(home).contains("Sea Breeze"));
        android.view.View item = home.findViewById(R.id.itemNameView);
        while (!item.isClickable()) item = (android.view.View) item.getParent();
        Jobs.tap(item);
        AudioPickJobTest.waitFor("the trim page", () -> Jobs.page(home, AudioClipFragment.class) != null);
        android.view.View clip = Jobs.page(home, AudioClipFragment.class);
        AudioTrimmer trimmer = clip.findViewById(R.id.audioTrimmerView);
        AudioPickJobTest.waitFor("the clip loaded", () -> trimmer.getDuration() > 0);
        // the range is picked as the song plays: its start at 3 s, its end at 8 s by the page's clock
        AudioPickJobTest.waitFor("the clock at 3 s", () -> clock(clip) >= 3);
        Jobs.tap(clip.findViewById(R.id.setStartActionView));
        AudioPickJobTest.waitFor("the clock at 8 s", () -> clock(clip) >= 8);
        Jobs.tap(clip.findViewById(R.id.setEndActionView));
        long pickedMs = trimmer.getEndTime() - trimmer.getStartTime();
        assertTrue("a range after the start picked: " + trimmer.getStartTime(), trimmer.getStartTime() >= 3000 && pickedMs >= 4000);
        Jobs.tap(clip.findViewById(R.id.rightTextView));
        AudioPickJobTest.waitFor("the publish page", () -> Jobs.page(home, AudioPublishFragment.class) != null);
        android.view.View publish = Jobs.page(home, AudioPublishFragment.class);
        ((EditText) publish.findViewById(R.id.inputEditView)).setText("SeaSongClip");
        Jobs.tap(publish.findViewById(R.id.saveActionView));
        AudioPickJobTest.waitFor("the success page", () -> Jobs.texts(Jobs.page(home, MakeSuccessFragment.class)).contains("保存成功"));
        File saved = new File(StorageDirs.getBaseDir(), "66铃声_SeaSongClip.aac");
        // the clip holds the picked range, within an AAC frame (1024 samples); measured by its 16-bit
        // samples at 8 kHz, as the host's AAC codec passes PCM through
        long bytes = 0;
        for (Sample sample : MovieCreator.build(saved.getPath()).getTracks().get(0).getSamples()) bytes += sample.getSize();
        assertEquals(pickedMs * 16, bytes, 1024 * 2);
    }

    /** The seconds the trim page's clock shows. */
    private static int clock(android.view.View page) {
        String[] time = ((TextView) page.findViewById(R.id.timeUpdateView)).getText().toString().split(":");
        return time.length == 2 ? Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) : 0;
    }
}

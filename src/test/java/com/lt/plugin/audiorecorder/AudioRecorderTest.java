package com.lt.plugin.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lt.plugin.HostActivity;
import com.lt.plugin.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import pluginapi.PluginCallback;
import recordui.Ids;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private static final byte[] AUDIO = {1, 2, 3, 4, 5};
    private HostActivity activity;
    private final AudioRecorder plugin = new AudioRecorder();
    private final List<String> answers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final PluginCallback answer = (code, data, keep) -> answers.add(code + " " + data);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioFileHelper.deleteAudioFile();
    }

    /**
     * What the microphone would have written: Robolectric's MediaRecorder writes nothing.
     */
    private File recorded() throws Exception {
        File file = AudioFileHelper.resolveAudioFile(activity);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), AUDIO);
        return file;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startAndStopRecordWithPopupAndEvents() throws Exception {
        plugin.setListener(null, activity, (code, data, keep) -> events.add(code + " " + keep + " " + data));
        plugin.startRecord(new JSONObject().put("maxDuration", 0), activity, answer);
        assertEquals(List.of("1 maxDuration less than 1"), answers);

        plugin.startRecord(new JSONObject().put("maxDuration", 60), activity, answer);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The capturer times the recording by the wall clock.
        Thread.sleep(1100);
        idle(1);
        plugin.stopRecord(null, activity, answer);
        assertEquals(List.of("1 maxDuration less than 1", "0 ", "0 {\"duration\":1}"), answers);
        assertEquals("0 true {\"event\":10,\"data\":{\"duration\":0,\"maxDuration\":60}}", events.get(0));
        assertEquals("0 true {\"event\":13,\"data\":{\"duration\":1,\"isCanceled\":false}}", events.get(events.size() - 1));

        popup.dismiss();
        plugin.removeListener(null, activity, null);
        int seen = events.size();
        plugin.startRecord(new JSONObject().put("maxDuration", 60).put("hiddenUI", true), activity, answer);
        assertFalse(popup.isShowing());
        plugin.stopRecord(null, activity, answer);
        assertEquals(seen, events.size());
    }

    /**
     * MediaRecorder as a device runs it: prepare opens the output file, and stop fails while no
     * audio has been written to it.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            if (new File(getOutputPath()).length() == 0) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void failedStartOrStopEndsTheSessionOnce() throws Exception {
        plugin.setListener(null, activity, (code, data, keep) -> events.add(data));
        File file = AudioFileHelper.resolveAudioFile(activity);
        file.mkdirs();
        List<File> results = new ArrayList<>();
        plugin.recordAudio(activity, results::add);
        assertEquals(Collections.singletonList(null), results);
        plugin.stopRecord(null, activity, answer);
        file.delete();

        JSONObject hidden = new JSONObject().put("maxDuration", 60).put("hiddenUI", true);
        plugin.startRecord(hidden, activity, answer);
        plugin.stopRecord(null, activity, answer);
        assertFalse(file.exists());
        plugin.startRecord(hidden, activity, answer);
        idle(1);
        assertEquals(List.of("0 {\"duration\":0}", "0 ", "0 {\"duration\":0}", "0 "), answers);
        String progress = "{\"event\":10,\"data\":{\"duration\":0,\"maxDuration\":60}}";
        assertEquals(List.of(progress, "{\"event\":13,\"data\":{\"duration\":0,\"isCanceled\":true}}", progress,
                progress), events);
    }

    @Test
    public void popupConfirmKeepsRecordingAndCancelDeletesIt() throws Exception {
        List<File> results = new ArrayList<>();
        plugin.recordAudio(activity, results::add);
        File file = recorded();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(Ids.confirmButton).performClick();
        assertEquals(List.of(file), results);
        assertTrue(file.exists());

        plugin.recordAudio(activity, results::add);
        recorded();
        popup.getContentView().findViewById(Ids.cancelButton).performClick();
        assertNull(results.get(1));
        assertFalse(file.exists());
    }

    @Test
    public void playbackAndFileJobs() throws Exception {
        plugin.play(null, activity, answer);
        File file = recorded();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        plugin.play(null, activity, answer);
        plugin.pause(null, activity, answer);
        plugin.resume(null, activity, answer);
        plugin.duration(null, activity, answer);
        plugin.stop(null, activity, answer);
        plugin.read(null, activity, answer);
        plugin.remove(null, activity, answer);
        plugin.remove(null, activity, answer);
        assertEquals(List.of("1 audio not exist", "0 ", "0 ", "0 ", "0 {\"duration\":3}", "0 ", "0 AQIDBAU=", "0 ",
                "1 audio not exist"), answers);
        assertFalse(file.exists());
    }

    @Test
    public void uploadSendsFileUnderFieldNameWithEvents() throws Exception {
        plugin.setListener(null, activity, (code, data, keep) -> events.add(data));
        recorded();
        try (LocalServer server = new LocalServer()) {
            plugin.upload(new JSONObject().put("url", "ftp://example.com/up"), activity, answer);
            plugin.upload(new JSONObject().put("url", server.url("/up")).put("name", "voice"), activity, answer);
            assertEquals(List.of("1 invalid url", "0 "), answers);
            String request = server.requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("/up ") && request.contains("name=\"voice\"; filename=\"record_audio.mp3\"")
                    && request.contains("\u0001\u0002\u0003\u0004\u0005"));
            for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains("\"event\":21")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(events.toString(), events.get(0).startsWith("{\"event\":20,\"data\":{\"uploaded\":"));
        assertEquals("{\"event\":21,\"data\":{\"success\":true,\"message\":\"\",\"response\":\"ok\"}}", events.get(events.size() - 1));
    }
}

/*
 * Serves the plugin's audio commands: capture goes through AudioCapturer, playback through
 * AudioPlayer, and upload through HttpClient, all on the one shared recording file. The class
 * registers itself as every capturer listener. Progress, amplitude, max-duration and stop
 * notifications therefore return here to drive the optional RecordPopup and are forwarded as
 * numbered events to the callback stored by setListener. A second path, recordAudio, serves native
 * callers with a one-shot Callback<File>. deliverResult fires it with the file on a kept
 * recording, or with null on failure or cancel.
 */
package com.lt.plugin.audiorecorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.CallbackHelper;
import com.lt.plugin.IAudioRecorder;
import com.lt.plugin.PluginUtils;

import async.CompletionCallback;
import async.TaskFuture;

import httpcore.HttpClient;
import httpcore.UploadProgressListener;

import java.io.File;
import java.io.FileInputStream;

import model.RecordOptions;
import model.UploadOptions;

import org.json.JSONObject;

import pluginapi.Callback;
import pluginapi.PluginCallback;
import pluginapi.ResultCallback;

/**
 * 录音插件实现。
 */
public class AudioRecorder implements IAudioRecorder,
        AudioCapturer.AmplitudeListener,
        AudioCapturer.ProgressListener,
        AudioCapturer.StopListener,
        AudioCapturer.MaxDurationListener,
        RecordPopup.DismissListener {

    // 录制能力委托给 AudioCapturer，本类只负责宿主编排（UI、权限、上传、回调组装）。
    private final AudioCapturer recorder = new AudioCapturer();
    private final AudioPlayer player = new AudioPlayer();

    /**
     * Created on the first recording that shows UI and reused afterwards, with this object as its
     * dismiss listener.
     */
    private RecordPopup popup;
    private PluginCallback eventCallback;
    /**
     * Holds the in-flight upload so cancelUpload can abort it before the file is deleted or
     * re-recorded; the completion callback clears it.
     */
    private TaskFuture uploadTask;
    /**
     * One-shot receiver for recordAudio: deliverResult invokes it at most once and then clears it.
     */
    private Callback<File> recordCallback;

    public AudioRecorder() {
        recorder.setAmplitudeListener(this);
        recorder.setProgressListener(this);
        recorder.setMaxDurationListener(this);
        recorder.setStopListener(this);
    }

    public void duration(JSONObject json, ActivityBase context, PluginCallback callback) {
        // The player's duration is cast to a whole number and sent as JSON, e.g. a value of 12
        // gives {"duration":12}.
        long duration = (long) player.getDuration();
        CallbackHelper.respondSuccess("{\"duration\":" + duration + "}", callback);
    }

    public void pause(JSONObject json, ActivityBase context, PluginCallback callback) {
        player.pause();
        resolveSuccess(callback);
    }

    public void play(JSONObject json, ActivityBase context, PluginCallback callback) {
        if (!AudioFileHelper.ensureAudioExists(context, callback)) {
            return;
        }

        // Any recording is stopped before playback so the file is finalised; that stop also fires
        // onStop and so deliverResult.
        recorder.stopRecording();
        if (player.play(AudioFileHelper.resolveAudioFile(context))) {
            resolveSuccess(callback);
        } else {
            sendError("play failed", callback);
        }
    }

    /**
     * A missing file still succeeds, with an empty string rather than an error.
     */
    public void read(JSONObject json, ActivityBase context, PluginCallback callback) {
        String audioBase64 = "";
        File audioFile = AudioFileHelper.resolveAudioFile(context);
        if (audioFile != null && audioFile.exists()) {
            byte[] audio = new byte[(int) audioFile.length()];
            try {
                FileInputStream reader = new FileInputStream(audioFile);
                // The buffer is sized to the file length, and one read fills it; only the bytes
                // actually read are encoded.
                int len = reader.read(audio);
                audioBase64 = Base64.encodeToString(audio, 0, len, Base64.NO_WRAP);
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                sendError("read failed", callback);
                return;
            }
        }
        CallbackHelper.respondSuccess(audioBase64, callback);

    }

    public void remove(JSONObject json, ActivityBase context, PluginCallback callback) {
        if (!AudioFileHelper.ensureAudioExists(context, callback)) {
            return;
        }

        // Recording and any upload are ended before the delete so neither is still using the file.
        recorder.stopRecording();
        cancelUpload();

        if (AudioFileHelper.resolveAudioFile(context).delete()) {
            resolveSuccess(callback);
        } else {
            sendError("remove failed", callback);
        }
    }

    public void removeListener(JSONObject json, ActivityBase context, PluginCallback callback) {
        // Only clears the event callback; no reply is sent on this callback.
        eventCallback = null;
    }

    public void resume(JSONObject json, ActivityBase context, PluginCallback callback) {
        player.resume();
        resolveSuccess(callback);
    }

    public void setListener(JSONObject json, ActivityBase context, PluginCallback callback) {
        // The callback is kept and reused for every later event (codes 10 to 13 and 20 to 21)
        // until removeListener clears it.
        eventCallback = callback;
    }

    public void startRecord(JSONObject json, ActivityBase context, PluginCallback callback) {
        RecordOptions options = PluginUtils.parseJson(json.toString(), RecordOptions.class);
        startRecording(options, context, callback);
    }

    public void stop(JSONObject json, ActivityBase context, PluginCallback callback) {
        player.stop();
        resolveSuccess(callback);
    }

    public void stopRecord(JSONObject json, ActivityBase context, PluginCallback callback) {
        long duration = recorder.stopRecording();
        // If a session was active, onStop inside stopRecording has already delivered and cleared
        // recordCallback. This call then reaches a callback only when no capture was running, in
        // which case the reported duration is 0.
        deliverResult(true);
        CallbackHelper.respondSuccess("{\"duration\":" + duration + "}", callback);
    }

    public void upload(JSONObject json, ActivityBase context, PluginCallback callback) {
        if (!AudioFileHelper.ensureAudioExists(context, callback)) {
            return;
        }

        // Stopped first so the uploaded file is complete.
        recorder.stopRecording();
        UploadOptions options = PluginUtils.parseJson(json.toString(), UploadOptions.class);

        // Only non-empty http or https URLs pass; anything else fails with code 1 before a request
        // is built.
        if (TextUtils.isEmpty(options.url) || !(URLUtil.isHttpUrl(options.url) || URLUtil.isHttpsUrl(options.url))) {
            sendError("invalid url", callback);
            return;
        }

        if (TextUtils.isEmpty(options.name)) {
            // Default multipart field name when the caller gives none.
            options.name = "file";
        }

        (uploadTask = HttpClient.create(context)
                .url(options.url)
                .uploadProgress(new UploadProgressListener() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        sendUploadProgress(uploaded, total);
                    }
                })
                .addFile(options.name, "audio/mp4", AudioFileHelper.resolveAudioFile(context))
                .build()).enqueue(new CompletionCallback<String>() {
                    @Override
                    public void onComplete(Exception error, String result) {
                        // Cleared before reporting so a later cancelUpload does not act on a
                        // finished task.
                        uploadTask = null;
                        sendUploadResult(error, result);
                    }
                });

        // This reply only confirms the upload was queued. Progress and outcome arrive later as
        // events 20 and 21, and only while a listener is set.
        resolveSuccess(callback);
    }

    // 弹窗关闭时结束录制；参数为 true 时按取消处理并删除录音文件。
    @Override
    public void onDismissed(boolean isCanceled) {
        recorder.finish(isCanceled);
        if (isCanceled) {
            // While recording, finish already calls onStop, which deletes on cancel. This delete
            // covers a popup cancelled after recording has ended, e.g. after the max duration,
            // when finish returns 0 without calling onStop.
            AudioFileHelper.deleteAudioFile();
        }
    }

    @Override
    public void onProgress(long duration, long maxDuration) {
        // The popup is updated only while it is showing; the event is sent regardless of UI.
        if (popup != null && popup.isShowing()) {
            popup.updateTime(duration);
        }

        if (eventCallback != null) {
            sendEvent(10, PluginUtils.newJson(2)
                    .put("duration", duration)
                    .put("maxDuration", maxDuration).toJson());
        }
    }

    @Override
    public void onStop(long duration, boolean isCanceled) {
        // Deleted before deliverResult, so a cancelled session hands null to recordCallback and
        // leaves no file. isCanceled is also true when MediaRecorder.stop threw.
        if (isCanceled) {
            AudioFileHelper.deleteAudioFile();
        }

        deliverResult(!isCanceled);

        if (eventCallback != null) {
            sendEvent(13, PluginUtils.newJson(2)
                    .put("duration", duration)
                    .put("isCanceled", isCanceled).toJson());
        }
    }

    @Override
    public void onAmplitude(int amplitude) {
        if (popup != null && popup.isShowing()) {
            popup.setAmplitude(amplitude);
        }

        if (eventCallback != null) {
            sendEvent(12, PluginUtils.newJson(1)
                    .put("amplitude", amplitude)
                    .toJson());
        }
    }

    @Override
    public void onMaxDurationReached(long duration) {
        if (eventCallback != null) {
            sendEvent(11, PluginUtils.newJson(1)
                    .put("duration", duration)
                    .toJson());
        }
    }

    @Override
    public void recordAudio(Activity activity, Callback<File> callback) {
        // Ends an active session first, so its file goes to the earlier caller, not to this one.
        recorder.stopRecording();
        // Native callers always get the popup and an 1800-second limit; with no plugin callback,
        // any failure reaches them only as a null file.
        recordCallback = callback;
        RecordOptions options = new RecordOptions();
        options.maxDuration = 1800;
        options.hiddenUI = false;
        startRecording(options, activity, null);
    }

    // 请求录音权限，授权后开始录制，并按需弹出控制界面。
    private void startRecording(final RecordOptions options, final Context context, final PluginCallback callback) {
        // Without an ActivityBase, failure is reported only through deliverResult; no error is
        // sent to callback here.
        if (!(context instanceof ActivityBase)) {
            deliverResult(false);
            return;
        }

        // Values below 1 are rejected here, so AudioCapturer's 60-second default for non-positive
        // values is not reached from this path.
        if (options.maxDuration < 1) {
            deliverResult(false);
            sendError("maxDuration less than 1", callback);
            return;
        }

        final ActivityBase activity = (ActivityBase) context;
        activity.requestPermissions(new ResultCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean success, Boolean isForever) {
                if (success) {
                    // An upload is aborted first because start overwrites the same file.
                    cancelUpload();

                    // start ends any previous session itself and returns an error message on
                    // failure, e.g. an exception message from prepare, which is sent with code 1.
                    String error = recorder.start(
                            AudioFileHelper.resolveAudioFile(activity).toString(),
                            options.maxDuration, options.source);
                    if (!TextUtils.isEmpty(error)) {
                        deliverResult(false);
                        sendError(error, callback);
                        return;
                    }

                    if (!options.hiddenUI) {
                        if (popup == null) {
                            popup = new RecordPopup(activity);
                            popup.setDismissListener(AudioRecorder.this);
                        }
                        View decorView = activity.getWindow().getDecorView();
                        // The reused popup keeps its last text, so the time is reset to 00:00
                        // before it is shown.
                        popup.updateTime(0);
                        popup.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                    }

                    resolveSuccess(callback);
                } else {
                    deliverResult(false);
                    sendError("no record audio permission", callback);
                }
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private void cancelUpload() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
    }

    /**
     * true passes the cached file, which is null if it was never resolved; false passes null.
     */
    private void deliverResult(boolean hasRecord) {
        if (recordCallback != null) {
            recordCallback.onResult(hasRecord ? AudioFileHelper.getAudioFile() : null);
            recordCallback = null;
        }
    }

    // --- 插件回调辅助 ---

    private void sendEvent(int event, Object data) {
        if (eventCallback != null) {
            // Each event is wrapped as {"event":n,"data":...} and sent with code 0 on the stored
            // listener callback.
            String notice = PluginUtils.newJson(2)
                    .put("event", event)
                    .put("data", data).toString();
            CallbackHelper.respondJson(0, notice, eventCallback, true);
        }
    }

    private void sendError(String message, PluginCallback callback) {
        CallbackHelper.respond(1, message, callback);
    }

    private void sendUploadProgress(long uploaded, long total) {
        if (eventCallback != null) {
            sendEvent(20, PluginUtils.newJson(2)
                    .put("uploaded", uploaded)
                    .put("total", total).toJson());
        }
    }

    private void sendUploadResult(Exception error, String result) {
        if (eventCallback != null) {
            if (error != null) {
                error.printStackTrace();
            }

            // Event 21 carries success, the error message or an empty string, and the raw response
            // body.
            sendEvent(21, PluginUtils.newJson(3)
                    .put("success", error == null)
                    .put("message", error != null ? error.getMessage() : "")
                    .put("response", result).toJson());
        }
    }

    private void resolveSuccess(PluginCallback callback) {
        // Success is code 0 with an empty message; sendError uses code 1.
        CallbackHelper.respond(0, "", callback);
    }
}

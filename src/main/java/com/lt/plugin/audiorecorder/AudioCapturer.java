package com.lt.plugin.audiorecorder;

import android.media.MediaRecorder;
import android.os.Handler;

/**
 * 音频采集会话：独占 {@link MediaRecorder}，负责录制启动/停止、振幅与进度轮询。
 * <p>
 * 将录制能力从插件编排（{@link AudioRecorder} 的 UI/回调/权限）中独立出来。
 * 通过 {@link StopListener} 通知结束，由上层（{@link AudioRecorder}）决定保存/删除文件。
 */
public class AudioCapturer implements MediaRecorder.OnInfoListener {
    /**
     * Posts to the Looper of the thread that creates this object, so the polling callbacks run
     * there.
     */
    private final Handler handler = new Handler();

    private MediaRecorder recorder;
    private long startTime;
    private int maxDuration;

    private AmplitudeListener amplitudeListener;
    private ProgressListener progressListener;
    private MaxDurationListener maxDurationListener;
    private StopListener stopListener;

    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    /**
     * 开始录制。
     *
     * @param audioFile   音频文件路径
     * @param maxDuration 最大录制时长（秒），<=0 使用默认值（60秒）
     * @param source      音频采集源（voice-语音通话源，其他-麦克风）
     * @return 错误信息；成功则为 null
     */
    String start(String audioFile, int maxDuration, String source) {
        // Ends any earlier session first, which fires onStop as not cancelled.
        stopRecording();

        recorder = new MediaRecorder();
        recorder.setOnInfoListener(this);

        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare, then start.
            recorder.setAudioSource("voice".equals(source) ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                    : MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile);

            this.maxDuration = maxDuration > 0 ? maxDuration : 60;
            // MediaRecorder takes milliseconds: 60 → 60000, 1800 → 1800000.
            recorder.setMaxDuration(this.maxDuration * 1000);

            recorder.prepare();
            recorder.start();

            // Timed from after start, so the reported duration excludes setup time.
            startTime = System.currentTimeMillis();
            pollAmplitude();
            reportProgress();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Released and cleared, so a later start or stop does not call stop() on it.
            recorder.release();
            recorder = null;
            return e.getMessage();
        }
    }

    /**
     * 停止录制。
     * <p>
     * 通知 {@link StopListener}（非取消；尚无音频数据时按取消）。
     *
     * @return 录制时长（秒），未录制时返回 0
     */
    long stopRecording() {
        return finish(false);
    }

    // isCanceled 表示录制是否被取消；文件删除/保存与 UI 更新由上层 AudioRecorder 决定。
    long finish(boolean isCanceled) {
        if (recorder == null) {
            // Returns 0 and fires no stop event when nothing is recording.
            return 0;
        }

        // Whole seconds, truncated: 2999 ms gives 2.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio data has arrived yet, e.g. right after start; the file is
            // then unusable, so the session ends as cancelled.
            e.printStackTrace();
            isCanceled = true;
        }
        recorder.reset();
        recorder.release();
        recorder = null;
        // Drops the queued polls, so a session started soon after runs a single pair of loops.
        handler.removeCallbacks(amplitudeTask);
        handler.removeCallbacks(progressTask);

        if (stopListener != null) {
            stopListener.onStop(duration, isCanceled);
        }

        return duration;
    }

    private void pollAmplitude() {
        if (amplitudeListener != null && recorder != null) {
            // getMaxAmplitude is the peak since the previous call. Values of 1 or less are skipped
            // because their log would be 0 or negative; 32767 gives about 90 dB.
            double ratio = recorder.getMaxAmplitude() / 1.0d;
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);
                amplitudeListener.onAmplitude((int) db);
            }

            // Reschedules every 200 ms; the loop ends once recorder is null.
            handler.postDelayed(amplitudeTask, 200);
        }
    }

    private void reportProgress() {
        if (progressListener != null && recorder != null) {
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            progressListener.onProgress(duration, maxDuration);
            // Reports once per second while a session is active.
            handler.postDelayed(progressTask, 1000);
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Stops as not cancelled, then reports progress at the full limit so the display is
            // not left a truncated second short.
            stopRecording();

            if (progressListener != null) {
                progressListener.onProgress(maxDuration, maxDuration);
            }
            if (maxDurationListener != null) {
                maxDurationListener.onMaxDurationReached(maxDuration);
            }
        }
    }

    void setAmplitudeListener(AmplitudeListener listener) {
        amplitudeListener = listener;
    }

    void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    void setMaxDurationListener(MaxDurationListener listener) {
        maxDurationListener = listener;
    }

    void setStopListener(StopListener listener) {
        stopListener = listener;
    }

    /**
     * 振幅变化监听器。
     */
    public interface AmplitudeListener {
        /**
         * 振幅变化回调。
         * @param amplitude 当前振幅值（dB）
         */
        void onAmplitude(int amplitude);
    }

    /**
     * 录制进度监听器。
     */
    public interface ProgressListener {
        /**
         * 录制进度回调。
         * @param duration    当前录制时长（秒）
         * @param maxDuration 最大录制时长（秒）
         */
        void onProgress(long duration, long maxDuration);
    }

    /**
     * 最大录制时长达到监听器。
     */
    public interface MaxDurationListener {
        /**
         * 最大录制时长达到回调。
         * @param maxDuration 最大录制时长（秒）
         */
        void onMaxDurationReached(long maxDuration);
    }

    /**
     * 录制结束监听器。
     */
    public interface StopListener {
        /**
         * 录制结束回调。
         * <p>
         * 通知上层插件当前会话已完成，由上层决定 UI 更新和文件处理。
         *
         * @param duration   录制时长（秒）
         * @param isCanceled 是否为用户主动取消
         */
        void onStop(long duration, boolean isCanceled);
    }
}

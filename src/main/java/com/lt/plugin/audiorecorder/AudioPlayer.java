/*
 * Plays one audio file at a time with MediaPlayer and reports durations in seconds. play releases
 * any current player before it builds a new one. pause and resume act only on a live player, and
 * stop releases it. The last file that started playing is remembered, so its length can still be
 * read after stop.
 */
package com.lt.plugin.audiorecorder;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 录音文件播放，基于 {@link MediaPlayer}。
 */
class AudioPlayer {
    private MediaPlayer player;
    private File file;

    /**
     * @return true 表示已开始播放
     */
    boolean play(File audioFile) {
        // Releasing first keeps at most one MediaPlayer live.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(audioFile.getPath());
            player.prepare();
            player.start();
            file = audioFile;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-prepared player so that a failed play leaves player null; file still
            // names the previous successful file.
            stop();
            return false;
        }
    }

    void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 最近播放文件的时长（秒），从未播放时为 0。
     */
    double getDuration() {
        if (player != null) {
            // MediaPlayer durations are in milliseconds, so 2500 becomes 2.5.
            return player.getDuration() / 1000d;
        }
        if (file == null || !file.exists()) {
            return 0;
        }
        // With no live player, a temporary player is prepared only to read the length, and finally
        // releases it whether or not that succeeds.
        MediaPlayer probe = new MediaPlayer();
        try {
            probe.setDataSource(file.getPath());
            probe.prepare();
            return probe.getDuration() / 1000d;
        } catch (Exception e) {
            return 0;
        } finally {
            probe.release();
        }
    }
}

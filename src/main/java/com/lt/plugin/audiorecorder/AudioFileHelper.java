/*
 * Keeps one shared handle to the recording file. The handle is resolved lazily through PluginUtils
 * and cached in a static field. The context-free getter and delete use only that cache, so they
 * act on the file only after some caller has resolved it with a Context. The existence check
 * answers a missing file with code 1 on the caller's callback.
 */
package com.lt.plugin.audiorecorder;

import android.content.Context;

import com.lt.plugin.CallbackHelper;
import com.lt.plugin.PluginUtils;

import java.io.File;

import pluginapi.PluginCallback;

/**
 * 录音文件管理辅助类。
 * <p>
 * 管理录音文件（record_audio.mp3）。
 */
class AudioFileHelper {

    /**
     * Set only by the first resolveAudioFile call and never cleared, so later lookups return this
     * same File whatever Context is passed.
     */
    private static File audioFile;

    /**
     * 检查录音文件是否存在。
     *
     * @param context  上下文对象，用于获取应用文件路径
     * @param callback 插件回调响应，文件不存在时立即通知调用方
     * @return true表示文件存在；false表示文件不存在，响应已发送给调用方
     */
    static boolean ensureAudioExists(Context context, PluginCallback callback) {
        if (resolveAudioFile(context).exists()) {
            return true;
        } else {
            if (callback != null) {
                CallbackHelper.respond(1, "audio not exist", callback);
            }

            return false;
        }
    }

    /**
     * 获取录音文件；尚未解析时返回 null。
     */
    static File getAudioFile() {
        return audioFile;
    }

    /**
     * 解析并返回录音文件（懒加载，首次调用时获取）。
     *
     * @param context 上下文对象，用于获取应用文件路径
     * @return 录音文件对象
     */
    static File resolveAudioFile(Context context) {
        if (audioFile == null) {
            audioFile = PluginUtils.getAppFile(context, "record_audio.mp3");
        }

        return audioFile;
    }

    /**
     * 删除录音文件。
     * <p>
     * 仅在文件存在时执行删除操作。
     */
    static void deleteAudioFile() {
        // Reads the cached field only, so nothing is deleted before the file has been resolved
        // once.
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
    }
}

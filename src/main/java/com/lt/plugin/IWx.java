/*
 * Plugin contract for a sharing service. It offers a direct installed check and app-id getter,
 * plus registration, several kinds of share each with its own config type, and a mini program
 * launch. All of the asynchronous calls report through a ResultCallback of an Integer and a
 * String.
 */
package com.lt.plugin;

import android.content.Context;

import wx.FileShare;
import wx.ImageShare;
import wx.MiniProgramLaunch;
import wx.MiniProgramShare;
import wx.MusicShare;
import wx.VideoShare;

import pluginapi.Plugin;
import pluginapi.ResultCallback;

public interface IWx extends Plugin {
    boolean isInstalled(Context context);

    void register(Context context, ResultCallback<Integer, String> onFinish);

    void shareImage(ImageShare config, Context context, ResultCallback<Integer, String> onFinish);

    void shareMiniProgram(MiniProgramShare config, Context context, ResultCallback<Integer, String> onFinish);

    void shareMusic(MusicShare config, Context context, ResultCallback<Integer, String> onFinish);

    void shareVideo(VideoShare config, Context context, ResultCallback<Integer, String> onFinish);

    void shareFile(FileShare config, Context context, ResultCallback<Integer, String> onFinish);

    void launchMiniProgram(MiniProgramLaunch config, Context context, ResultCallback<Integer, String> onFinish);

    /**
     * Returns directly, unlike the callback-based operations above.
     */
    String getAppId();
}

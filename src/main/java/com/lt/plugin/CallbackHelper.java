/*
 * Static aliases over CallbackUtils. respond and respondSuccess forward to reply, respondSuccess
 * always with code 0, and respondJson forwards to replyWithWatch with keep as the watch flag.
 */
package com.lt.plugin;

import pluginapi.PluginCallback;

/**
 * Other names for the replies of CallbackUtils.
 */
public final class CallbackHelper {
    public static void respond(int code, String data, PluginCallback callback) {
        CallbackUtils.reply(code, data, callback);
    }

    public static void respondSuccess(String data, PluginCallback callback) {
        CallbackUtils.reply(0, data, callback);
    }

    public static void respondJson(int code, String json, PluginCallback callback, boolean keep) {
        CallbackUtils.replyWithWatch(code, json, callback, keep);
    }
}

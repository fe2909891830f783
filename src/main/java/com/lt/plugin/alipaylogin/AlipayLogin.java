/*
 * Runs Alipay authorization for the plugin bridge. alipayLogin parses the options into
 * PluginAuthModel and rejects a missing model or empty authInfo with reply code 1. Otherwise it
 * starts a thread that calls AuthTask.authV2. doAuth passes the whole result map to
 * CallbackUtils.success when resultStatus equals "9000", and otherwise replies code 2 with the map
 * as JSON; a null map also takes that code-2 branch.
 */
package com.lt.plugin.alipaylogin;

import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.CallbackUtils;
import com.lt.plugin.PluginUtils;

import java.util.Map;

import org.json.JSONObject;

import pluginapi.Plugin;
import pluginapi.PluginCallback;

import app.auth.PluginAuthModel;

public class AlipayLogin implements Plugin {

    private static void doAuth(ActivityBase activity, PluginAuthModel authModel, PluginCallback callback) {
        AuthTask authTask = new AuthTask(activity);
        Map<String, String> result = authTask.authV2(authModel.authInfo, true);
        if (result != null && "9000".equals(result.get("resultStatus"))) {
            CallbackUtils.success(result, callback);
        } else {
            CallbackUtils.reply(2, PluginUtils.toJson(result), callback);
        }
    }

    /**
     * 支付宝登录，需要传入 authInfo
     */
    public void alipayLogin(JSONObject options, ActivityBase activity, PluginCallback callback) {
        PluginAuthModel authModel = PluginUtils.fromJson(options.toString(), PluginAuthModel.class);
        if (authModel == null) {
            CallbackUtils.reply(1, "缺少 authInfo", callback);
            return;
        }
        if (TextUtils.isEmpty(authModel.authInfo)) {
            CallbackUtils.reply(1, "缺少 authInfo", callback);
            return;
        }

        // doAuth, and so its CallbackUtils call, runs on this new worker thread rather than the
        // caller's thread.
        Runnable runnable = () -> doAuth(activity, authModel, callback);
        new Thread(runnable).start();
    }

}

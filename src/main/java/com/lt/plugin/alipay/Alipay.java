/*
 * Bridges Alipay payment into the plugin API in two ways. interceptPayUrl hands a web URL to
 * PayTask's interceptor and forwards any non-empty return URL to the callback on the UI thread.
 * pay runs PayTask.payV2 on a new thread and posts the wrapped result to a Handler bound to the
 * main looper. That handler reports null when the result status equals "9000" and the result's
 * toString otherwise.
 */
package com.lt.plugin.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import pluginapi.Callback;
import pluginapi.Plugin;
import pluginapi.PayPlugin;

import payresult.PayResult;

public class Alipay implements Plugin, PayPlugin {
    private static void notifyCallback(Callback<String> callback, String returnUrl) {
        callback.onResult(returnUrl);
    }

    private static void dispatchReturnUrl(Callback<String> callback, Activity activity, H5PayResultModel model) {
        final String returnUrl = model.getReturnUrl();
        // An empty return URL or a null callback drops the outcome silently; otherwise delivery
        // always happens on the UI thread, whichever thread the interceptor calls back on.
        if (!TextUtils.isEmpty(returnUrl) && null != callback) {
            activity.runOnUiThread(() -> notifyCallback(callback, returnUrl));
        }
    }

    private static void payInBackground(Activity activity, String orderInfo, Handler paymentHandler) {
        PayTask payTask = new PayTask(activity);
        // payV2 returns its result synchronously, which is why this runs on the worker thread
        // started by pay; message code 1 is the only code PayResultHandler acts on.
        PayResult result = new PayResult(payTask.payV2(orderInfo, true));
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        paymentHandler.sendMessage(msg);
    }

    @Override
    public boolean interceptPayUrl(Activity activity, String url, Callback<String> callback) {
        PayTask task = new PayTask(activity);
        // Returns PayTask's own answer for the URL unchanged; the lambda runs later with the
        // result model.
        return task.payInterceptorWithUrl(url, true, payResultModel -> dispatchReturnUrl(callback, activity, payResultModel));
    }

    @Override
    public void pay(Activity activity, String orderInfo, Callback<String> callback) {
        Handler paymentHandler = new PayResultHandler(callback);
        Runnable runnable = () -> payInBackground(activity, orderInfo, paymentHandler);
        new Thread(runnable).start();
    }

    private static class PayResultHandler extends Handler {
        private final pluginapi.Callback<String> callback;

        PayResultHandler(pluginapi.Callback<String> callback) {
            // Binding to the main looper makes handleMessage, and so the callback, run on the main
            // thread although sendMessage is called from the worker thread.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = (PayResult) msg.obj;
                String status = payResult.getResultStatus();
                if (TextUtils.equals("9000", status)) {
                    if (null != callback) {
                        callback.onResult(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onResult(payResult.toString());
                    }
                }
            }
        }
    }
}

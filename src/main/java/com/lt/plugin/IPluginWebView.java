/*
 * Plugin contract that lets a plugin configure a web view through its WebViewHolder.
 */
package com.lt.plugin;

import web.WebViewHolder;

import pluginapi.Plugin;

public interface IPluginWebView extends Plugin {
    void setupWebView(WebViewHolder webView);
}

package com.lt.plugin;

/**
 * Marks a model that PluginUtils fills from a call's JSON.
 */
public interface IPluginModel {
}

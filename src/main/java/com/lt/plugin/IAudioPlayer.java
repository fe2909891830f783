/*
 * Marker plugin contract for audio playback that adds no methods to Plugin.
 */
package com.lt.plugin;

import pluginapi.Plugin;

public interface IAudioPlayer extends Plugin {

}

/*
 * Recording options parsed from a call's JSON: the maximum duration, whether to hide the UI, and
 * the audio source.
 */
package model;

import com.lt.plugin.IPluginModel;

public class RecordOptions implements IPluginModel {
    /**
     * Seconds.
     */
    public int maxDuration;
    public boolean hiddenUI;
    /**
     * "voice" for the voice call source, anything else for the microphone.
     */
    public String source;
}

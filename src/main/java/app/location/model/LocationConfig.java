/*
 * Settings holder for a location request, passed around as a plugin model, with public fields that
 * callers set directly. The constructor turns on mock locations, wifi scan use and sensors. Every
 * other field keeps its Java default of zero, false or null until it is assigned.
 */
package app.location.model;

import com.lt.plugin.IPluginModel;

public class LocationConfig implements IPluginModel {

    /**
     * 超时
     */
    public int timeout;
    /**
     * 缓存时间
     */
    public int cacheTimeout;
    /**
     * 是否缓存定位
     */
    public boolean cacheEnable;

    public LocationConfig() {
        mockEnable = true;
        wifiScan = true;
        sensorEnable = true;
    }

    public int locationMode;

    /**
     * 优先使用gps
     */
    public boolean gpsFirst;
    /**
     * 优先使用北斗
     */
    public boolean beidouFirst;

    /**
     * GPS首次定位超时时间
     */
    public int gpsFirstTimeout;

    public boolean notAddress;
    public boolean watch;

    /**
     * 监听定位间隔
     */
    public int watchInterval;
    public String notifyTitle;
    public String notifyContent;

    /**
     * 允许模拟定位  默认为true
     */
    public boolean mockEnable;
    /**
     * 是否使用wifiscan信息 默认为true
     */
    public boolean wifiScan;

    /**
     * 启用传感器 默认为true
     */
    public boolean sensorEnable;
    public String postToUrl;
}

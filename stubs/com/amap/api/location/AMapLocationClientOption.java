// Stand-in for the Amap location SDK: see AMapLocationClient.
package com.amap.api.location;

/**
 * The options that AMapLocationClient uses; those that only Amap's own positioning reads are taken
 * and have no effect here.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    boolean onceLocation;
    long interval = 2000;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setHttpTimeOut(long timeout) {
    }

    public void setBeidouFirst(boolean beidouFirst) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }

    public void setCacheTimeOut(long timeout) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setGpsFirstTimeout(long timeout) {
    }

    public void setSensorEnable(boolean enable) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setMockEnable(boolean enable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }
}

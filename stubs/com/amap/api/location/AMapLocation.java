// Stand-in for the Amap location SDK: see AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix from Android's LocationManager, or an error. Address fields stay empty: they need Amap's
 * server.
 */
public class AMapLocation extends Location {
    private static final String LOCATION_GPS = "gps";
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * 1 for a GPS fix, 2 for any other provider's.
     */
    public int getLocationType() {
        // Every non-GPS fix gives 2 here, whereas Amap reports its own types for its own
        // positioning, such as 5 for Wi-Fi and 6 for cell fixes.
        return LOCATION_GPS.equals(getProvider()) ? 1 : 2;
    }

    /**
     * 1 good, 0 bad, -1 unknown: a GPS fix within 20 m is good.
     */
    public int getGpsAccuracyStatus() {
        if (!LOCATION_GPS.equals(getProvider()) || !hasAccuracy()) {
            return -1;
        }
        return getAccuracy() <= 20 ? 1 : 0;
    }

    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#accuracy=" + getAccuracy()
                + "#provider=" + getProvider() + "#time=" + getTime() + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }

    public String getBuildingId() {
        return "";
    }

    public String getFloor() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getLocationDetail() {
        return "";
    }
}

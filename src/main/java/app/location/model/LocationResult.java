/*
 * Public-field record of one location answer, passed around as a plugin model: coordinates,
 * accuracy, speed and bearing, an address split into parts, and a success flag. Nothing is set
 * here, so every field starts at zero, false or null until whatever produces the result fills it
 * in.
 */
package app.location.model;

import com.lt.plugin.IPluginModel;

public class LocationResult implements IPluginModel {

    public double latitude;
    public double longitude;
    public double altitude;

    public float accuracy;

    public String country;

    public String province;

    public String city;

    public String district;

    public String street;

    public String poiName;
    public String adCode;

    public int locationType;

    /**
     * 地址描述
     */
    public String address;

    public boolean success;

    public float speed;

    public float bearing;

    public String cityCode;

    /**
     * gps 精度
     */
    public String gpsAccuracyStatus;

    public String streetNumber;
    public String buildingId;
    public String floor;

    /**
     * 兴趣面名称
     */
    public String aoiName;

    public String locationDetail;

    public Object extra;

    public String string;
}

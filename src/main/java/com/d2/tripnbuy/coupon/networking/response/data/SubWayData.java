/*
 * Holds one subway station from a JSON response, with names in four languages, coordinates, line
 * codes and line images, and passes it between Android components as a Parcelable. getName picks
 * the name for a language code and falls back to nameCh. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SubWayData implements Parcelable {

    @JsonProperty("korean")
    private String nameKo;

    @JsonProperty("tradechinese")
    private String nameCh;

    @JsonProperty("english")
    private String nameEn;

    @JsonProperty("japanese")
    private String nameJp;

    @JsonProperty("id")
    private String id;

    @JsonProperty("code")
    private String code;

    @JsonProperty("lati")
    private String latitude;

    @JsonProperty("longi")
    private String longitude;

    @JsonProperty("switchline")
    private String switchLine;

    /**
     * Initialised here so the Parcel constructor, which does not call the no-arg constructor,
     * still has a list for readStringList to fill.
     */
    @JsonProperty("switchline_img")
    private ArrayList<String> switchLineImages = new ArrayList<String>();

    @JsonProperty("frcode")
    private String frcode;

    @JsonProperty("distance")
    private double distance;

    @JsonProperty("line_img")
    private String lineImage;

    /**
     * Any code other than "ko", "en" or "jp" gets nameCh; a chosen name that is null, empty or the
     * literal text "null" also falls back to nameCh, e.g. "ko" with nameKo "null" returns nameCh.
     * nameCh itself can still be null.
     */
    public String getName(String language) {
        String name = nameCh;
        if ("ko".equals(language)) {
            name = nameKo;
        } else if ("en".equals(language)) {
            name = nameEn;
        } else if ("jp".equals(language)) {
            name = nameJp;
        }

        if ("".equals(name) || name == null || "null".equals(name)) {
            name = nameCh;
        }
        return name;
    }

    public String getNameKo() {
        return nameKo;
    }

    public String getNameCh() {
        return nameCh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameJp() {
        return nameJp;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLatitude() {
        return latitude;
    }

    public ArrayList<String> getSwitchLineImages() {
        return switchLineImages;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSwitchLine() {
        return switchLine;
    }

    public String getFrcode() {
        return frcode;
    }

    /**
     * Rounds to whole units with halves going up, e.g. 12.5 gives 13 and 12.4 gives 12; Math.round
     * returns a long, narrowed to int.
     */
    public int getDistance() {
        return (int) Math.round(distance);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLineImage() {
        return lineImage;
    }

    public SubWayData(){

    }

    /**
     * Order must match writeToParcel; a mismatch shifts every later read onto the wrong field.
     */
    public SubWayData(final Parcel in) {
        nameKo = in.readString();
        nameCh = in.readString();
        nameEn = in.readString();
        nameJp = in.readString();
        id = in.readString();
        code = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        switchLine = in.readString();
        in.readStringList(switchLineImages);
        frcode = in.readString();
        distance = in.readDouble();
        lineImage = in.readString();
    }

    public static final Parcelable.Creator<SubWayData> CREATOR = new Parcelable.Creator<SubWayData>() {
        @Override
        public SubWayData createFromParcel(Parcel source) {
            return new SubWayData(source);
        }

        @Override
        public SubWayData[] newArray(int size) {
            return new SubWayData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameKo);
        dest.writeString(nameCh);
        dest.writeString(nameEn);
        dest.writeString(nameJp);
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(switchLine);
        dest.writeStringList(switchLineImages);
        dest.writeString(frcode);
        dest.writeDouble(distance);
        dest.writeString(lineImage);
    }
}

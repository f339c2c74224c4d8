/*
 * Holds one shop entry decoded from a JSON response through Jackson field annotations, with a
 * distance and POI objects attached afterwards through setters, and passes it between Android
 * components as a Parcelable. Helper getters derive values from raw strings: a numeric region, a
 * shop id cut from the detail URL, and whether a given POI id belongs to the shop. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, or every later
 * field is read as the wrong type.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ShopData implements Parcelable {

    @JsonProperty("list")
    private String listImage;

    @JsonProperty("list2")
    private String listImage2;

    @JsonProperty("detail")
    private String detailUrl;

    @JsonProperty("detail_v2")
    private String detailUrl_v2;

    @JsonProperty("poi_id")
    private int poiId;

    @JsonProperty("grouping")
    private String group;

    @JsonProperty("latitude")
    private String latitude;

    @JsonProperty("longitude")
    private String longitude;

    @JsonProperty("poi_name")
    private String poiName;

    @JsonProperty("fixedtop")
    private int fixedTop;

    @JsonProperty("shop_brand")
    private String shopBrand;

    @JsonProperty("shop_title")
    private String shopTitle;

    @JsonProperty("poi_list")
    private String poiList;

    @JsonProperty("grouping2")
    private String group_2;

    @JsonProperty("grouping3")
    private String group_3;

    @JsonProperty("regions2")
    private String regions;

    /**
     * Has no JSON annotation; setDistance sets it.
     */
    private double distance;

    private PoiData poiData;

    private ArrayList<PoiData> poiDataList;

    public String getListImage() {
        return listImage;
    }

    public String getListImage2() {
        return listImage2;
    }

    /**
     * Returns the "detail_v2" value, the same one getShopId parses; the "detail" value is only
     * carried through the Parcel.
     */
    public String getDetailUrl() {
        return detailUrl_v2;
    }

    public int getPoiId() {
        return poiId;
    }

    public String getGroup() {
        return group;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPoiId(int poi_id) {
        this.poiId = poi_id;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getFixedTop() {
        return fixedTop;
    }

    public String getShopBrand() {
        return shopBrand;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getPoiList() {
        return poiList;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGroup_2() {
        return group_2;
    }

    public String getGroup_3() {
        return group_3;
    }

    /**
     * Parses the "regions2" string as a decimal int; null or empty gives 0, and a non-numeric
     * value such as "A1" throws NumberFormatException.
     */
    public int getRegion() {
        int regionsId = 0;
        if (regions != null && !regions.isEmpty()) {
            regionsId = Integer.parseInt(regions);
        }
        return regionsId;
    }

    /**
     * Takes everything after the last '/' in the detail_v2 URL, e.g. ".../shop/123" gives "123";
     * with no '/' lastIndexOf gives -1, so the start is 0 and the whole string comes back, and a
     * trailing '/' gives "". Null or empty yields "0".
     */
    public String getShopId() {
        String shopId = "0";
        if (detailUrl_v2 != null && !detailUrl_v2.isEmpty()) {
            int firstIndex = detailUrl_v2.lastIndexOf("/") + 1;
            int lastIndex = detailUrl_v2.length();
            shopId = detailUrl_v2.substring(firstIndex, lastIndex);
        }
        return shopId;
    }

    /**
     * When poi_list is set, splits it on commas and looks for an exact match, so "12,34" matches
     * "34" but "12, 34" does not, since the piece is " 34"; otherwise compares with this shop's
     * own poiId as a decimal string. The poiId argument must not be null.
     */
    public boolean isCoupon(String poiId) {
        boolean isCoupon = false;
        if (poiList != null && !poiList.isEmpty()) {
            String array[] = poiList.split(",");
            for (String str : array) {
                if (poiId.equals(str)) {
                    isCoupon = true;
                    break;
                }
            }
        } else {
            if (poiId.equals(String.valueOf(this.poiId))) {
                isCoupon = true;
            }
        }
        return isCoupon;
    }

    public PoiData getPoiData() {
        return poiData;
    }

    public void setPoiData(PoiData poiData) {
        this.poiData = poiData;
    }

    /**
     * Recreates the list when it is null, so callers can always add to the returned list.
     */
    public ArrayList<PoiData> getPoiDataList() {
        if (poiDataList == null) {
            poiDataList = new ArrayList<PoiData>();
        }
        return poiDataList;
    }

    /**
     * Starts with an empty list so the Parcel constructor's readTypedList has a list to fill.
     */
    public ShopData() {
        poiDataList = new ArrayList<PoiData>();
    }

    /**
     * Calls this() first so poiDataList exists before readTypedList; every read below mirrors the
     * write order in writeToParcel, and PoiData's class loader is needed to rebuild the nested
     * Parcelable.
     */
    public ShopData(final Parcel in) {
        this();
        listImage = in.readString();
        listImage2 = in.readString();
        detailUrl = in.readString();
        detailUrl_v2 = in.readString();
        poiId = in.readInt();
        group = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        poiName = in.readString();
        fixedTop = in.readInt();
        shopBrand = in.readString();
        shopTitle = in.readString();
        poiList = in.readString();
        distance = in.readDouble();
        group_2 = in.readString();
        group_3 = in.readString();
        regions = in.readString();
        poiData = in.readParcelable(PoiData.class.getClassLoader());
        in.readTypedList(poiDataList, PoiData.CREATOR);
    }

    public static final Parcelable.Creator<ShopData> CREATOR = new Creator<ShopData>() {

        @Override
        public ShopData createFromParcel(Parcel source) {
            return new ShopData(source);
        }

        @Override
        public ShopData[] newArray(int size) {
            return new ShopData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(listImage);
        dest.writeString(listImage2);
        dest.writeString(detailUrl);
        dest.writeString(detailUrl_v2);
        dest.writeInt(poiId);
        dest.writeString(group);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(poiName);
        dest.writeInt(fixedTop);
        dest.writeString(shopBrand);
        dest.writeString(shopTitle);
        dest.writeString(poiList);
        dest.writeDouble(distance);
        dest.writeString(group_2);
        dest.writeString(group_3);
        dest.writeString(regions);
        dest.writeParcelable(poiData, flags);
        dest.writeTypedList(poiDataList);
    }
}

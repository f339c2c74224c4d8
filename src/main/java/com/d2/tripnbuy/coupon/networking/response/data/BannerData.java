/*
 * Banner entry that Jackson fills from a reply and that Android can pass between components as a
 * Parcelable. Two getters resolve fallbacks and store the result in the field: a zero "banner_idx"
 * id is replaced by "idx", and an empty link by "detail_v5". writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, so a new field has to be added to
 * both at the same position.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerData implements Parcelable{
	/**
	 * Zero means on; isOn reports every other value as off.
	 */
	@JsonProperty("onoff")
	private int onOff;

	@JsonProperty("banner_idx")
	private int id;

	@JsonProperty("idx")
	private int idx;

	@JsonProperty("position")
	private int position;

	@JsonProperty("position_desc")
	private String positionDesc;

	@JsonProperty("banner_img")
	private String bannerImage;

	@JsonProperty("link")
	private String link;

	@JsonProperty("update_date")
	private String updateDate;

	@JsonProperty("download_url")
	private String downloadUrl;

	@JsonProperty("detail_v5")
	private String detail_v5;

	@JsonProperty("detail_v6")
	private String detail_v6;

	@JsonProperty("poi_id")
	private int poiId;

	@JsonProperty("banner_type")
	private String type;

	public int getId() {
		// The fallback is written back into id, so later calls and parceling see the "idx" value;
		// when both are 0 the result stays 0.
		if(id == 0) id = idx;

		return id;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getLink() {
		// Overwrites link with detail_v5, which can itself be null.
		if(link == null || link.isEmpty()) link = detail_v5;
		return link;
	}

	public String getDetail_v6() {
		return detail_v6;
	}

	public int getPoiId() {
		return poiId;
	}

	public String getType() {
		return type;
	}

	public String getUpdateDate() {
		return updateDate;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isOn(){
		return onOff == 0 ? true : false;
	}

	public int getPosition(){
		return position;
	}

	public String getPositionDesc(){
		return positionDesc;
	}

	public BannerData() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes; reading one field out of place shifts every
	 * later field and mixes ints with strings.
	 */
	public BannerData(Parcel object) {
		id = object.readInt();
		idx = object.readInt();
		bannerImage = object.readString();
		link = object.readString();
		detail_v5 = object.readString();
		detail_v6 = object.readString();
		poiId = object.readInt();
		type = object.readString();
		updateDate = object.readString();
		downloadUrl = object.readString();
		onOff = object.readInt();
		position = object.readInt();
		positionDesc = object.readString();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<BannerData> CREATOR = new Parcelable.Creator<BannerData>() {

		@Override
		public BannerData createFromParcel(Parcel object) {
			return new BannerData(object);
		}

		@Override
		public BannerData[] newArray(int size) {
			return new BannerData[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Defines the Parcel layout that BannerData(Parcel) reads back; id and link hold any
		// fallback already applied by getId or getLink.
		dest.writeInt(id);
		dest.writeInt(idx);
		dest.writeString(bannerImage);
		dest.writeString(link);
		dest.writeString(detail_v5);
		dest.writeString(detail_v6);
		dest.writeInt(poiId);
		dest.writeString(type);
		dest.writeString(updateDate);
		dest.writeString(downloadUrl);
		dest.writeInt(onOff);
		dest.writeInt(position);
		dest.writeString(positionDesc);
	}
}

/*
 * Holds one curation entry, which Jackson fills from the "idx", "link" and "curation_gubun" JSON
 * fields, and which passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order (id, link, gubun). Otherwise values read back land in
 * the wrong fields.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One curation page: its tracking id, its web page and its kind (curation, wishcard or bbs).
 */
public class CurationData implements Parcelable {
	@JsonProperty("idx")
	private int id;

	@JsonProperty("link")
	private String link;

	@JsonProperty("curation_gubun")
	private String gubun;

	/**
	 * Jackson uses the no-argument constructor to create the object before it sets the annotated
	 * fields.
	 */
	public CurationData() {}

	public CurationData(Parcel in) {
		id = in.readInt();
		link = in.readString();
		gubun = in.readString();
	}

	public int getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getGubun() {
		return gubun;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(link);
		dest.writeString(gubun);
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<CurationData> CREATOR = new Parcelable.Creator<CurationData>() {
		public CurationData createFromParcel(Parcel in) {
			return new CurationData(in);
		}

		public CurationData[] newArray(int size) {
			return new CurationData[size];
		}
	};
}

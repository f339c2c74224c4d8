/*
 * Place record that can be built three ways: by Jackson from a reply, from a database Cursor row,
 * or from a Parcel. The cursor path reads columns by name, parses id and city to ints, then passes
 * the addresses and categories through Util.decrypt. The language getters pick the ko, en or jp
 * variant and fall back to the default field mapped from "name", "address" or "category" when that
 * variant is empty, null or the text "null". writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.d2.tripnbuy.coupon.util.Util;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PoiData implements Parcelable {
	@JsonProperty("idx")
	private int poiId;

	@JsonProperty("name")
	private String nameCh;

	@JsonProperty("kname")
	private String nameKo;

	@JsonProperty("ename")
	private String nameEn;
	
	@JsonProperty("jname")
	private String nameJp;

	@JsonProperty("address")
	private String addressCh;

	@JsonProperty("kaddress")
	private String addressKo;

	@JsonProperty("eaddress")
	private String addressEn;
	
	@JsonProperty("jaddress")
	private String addressJp;

	@JsonProperty("grouping")
	private String groupping;

	@JsonProperty("grouping2")
	private String groupping2;

	@JsonProperty("categories")
	private String categories;
	
	@JsonProperty("city")
	private int city;

	@JsonProperty("latitude")
	private String latitude;

	@JsonProperty("longitude")
	private String longitude;

	@JsonProperty("category")
	private String categoryCh;
	
	@JsonProperty("category_ko")
	private String categoryKo;
	
	@JsonProperty("category_en")
	private String categoryEn;

	@JsonProperty("regions")
	private String regions;

	@JsonProperty("distance")
	private double distance;
	
	@JsonProperty("rating")
	private float rating;

	@JsonProperty("budget")
	private float budget;

	@JsonProperty("photo_url")
	private String photoUrl;

	@JsonProperty("s_photo_url")
	private String sPhotoUrl;
	
	@JsonProperty("shop_id")
	private String shopId;
	
	private boolean isCoupon;

	private boolean isSelected;

	private boolean isChecked;

	/**
	 * Not written by writeToParcel, so a copy rebuilt from a Parcel comes back with 0.
	 */
	private int markerIndex = 0;
	
	public PoiData() {}
	
	/**
	 * The cursor must already be positioned on a row; columns that are absent give null through
	 * getString.
	 */
	public PoiData(Cursor cursor) {
		String id = getString(cursor, "id");
		// The row's key column is "id", not "idx" as in JSON; missing or empty becomes 0, while
		// non-numeric text throws NumberFormatException.
		poiId = id != null && !id.isEmpty() ? Integer.parseInt(id) : 0;
		nameCh = getString(cursor, "name");
		nameKo = getString(cursor, "kname");
		nameEn = getString(cursor, "ename");
		nameJp = getString(cursor, "jname");
		addressCh = getString(cursor, "address");
		addressKo = getString(cursor, "kaddress");
		addressEn = getString(cursor, "eaddress");
		addressJp = getString(cursor, "jaddress");
		groupping = getString(cursor, "grouping");
		groupping2 = getString(cursor, "grouping2");
		categories = getString(cursor, "categories");

		String city = getString(cursor, "city");
		// Only null is guarded here, so an empty city string makes parseInt throw.
		this.city = city != null ? Integer.parseInt(city) : 0;
		
		latitude = getString(cursor, "latitude");
		longitude = getString(cursor, "longitude");
		
		// Runs after every encrypted column is loaded; the category names, regions, distance,
		// rating, budget, photos and shopId are never read from the cursor and keep their
		// defaults.
		decrypt();
	}
	
	/**
	 * Reads in writeToParcel's order: isCoupon travels as a one-element boolean array, while
	 * isSelected and isChecked travel as ints where 1 means true.
	 */
	public PoiData(Parcel object) {
		poiId = object.readInt();
		nameCh = object.readString();
		nameKo = object.readString();
		nameEn = object.readString();
		nameJp = object.readString();
		addressCh = object.readString();
		addressKo = object.readString();
		addressEn = object.readString();
		addressJp = object.readString();
		groupping = object.readString();
		groupping2 = object.readString();
		categories = object.readString();
		categoryCh = object.readString();
		categoryKo = object.readString();
		categoryEn = object.readString();
		regions = object.readString();
		city = object.readInt();
		latitude = object.readString();
		longitude = object.readString();
		distance = object.readDouble();
		rating = object.readFloat();
		budget = object.readFloat();
		photoUrl = object.readString();
		sPhotoUrl = object.readString();
		// readBooleanArray needs an array of the written length, which is one here.
		boolean[] couponArray = new boolean[1];
		object.readBooleanArray(couponArray);
		isCoupon = couponArray[0];
		shopId = object.readString();
		isSelected = object.readInt() == 1 ? true : false;
		isChecked = object.readInt() == 1 ? true : false;
	}
	
	public int getMarkerIndex() {
		return markerIndex;
	}
	
	public void setMarkerIndex(int markerIndex) {
		this.markerIndex = markerIndex;
	}
	
	public int getPoiId() {
		return poiId;
	}

	public void setPoiId(int poiId) {
		this.poiId = poiId;
	}

	/**
	 * Example: lang "jp" with nameJp null returns nameCh; any other lang, including null, returns
	 * nameCh directly, and nameCh itself may still be null.
	 */
	public String getName(String lang) {
		String name = nameCh;

		if("ko".equals(lang)){
			name = nameKo;
		} else if("en".equals(lang)){
			name = nameEn;
		} else if("jp".equals(lang)){
			name = nameJp;
		}

		if("".equals(name) || name == null || "null".equals(name)){
			name = nameCh;
		}
		return name;
	}

	public String getNameKo() {
		return nameKo;
	}

	public String getNameEn() {
		return nameEn;
	}

	public String getNameCh() {
		return nameCh;
	}

	/**
	 * Uses the same choice and fallback as getName, applied to the address fields.
	 */
	public String getAddress(String lang) {
		String address = addressCh;
		
		if("ko".equals(lang)){
			address = addressKo;
		} else if("en".equals(lang)){
			address = addressEn;
		} else if("jp".equals(lang)){
			address = addressJp;
		}
		
		if("".equals(address) || address == null || "null".equals(address)){
			address = addressCh;
		}
		
		return address;
	}
	
	public String getAddressCh() {
		return addressCh;
	}

	public String getAddressKo() {
		return addressKo;
	}

	public String getAddressEn() {
		return addressEn;
	}

	public String getGroupping() {
		// Null becomes "" and is stored, so the record parcels "" from then on.
		if(groupping == null) groupping = "";
		return groupping;
	}

	public String getGroupping2() {
		if(groupping2 == null) groupping2 = "";
		return groupping2;
	}
	
	public String getCategories() {
		return categories;
	}

	/**
	 * Only ko and en have their own variants; "jp" and every other lang use categoryCh.
	 */
	public String getCategory(String lang) {
		String category = categoryCh;
		
		if("ko".equals(lang)){
			category = categoryKo;
		} else if("en".equals(lang)){
			category = categoryEn;
		} 
		
		if("".equals(category) || category == null || "null".equals(category)){
			category = categoryCh;
		}
		
		return category;
	}

	public String getCategoryCh() {
		return categoryCh;
	}

	public String getCategoryKo() {
		return categoryKo;
	}

	public String getCategoryEn() {
		return categoryEn;
	}

	public String getRegions() {
		return regions;
	}

	public int getCity() {
		return city;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	public int getDistance() {
		// Rounds half up before casting, so 12.5 gives 13 and 12.4 gives 12.
		return (int)Math.round(distance);
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public float getRating() {
		return rating;
	}
	
	public float getBudget() {
		return budget;
	}

	public String getsPhotoUrl() {
		return sPhotoUrl;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public boolean isCoupon() {
		return isCoupon;
	}
	
	public void setCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	private String getString(Cursor cursor, String col) {
		int idx = cursor.getColumnIndex(col);
		// An absent column gives index -1, which maps to null instead of being passed to
		// cursor.getString.
		return idx >= 0 ? cursor.getString(idx) : null;
	}
	
	/**
	 * Each field keeps its stored cursor value when Util.decrypt returns null; names, groupings,
	 * city and coordinates are not passed through decrypt.
	 */
	private void decrypt(){
		String decData;
		
		decData = Util.decrypt(addressCh);
		if (decData != null) {
			addressCh = decData;
		}
		
		decData = Util.decrypt(addressKo);
		if (decData != null) {
			addressKo = decData;
		}
		
		decData = Util.decrypt(addressEn);
		if (decData != null) {
			addressEn = decData;
		}
		
		decData = Util.decrypt(addressJp);
		if (decData != null) {
			addressJp = decData;
		}

		decData = Util.decrypt(categories);
		if (decData != null) {
			categories = decData;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Defines the Parcel layout that PoiData(Parcel) reads; markerIndex is left out, and
		// isCoupon is wrapped in a one-element array to match readBooleanArray.
		dest.writeInt(poiId);
		dest.writeString(nameCh);
		dest.writeString(nameKo);
		dest.writeString(nameEn);
		dest.writeString(nameJp);
		dest.writeString(addressCh);
		dest.writeString(addressKo);
		dest.writeString(addressEn);
		dest.writeString(addressJp);
		dest.writeString(groupping);
		dest.writeString(groupping2);
		dest.writeString(categories);
		dest.writeString(categoryCh);
		dest.writeString(categoryKo);
		dest.writeString(categoryEn);
		dest.writeString(regions);
		dest.writeInt(city);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeDouble(distance);
		dest.writeFloat(rating);
		dest.writeFloat(budget);
		dest.writeString(photoUrl);
		dest.writeString(sPhotoUrl);
		dest.writeBooleanArray(new boolean[]{isCoupon});
		dest.writeString(shopId);
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeInt(isChecked ? 1 : 0);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<PoiData> CREATOR = new Parcelable.Creator<PoiData>() {
		@Override
		public PoiData createFromParcel(Parcel object) {
			return new PoiData(object);
		}

		@Override
		public PoiData[] newArray(int size) {
			return new PoiData[size];
		}
	};

}

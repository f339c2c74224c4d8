/*
 * City entry mapped from "name" and "regions", with setters for both, plus an isSelected flag that
 * has no JSON annotation.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CityData {
	@JsonProperty("name")
	private String name;

	@JsonProperty("regions")
	private ArrayList<RegionData> regionList;

	/**
	 * Starts false on each new instance and changes only through setSelected.
	 */
	private boolean isSelected;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<RegionData> getRegionList() {
		return regionList;
	}

	public void setRegionList(ArrayList<RegionData> regionList) {
		this.regionList = regionList;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

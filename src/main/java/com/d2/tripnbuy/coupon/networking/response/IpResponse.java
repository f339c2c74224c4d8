/*
 * Holds the geodata, country and ip strings of a lookup reply, and separately resolves a country
 * code from a latitude and longitude through Android's Geocoder.
 */
package com.d2.tripnbuy.coupon.networking.response;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IpResponse {
	@JsonProperty("geodata")
	private String geodata;

	@JsonProperty("country")
	private String country;

	@JsonProperty("ip")
	private String ip;
	
	public String getIp() {
		return ip;
	}
	
	public String getCountry() {
		return country;
	}

	public String getGeodata() {
		return geodata;
	}

	public String getCountryCode(Context context, double lati, double longi) {
		List<Address> addrs;
		try {
			Geocoder geoCoder = new Geocoder(context);
			// Up to five addresses are requested, but only the first one's country code is used.
			addrs = geoCoder.getFromLocation(lati, longi, 5);

			// An empty result falls through to null, and any exception thrown on the way, such as
			// an I/O failure from the geocoder, is printed and also yields null.
			if(addrs.size() > 0){
				return addrs.get(0).getCountryCode();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}

/*
 * Read-only notice item mapped from a reply. Several keys differ from the getter names: "idx"
 * feeds getId, "mphoto" feeds getPhoto while "sphoto" feeds getSphoto, "curation_type" feeds
 * getType, "link_target" feeds getTarget and "curation_gubun" feeds getGubun. Absent number fields
 * such as views and likes stay 0, and absent strings stay null.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NoticeData {
	@JsonProperty("idx")
	private int id;

	@JsonProperty("title")
	private String title;

	@JsonProperty("sphoto")
	private String sphoto;

	@JsonProperty("mphoto")
	private String photo;

	@JsonProperty("curation_type")
	private String type;

	@JsonProperty("link_target")
	private String target;

	@JsonProperty("link")
	private String link;

	@JsonProperty("user_name")
	private String userName;
	
	@JsonProperty("date")
	private String date;
	
	@JsonProperty("views")
	private int views;
	
	@JsonProperty("likes")
	private int likes;
	
	@JsonProperty("curation_gubun")
	private String gubun;

	public String getPhoto() {
		return photo;
	}

	public String getSphoto() {
		return sphoto;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getLink() {
		return link;
	}

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}
	
	public int getViews() {
		return views;
	}
	
	public int getLikes() {
		return likes;
	}

	public String getUserName() {
		return userName;
	}

	public String getTitle() {
		return title;
	}
	
	public String getGubun() {
		return gubun;
	}
}

/*
 * Holds a location result: the formatted address, the business area and a list of nearby PoisItem
 * places. pois stays null when it is never set.
 */
package com.valletix.entity;

import java.util.List;

/** 当前位置和周边地点 */
public class BaiDuDW {

	/** 地址 */
	private String formatted_address;
	/** 商圈 */
	private String business;
	/** 周边地点 */
	private List<PoisItem> pois;

	public String getFormatted_address() {
		return formatted_address;
	}
	public String getBusiness() {
		return business;
	}
	public List<PoisItem> getPois() {
		return pois;
	}
}

/*
 * Holds one topic detail in static fields with the same talklist, imglist and talkinfo shape as
 * the instance holder, so the one selected detail is shared across the whole process.
 */
package com.valletix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明  存放点击item的时候  请求的话题详情
 *
 */
public class HuaTiXiangQingSelect {
	

	/**
	 * Both lists start empty rather than null, so their getters return non-null values until a
	 * setter stores null. The setters keep the passed reference and do not copy it.
	 */
	private static List<List<Talklist>> talklist = new ArrayList<List<Talklist>>();

	private static List<List<TalklistItem>> imglist = new ArrayList<List<TalklistItem>>();
	
	private static Talkinfo talkinfo;

	public static Talkinfo getTalkinfo() {
		return talkinfo;
	}

	public static void setTalkinfo(Talkinfo talkinfo) {
		HuaTiXiangQingSelect.talkinfo = talkinfo;
	}

	public static List<List<Talklist>> getTalklist() {
		return talklist;
	}

	public static void setTalklist(List<List<Talklist>> talklist) {
		HuaTiXiangQingSelect.talklist = talklist;
	}

	public static List<List<TalklistItem>> getImglist() {
		return imglist;
	}

	public static void setImglist(List<List<TalklistItem>> imglist) {
		HuaTiXiangQingSelect.imglist = imglist;
	}
	
	
}

/*
 * Holds topic-detail content as two lists of lists plus one Talkinfo. Per the class note, each
 * inner talklist at a given position pairs with the inner imglist at the same position. All three
 * fields stay null until set.
 */
package com.valletix.entity;

import java.util.List;

/**
 * 注意一级列表list  套 二级list
 * 
 * @说明  每一条talklist 对应 一条imglist
 *
 */
public class HuaTiXiangQingNeiRong {

	private List<List<Talklist>> talklist;

	private List<List<TalklistItem>> imglist;
	
	private Talkinfo talkinfo;

	public List<List<Talklist>> getTalklist() {
		return talklist;
	}

	public void setTalklist(List<List<Talklist>> talklist) {
		this.talklist = talklist;
	}

	public List<List<TalklistItem>> getImglist() {
		return imglist;
	}

	public void setImglist(List<List<TalklistItem>> imglist) {
		this.imglist = imglist;
	}

	public Talkinfo getTalkinfo() {
		return talkinfo;
	}

	public void setTalkinfo(Talkinfo talkinfo) {
		this.talkinfo = talkinfo;
	}
	
}

/*
 * Holds one image-and-text topic detail: its like list, a OneTalkinfo, its images as OneImglist
 * records and its comments as OneCommentlist records. All four are plain fields that stay null
 * until their setters run.
 */
package com.valletix.entity;

import java.util.List;

public class TuWenXQItem {
	
	private List<GoodlistItem> goodlist;
	
	private OneTalkinfo talkinfo;
	
	
	/**图片列表，当status＝－1时为带宽文件，当status始终为0时，只是文字没有图片*/
	private List<OneImglist> imglist;
	
	
	//评论信息
	private List<OneCommentlist> commentlist;
	
	public List<GoodlistItem> getGoodlist() {
		return goodlist;
	}

	public void setGoodlist(List<GoodlistItem> goodlist) {
		this.goodlist = goodlist;
	}

	public OneTalkinfo getTalkinfo() {
		return talkinfo;
	}

	public void setTalkinfo(OneTalkinfo talkinfo) {
		this.talkinfo = talkinfo;
	}


	/**
	 * Hands back the stored list as is; the status meanings in the field note are not checked
	 * anywhere in this class.
	 */
	public List<OneImglist> getImglist() {
		return imglist;
	}

	public void setImglist(List<OneImglist> imglist) {
		this.imglist = imglist;
	}

	public List<OneCommentlist> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<OneCommentlist> commentlist) {
		this.commentlist = commentlist;
	}

	
}

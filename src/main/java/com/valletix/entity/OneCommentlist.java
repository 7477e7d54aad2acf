/*
 * Holds one comment on a post: the author's id and nickname plus the text. Only the text has a
 * setter.
 */
package com.valletix.entity;

/** 说说详情里的评论 */
public class OneCommentlist {

	/** 评论者id */
	private String user_id;
	/** 评论者昵称 */
	private String nick_name;
	/** 评论内容 */
	private String content;

	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

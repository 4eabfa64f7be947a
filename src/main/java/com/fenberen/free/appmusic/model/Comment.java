/*
 * A data holder for one video comment; its string fields start empty rather than null, and likes
 * starts at zero.
 */
package com.fenberen.free.appmusic.model;

/**
 * A comment on a video (the top-level comment of a YouTube comment thread).
 */
public class Comment {
	private String id = "";
	private String author = "";
	private String avatar = "";
	private String text = "";
	private String date = "";
	private int likes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

}

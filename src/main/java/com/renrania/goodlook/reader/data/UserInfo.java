/*
 * Holds one user-related record that can be serialized, filled either as a comment entry or as a
 * user profile. The two long constructors set the comment fields (text, time, support count, top,
 * essence and vip flags) and differ only in whether atUserName is set. The six-argument
 * constructor sets the profile fields plus isfocus and leaves every comment field at null or zero.
 * Fields a constructor does not set can be filled later through the setters, except isfocus, which
 * has no setter.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;

public class UserInfo implements Serializable{
	/**
	 * A fixed serial version lets instances serialized by one build be read by another, as long as
	 * field changes stay compatible under Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private int sex;
	private String userName;
	private String commentTime;
	private String commentText;
	/**
	 * Support count is kept as an int, whereas commentNum below is kept as a String.
	 */
	private int suppotNum;
	private String userId;
	private String commentId;
	private String commentNum;
	private String portraitUrl;
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public int getIsEssence() {
		return isEssence;
	}
	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}
	private int isTop;
	private int isEssence;
	private int isVip;
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	private String atUserName;

	public UserInfo(int sex, String userName, String commentTime,
			String commentText, int suppotNum, String userId,
			String commentId, String commentNum,String portraitUrl,int isTop,int isEssence,int isVip) {
		this.sex = sex;
		this.userName = userName;
		this.commentTime = commentTime;
		this.commentText = commentText;
		this.suppotNum = suppotNum;
		this.userId = userId;
		this.commentId = commentId;
		this.commentNum = commentNum;
		this.portraitUrl = portraitUrl;
		this.isTop = isTop;
		this.isEssence = isEssence;
		this.isVip = isVip;
	}
	
	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}



	/**
	 * Same as the constructor above but also sets atUserName. atUserName comes before isVip, in
	 * the twelfth of thirteen positions, and that extra String is what tells the two overloads
	 * apart.
	 */
	public UserInfo(int sex, String userName, String commentTime,
			String commentText, int suppotNum, String userId,
			String commentId, String commentNum,String portraitUrl,int isTop,int isEssence,String atUserName,int isVip) {
		this.sex = sex;
		this.userName = userName;
		this.commentTime = commentTime;
		this.commentText = commentText;
		this.suppotNum = suppotNum;
		this.userId = userId;
		this.commentId = commentId;
		this.commentNum = commentNum;
		this.portraitUrl = portraitUrl;
		this.isTop = isTop;
		this.isEssence = isEssence;
		this.atUserName = atUserName;
		this.isVip = isVip;
	}
	
	/**
	 * Only the six-argument profile constructor sets this; every other constructor leaves it 0,
	 * and no setter exists.
	 */
	private int isfocus;

	public UserInfo(String userId, String userName, int sex, String portraitUrl, int isVip, int isfocus) {
		this.userId = userId;
		this.userName = userName;
		this.sex = sex;
		this.portraitUrl = portraitUrl;
		this.isVip = isVip;
		this.isfocus = isfocus;
	}

	public int getIsfocus() {
		return isfocus;
	}

	/**
	 * Leaves every String null and every int 0, for callers that fill the object through setters.
	 */
	public UserInfo() {
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentText() {
		return commentText;
	}
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
	public int getSuppotNum() {
		return suppotNum;
	}
	public void setSuppotNum(int suppotNum) {
		this.suppotNum = suppotNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	/**
	 * Lists only the comment fields; isTop, isEssence, isVip, atUserName and isfocus are left out
	 * of the text.
	 */
	@Override
	public String toString() {
		return "UserInfo [sex=" + sex + ", userName=" + userName
				+ ", commentTime=" + commentTime + ", commentText="
				+ commentText + ", suppotNum=" + suppotNum + ", userId="
				+ userId + ", commentId=" + commentId + ", commentNum="
				+ commentNum + ", portraitUrl=" + portraitUrl + "]";
	}
}

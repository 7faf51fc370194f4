/*
 * Holds one prayer request or testimony record as returned by an action: its content, flags, media
 * references, counters, ids and a message or error. Every field is plain storage, and each
 * accessor pair reads or writes one field without checking or converting it. Fields of reference
 * type start as null. all is a primitive boolean, so it starts as false and can never be null.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.Date;

public class PrayerRequestOrTestimonyActionResponse {
	
	/**
	 * recordId is a boxed Integer, so it is null when unset, and unboxing it to int then throws a
	 * NullPointerException.
	 */
	private Integer recordId;
	private String name;
	private String message;
	/**
	 * tagAnonymous and markAnswered are held as text, not booleans, so callers must compare string
	 * values to read them.
	 */
	private String tagAnonymous;
	private String markAnswered;
	/**
	 * Unlike the other fields, all is primitive: an unset value cannot be told apart from an
	 * explicit false.
	 */
	private boolean all;
	/**
	 * java.util.Date is mutable, and the getter and setter pass the same instance, so changing it
	 * outside also changes this object.
	 */
	private Date creationDate;
	private String approveStatus;
	private String type;
	/**
	 * Like recordId and likeCounter, this is a boxed Integer that may be null and needs a null
	 * check before any arithmetic.
	 */
	private Integer iPrayed4UorLikedURTestimony;
	private String prayedOrLikedTestimonyCheck;
	private String hls;
	private String thumbnail;
	private String messageType;
	/**
	 * This id is a String while recordId is an Integer, so the two cannot be compared directly
	 * without converting one of them.
	 */
	private String prayerRequestOrTestimonyRecordId;
	private Integer likeCounter;
	private String donationCenterId;
	private String userId;
	private String messageToShow;
	private String error;
	
	public Integer getRecordId() {
		return recordId;
	}
	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTagAnonymous() {
		return tagAnonymous;
	}
	public void setTagAnonymous(String tagAnonymous) {
		this.tagAnonymous = tagAnonymous;
	}
	public String getMarkAnswered() {
		return markAnswered;
	}
	public void setMarkAnswered(String markAnswered) {
		this.markAnswered = markAnswered;
	}
	public Date getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	public String getApproveStatus() {
		return approveStatus;
	}
	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}
	/**
	 * The getter keeps the field name's lowercase i after get, so code that looks up accessors by
	 * name has to use this exact spelling.
	 */
	public Integer getiPrayed4UorLikedURTestimony() {
		return iPrayed4UorLikedURTestimony;
	}
	public void setiPrayed4UorLikedURTestimony(Integer iPrayed4UorLikedURTestimony) {
		this.iPrayed4UorLikedURTestimony = iPrayed4UorLikedURTestimony;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isAll() {
		return all;
	}
	public void setAll(boolean all) {
		this.all = all;
	}
	public String getPrayedOrLikedTestimonyCheck() {
		return prayedOrLikedTestimonyCheck;
	}
	public void setPrayedOrLikedTestimonyCheck(String prayedOrLikedTestimonyCheck) {
		this.prayedOrLikedTestimonyCheck = prayedOrLikedTestimonyCheck;
	}
	public String getHls() {
		return hls;
	}
	public void setHls(String hls) {
		this.hls = hls;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public Integer getLikeCounter() {
		return likeCounter;
	}
	public void setLikeCounter(Integer likeCounter) {
		this.likeCounter = likeCounter;
	}
	public String getDonationCenterId() {
		return donationCenterId;
	}
	public void setDonationCenterId(String donationCenterId) {
		this.donationCenterId = donationCenterId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPrayerRequestOrTestimonyRecordId() {
		return prayerRequestOrTestimonyRecordId;
	}
	/**
	 * The only setter whose parameter is wrapped onto a second line; it assigns the field just as
	 * the others do.
	 */
	public void setPrayerRequestOrTestimonyRecordId(
			String prayerRequestOrTestimonyRecordId) {
		this.prayerRequestOrTestimonyRecordId = prayerRequestOrTestimonyRecordId;
	}
	public String getMessageToShow() {
		return messageToShow;
	}
	public void setMessageToShow(String messageToShow) {
		this.messageToShow = messageToShow;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}

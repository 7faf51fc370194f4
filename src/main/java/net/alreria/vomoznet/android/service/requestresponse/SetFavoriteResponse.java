/*
 * Carries the outcome of setting a favorite on a sermon record: user, donation center and sermon
 * ids, three counters, a message and an error text. Every value is a String that stays null until
 * set, and each getter and setter reads or writes only its own field.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class SetFavoriteResponse {
	
	private String userId;
	private String donationCenterId;
	private String sermonRecordId;
	/**
	 * The favorite, like and view counters are held as text, so any arithmetic needs parsing
	 * first, and parsing a null or non-numeric value throws an exception.
	 */
	private String favoriteCounter;
	private String likeCounter;
	private String viewCounter;
	private String messageToShow;
	private String error;
	
	/**
	 * The accessors come in a different order from the fields, but order has no effect on
	 * behaviour.
	 */
	public String getViewCounter() {
		return viewCounter;
	}
	public void setViewCounter(String viewCounter) {
		this.viewCounter = viewCounter;
	}
	public String getFavoriteCounter() {
		return favoriteCounter;
	}
	public void setFavoriteCounter(String favoriteCounter) {
		this.favoriteCounter = favoriteCounter;
	}
	public String getLikeCounter() {
		return likeCounter;
	}
	public void setLikeCounter(String likeCounter) {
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
	public String getSermonRecordId() {
		return sermonRecordId;
	}
	public void setSermonRecordId(String sermonRecordId) {
		this.sermonRecordId = sermonRecordId;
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

/*
 * Carries the outcome of an opt-in or opt-out request for one user and donation center, plus a
 * message and an error text. Each getter returns what its setter stored, or null if it was never
 * set.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class OptInOrOutResponse {
	
	private String userId;
	private String donationCenterId;
	/**
	 * No field records which way the request went, so only these strings describe the result.
	 */
	private String messageToShow;
	private String error;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDonationCenterId() {
		return donationCenterId;
	}
	public void setDonationCenterId(String donationCenterId) {
		this.donationCenterId = donationCenterId;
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

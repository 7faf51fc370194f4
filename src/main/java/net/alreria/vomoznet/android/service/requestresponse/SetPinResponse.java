/*
 * Carries the outcome of setting a PIN for one user and donation center, plus a message and an
 * error text. Getters and setters only store and return values, which start as null.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class SetPinResponse {
	
	private String userId;
	private String donationCenterId;
	private String messageToShow;
	/**
	 * No status field exists, so a caller can only tell success from failure by reading
	 * messageToShow and error.
	 */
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

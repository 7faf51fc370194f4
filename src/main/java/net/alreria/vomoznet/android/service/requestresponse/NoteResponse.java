/*
 * Carries the outcome of a note request for one user and donation center, plus a message and an
 * error text. Getters and setters only read and write the fields, which start as null.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class NoteResponse {
	
	private String userId;
	private String donationCenterId;
	/**
	 * The message and the error are separate, independent strings, and either, both or neither may
	 * be set.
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

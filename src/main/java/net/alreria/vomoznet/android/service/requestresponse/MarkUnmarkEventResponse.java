/*
 * Carries the outcome of marking or unmarking an event: which user, donation center and event it
 * concerns, plus a message and an error text. It has no logic, and every field stays null until
 * its setter runs.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class MarkUnmarkEventResponse {
	
	private String userId;
	private String donationCenterId;
	private String eventId;
	/**
	 * No flag marks success or failure, so the outcome can only be read from whether messageToShow
	 * or error holds a value.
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
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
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

/*
 * Carries the outcome of a give request as three strings: a donation center id, a message to show
 * and an error text. Each getter returns the value its setter last stored, or null if it was never
 * set.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class GiveResponse {
	
	private String donationCenterId;
	private String messageToShow;
	private String error;
	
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

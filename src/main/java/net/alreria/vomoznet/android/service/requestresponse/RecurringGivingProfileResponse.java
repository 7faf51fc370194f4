/*
 * Carries a list of recurring giving profiles together with a donation center id, a message and an
 * error text. It does no work on the data: the setters store what they receive and the getters
 * hand it back.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.RecurringGivingProfile;

public class RecurringGivingProfileResponse {
	
	/**
	 * The list is kept by reference, with no copy made, so whoever passed it in and whoever reads
	 * it share the same object, and it is null until set.
	 */
	private List<RecurringGivingProfile> returnedRecords;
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
	public List<RecurringGivingProfile> getReturnedRecords() {
		return returnedRecords;
	}
	public void setReturnedRecords(List<RecurringGivingProfile> returnedRecords) {
		this.returnedRecords = returnedRecords;
	}
}

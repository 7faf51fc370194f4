/*
 * Carries five lists of type names: salutation, suffix, auto-debit, employment status and
 * occupation. It also holds a donation center id, a message and an error text. The class only
 * stores values: each setter keeps the reference it is given, and each getter returns that
 * reference, or null if nothing was set.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

public class UpdatePropertiesResponse {
	
	/**
	 * Each list is kept by reference with no copy made, so changes to a returned list are seen by
	 * every holder of this object.
	 */
	private List<String> salutationTypesList;
	private List<String> suffixTypesList;
	private List<String> autoDebitTypesList;
	private List<String> employmentStatusTypesList;
	private List<String> occupationTypesList;
	private String donationCenterId;
	private String messageToShow;
	private String error;
	
	public List<String> getAutoDebitTypesList() {
		return autoDebitTypesList;
	}

	/**
	 * Storing null here is allowed, and later reads then return null rather than an empty list, so
	 * callers should check before iterating.
	 */
	public void setAutoDebitTypesList(List<String> autoDebitTypesList) {
		this.autoDebitTypesList = autoDebitTypesList;
	}

	public List<String> getSuffixTypesList() {
		return suffixTypesList;
	}

	public void setSuffixTypesList(List<String> suffixTypesList) {
		this.suffixTypesList = suffixTypesList;
	}

	public List<String> getSalutationTypesList() {
		return salutationTypesList;
	}

	public void setSalutationTypesList(List<String> salutationTypesList) {
		this.salutationTypesList = salutationTypesList;
	}

	/**
	 * The donation center id, message and error are independent strings with no link to the lists,
	 * so all three may be null even when lists are present.
	 */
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

	/**
	 * Like the other list setters, this one and setOccupationTypesList assign the reference
	 * directly and do not check or filter the contents.
	 */
	public List<String> getEmploymentStatusTypesList() {
		return employmentStatusTypesList;
	}

	public void setEmploymentStatusTypesList(List<String> employmentStatusTypesList) {
		this.employmentStatusTypesList = employmentStatusTypesList;
	}

	public List<String> getOccupationTypesList() {
		return occupationTypesList;
	}

	public void setOccupationTypesList(List<String> occupationTypesList) {
		this.occupationTypesList = occupationTypesList;
	}

}

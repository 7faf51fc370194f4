/*
 * Carries the outcome of setting or unsetting a spouse: a transaction id, a message and an error
 * text. The accessors read and write their fields and nothing more.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import com.google.gson.annotations.SerializedName;

public class SetUnsetSpouseResponse {
	
	/**
	 * Gson maps this field to the JSON key UniqueTransactionId, with a capital U, so that key must
	 * match exactly or the field stays null.
	 */
	@SerializedName(value = "UniqueTransactionId")
	private String uniqueTransactionId;
	
	private String messageToShow;
	private String error;
	
	public String getUniqueTransactionId() {
		return uniqueTransactionId;
	}

	public void setUniqueTransactionId(String uniqueTransactionId) {
		this.uniqueTransactionId = uniqueTransactionId;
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

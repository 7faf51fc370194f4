/*
 * Carries the result of a spouse search: a transaction id and a list of matching records. The
 * fields are stored and returned unchanged.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.alreria.vomoznet.android.model.SearchSpouse;

public class SearchForSpouseResponse {
	
	/**
	 * Gson reads and writes this field under the JSON key UniqueTransactionId, with a capital U,
	 * instead of the field's own name.
	 */
	@SerializedName(value = "UniqueTransactionId")
	private String uniqueTransactionId;	
	private List<SearchSpouse> returnedRecords;
	
	public String getUniqueTransactionId() {
		return uniqueTransactionId;
	}
	public void setUniqueTransactionId(String uniqueTransactionId) {
		this.uniqueTransactionId = uniqueTransactionId;
	}
	public List<SearchSpouse> getReturnedRecords() {
		return returnedRecords;
	}
	public void setReturnedRecords(List<SearchSpouse> returnedRecords) {
		this.returnedRecords = returnedRecords;
	}

}

/*
 * Holds a response envelope of three string fields, message, reData and result, each with a getter
 * and setter; getReData and getResult turn a null field into an empty string and keep it.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

public class EntityBase implements Serializable {


	private String message;

	private String reData;

	private String result;

	
	public String getMessage() {
		if(message == null){
			message = null;
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReData() {
		if(reData == null){
			reData = "";
		}
		return reData;
	}

	public void setReData(String reData) {
		this.reData = reData;
	}

	public String getResult() {
		if(result == null){
			result = "";
		}
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
}

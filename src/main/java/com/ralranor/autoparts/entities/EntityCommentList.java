/*
 * Wraps a response whose reData is a list of tb_busi_commentList records alongside message and
 * result strings; every accessor passes values straight through, so an unset list reads as null
 * rather than empty.
 */
package com.ralranor.autoparts.entities;

import de.greenrobot.daoexample.tb_busi_commentList;

import java.io.Serializable;
import java.util.List;

public class EntityCommentList implements Serializable {
	
	private String message;
	
	private List<tb_busi_commentList> reData;
	
	private String result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<tb_busi_commentList> getReData() {
		return reData;
	}

	public void setReData(List<tb_busi_commentList> reData) {
		this.reData = reData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	

}

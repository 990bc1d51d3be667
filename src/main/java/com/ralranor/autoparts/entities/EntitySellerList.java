/*
 * Wraps a response listing merchants: reData is a list of SellerInfo summaries holding icon
 * address, id, intro, name and the praise and trample values. Every SellerInfo getter swaps a null
 * field for "" and keeps it, as does the envelope's getMessage. getReData and getResult return
 * their fields as is, so an absent list reads as null.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

public class EntitySellerList implements Serializable{
	private String message;
	private List<SellerInfo> reData;
	private String result;
	
	/**
	 * Non-static inner class, so each SellerInfo must be created through an EntitySellerList
	 * instance and carries a reference to it.
	 */
	public class SellerInfo implements Serializable
	{
		private String busiIcon;//商户头像地址
		private String busiId;// 商户登录编码
		private String busiIntro;// 商户简介
		private String busiName;// 商户名字
		private String praise;// 好评
		private String trample;// 差评
		
		public void setBusiIcon(String busiIcon) {
			this.busiIcon = busiIcon;
		}
		public void setBusiId(String busiId) {
			this.busiId = busiId;
		}
		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}
		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}
		public void setPraise(String praise) {
			this.praise = praise;
		}
		public void setTrample(String trample) {
			this.trample = trample;
		}
		public String getBusiIcon() {
			if(busiIcon == null)
			{
				busiIcon = "";
			}
			return busiIcon;
		}
		public String getBusiId() {
			if(busiId == null){
				busiId = "";
			}
			return busiId;
		}
		public String getBusiIntro() {
			if(busiIntro == null)
			{
				busiIntro = "";
			}
			return busiIntro;
		}
		public String getBusiName() {
			if(busiName == null)
			{
				busiName = "";
			}
			return busiName;
		}
		public String getPraise() {
			if(praise == null)
			{
				praise = "";
			}
			return praise;
		}
		public String getTrample() {
			if(trample == null)
			{
				trample = "";
			}
			return trample;
		}
		
	}

	public String getMessage() {
		if(message == null)
		{
			message = "";
		}
		return message;
	}

	/**
	 * No empty-list default, so callers iterating the result must handle null.
	 */
	public List<SellerInfo> getReData() {
		return reData;
	}

	public String getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReData(List<SellerInfo> reData) {
		this.reData = reData;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

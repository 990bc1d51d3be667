/*
 * Statistics row kept entirely as Strings apart from the int BUSI_ID, so counts must be parsed
 * before any arithmetic; PRAISE, TRAMPLE, BUSI_ID and UPDATED can be set but have no getter.
 */
package de.greenrobot.daoexample;

/**
 * 商户的评价和统计（信用、负面、回访、来电、成交等），主键 BUSI_ID
 */
public class tb_busi_extend {

	private int BUSI_ID;
	private String PRAISE;
	private String TRAMPLE;
	private String CREDIT;
	private String NEGATIVE;
	private String VISIT;
	private String CALLS;
	private String DEAL;
	private String UPDATED;

	public void setBUSI_ID(int BUSI_ID) {
		this.BUSI_ID = BUSI_ID;
	}

	public void setPRAISE(String PRAISE) {
		this.PRAISE = PRAISE;
	}

	public void setTRAMPLE(String TRAMPLE) {
		this.TRAMPLE = TRAMPLE;
	}

	/**
	 * Returns the stored text unchanged, or null if setCREDIT never ran.
	 */
	public String getCREDIT() {
		return CREDIT;
	}

	public void setCREDIT(String CREDIT) {
		this.CREDIT = CREDIT;
	}

	public String getNEGATIVE() {
		return NEGATIVE;
	}

	public void setNEGATIVE(String NEGATIVE) {
		this.NEGATIVE = NEGATIVE;
	}

	public String getVISIT() {
		return VISIT;
	}

	public void setVISIT(String VISIT) {
		this.VISIT = VISIT;
	}

	public String getCALLS() {
		return CALLS;
	}

	public void setCALLS(String CALLS) {
		this.CALLS = CALLS;
	}

	public String getDEAL() {
		return DEAL;
	}

	public void setDEAL(String DEAL) {
		this.DEAL = DEAL;
	}

	public void setUPDATED(String UPDATED) {
		this.UPDATED = UPDATED;
	}
}

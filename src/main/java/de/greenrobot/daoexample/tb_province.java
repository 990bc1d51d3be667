/*
 * Province row with a read-only id and name; no setters are declared.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;

/**
 * provinceAndCity.db 的省份
 */
public class tb_province implements Serializable {

	private int PROVINCE_ID;
	private String PROVINCE_NAME;

	public int getPROVINCE_ID() {
		return PROVINCE_ID;
	}

	public String getPROVINCE_NAME() {
		return PROVINCE_NAME;
	}
}

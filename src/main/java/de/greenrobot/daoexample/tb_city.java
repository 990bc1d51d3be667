/*
 * City row read through two getters; PROVINCE_ID is stored but has no accessor.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;

/**
 * provinceAndCity.db 的城市，PROVINCE_ID 为所属省份
 */
public class tb_city implements Serializable {

	private int CITY_ID;
	private String CITY_NAME;
	private int PROVINCE_ID;

	public int getCITY_ID() {
		return CITY_ID;
	}

	public String getCITY_NAME() {
		return CITY_NAME;
	}
}

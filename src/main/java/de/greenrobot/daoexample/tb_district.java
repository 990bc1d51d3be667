/*
 * District row that exposes only its name; the ids have no accessors.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;

/**
 * provinceAndCity.db 的区县，CITY_ID 为所属城市
 */
public class tb_district implements Serializable {

	private int DISTRICT_ID;
	private String DISTRICT_NAME;
	private int CITY_ID;

	public String getDISTRICT_NAME() {
		return DISTRICT_NAME;
	}
}

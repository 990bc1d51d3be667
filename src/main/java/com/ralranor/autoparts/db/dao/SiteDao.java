/*
 * getAllSite returns null rather than a list of sites.
 */
package com.ralranor.autoparts.db.dao;

import de.greenrobot.daoexample.tb_site;

import java.util.List;

public class SiteDao {
	public List<tb_site> getAllSite() {
		return null;
	}
}

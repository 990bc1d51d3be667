package com.ralranor.autoparts;

import static org.junit.Assert.assertEquals;

import com.ralranor.autoparts.home.HomeActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void aNewUserDownloadsAProvinceAndPicksACity() {
		HomeActivity home = pickCity(18, "长沙市");
		System.out.println(texts(home.getWindow().getDecorView()));
	}
}

/*
 * Checks DateTimeUtil.prettyText on a date three years of 12×31 days (32,140,800,000 ms each) plus
 * a minute back.
 */
package com.valletix.util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateTimeUtilTest {

	@Test
	public void prettyTextCountsYears() {
		long year = 12L * 31 * 24 * 60 * 60 * 1000;
		assertEquals("3年前", DateTimeUtil.prettyText(new Date(System.currentTimeMillis() - 3 * year - 60000)));
	}
}

/*
 * Checks the comparator's order on Content's first field. "@" sorts before letters and "#" after
 * them. Two items with the same mark compare as 0, whatever their other fields hold.
 */
package com.valletix.util;

import com.valletix.entity.Content;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PinyinComparatorTest {

	@Test
	public void atFirstHashLastAndEqualMarksAreEqual() {
		PinyinComparator c = new PinyinComparator();
		Content at = new Content("@", "甲", "", "1");
		Content b = new Content("B", "乙", "", "2");
		Content hash = new Content("#", "丙", "", "3");
		assertTrue(c.compare(at, b) < 0 && c.compare(b, hash) < 0 && c.compare(hash, at) > 0);
		assertEquals(0, c.compare(at, new Content("@", "丁", "", "4")));
		assertEquals(0, c.compare(hash, new Content("#", "戊", "", "5")));
	}
}

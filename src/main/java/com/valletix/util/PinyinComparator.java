package com.valletix.util;

import com.valletix.entity.Content;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content lhs, Content rhs) {

		// "@" entries sort first, "#" entries sort last; two "@" or two "#" entries are equal
		if (lhs.getLetter().equals(rhs.getLetter())) {
			return 0;
		} else if ("@".equals(lhs.getLetter()) || "#".equals(rhs.getLetter())) {
			return -1;
		} else if ("#".equals(lhs.getLetter()) || "@".equals(rhs.getLetter())) {
			return 1;
		} else {
			// Any other letters use String.compareTo, which is case-sensitive and compares by
			// UTF-16 code unit.
			return lhs.getLetter().compareTo(rhs.getLetter());
		}
		
	}

}

/*
 * Groups a collection into a HashMap of lists keyed by what GroupBy returns for each element,
 * keeping element order within each list.
 */
package com.valletix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupTest {
	public final static <T extends Comparable<T>, D> Map<T, List<D>> group(
			Collection<D> colls, GroupBy<T> gb) {
		// A null or empty collection, or a null GroupBy, prints a message and yields null rather
		// than an empty map.
		if (colls == null || colls.isEmpty()) {
			System.out.println("分組集合不能為空!");
			return null;
		} else if(gb == null){
			System.out.println("分組依據接口不能為Null!");
			return null;
		}
		
		Iterator<D> iter = colls.iterator();
		Map<T, List<D>> map = new HashMap<T, List<D>>();
		while (iter.hasNext()) {
			D d = iter.next();
			T t = gb.groupby(d);
			if (map.containsKey(t)) {
				map.get(t).add(d);
			} else {
				List<D> list = new ArrayList<D>();
				list.add(d);
				map.put(t, list);
			}
		}
		return map;
	}

	public static interface GroupBy<T> {
		T groupby(Object obj);
	}
}

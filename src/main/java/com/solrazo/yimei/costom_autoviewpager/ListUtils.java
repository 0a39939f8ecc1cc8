package com.solrazo.yimei.costom_autoviewpager;

import java.util.List;

/**
 * List helpers for the pager adapters.
 */
public class ListUtils {

	/** Size of the list, 0 for null. */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}

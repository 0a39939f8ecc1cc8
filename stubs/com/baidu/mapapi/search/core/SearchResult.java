// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: {@link #error} says whether the search found anything.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

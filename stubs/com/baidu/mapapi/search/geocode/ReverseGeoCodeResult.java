// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a reverse geocode; the stand-in GeoCoder never makes one.
 */
public class ReverseGeoCodeResult extends SearchResult {
}

package com.solrazo.yimei.callback;

/**
 * Told the outcome of a favourite add or drop (ToolUtils.favoriteAdd / favoriteDelecte).
 */
public interface ActivityCallback {

	/** @param success true when the server accepted the change */
	void favViewRefresh(boolean success);
}

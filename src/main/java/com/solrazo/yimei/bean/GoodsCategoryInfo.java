/*
 * Response bean for a goods-category request: the inherited ErrNum and ErrMsg fields carry the
 * status, and data holds the category list.
 */
package com.solrazo.yimei.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsCategoryInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<GoodsCategory> data;

	@Override
	public String getErrNum() {
		return ErrNum;
	}
	@Override
	public void setErrNum(String errNum) {
		ErrNum = errNum;
	}
	@Override
	public String getErrMsg() {
		return ErrMsg;
	}
	@Override
	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
	
	public List<GoodsCategory> getData() {
		return data;
	}
	public void setData(List<GoodsCategory> data) {
		this.data = data;
	}


	@Override
	public String toString() {
		// Prints only the first category, or null when data is null or empty, e.g. {0,ok,null}.
		return "{" + ErrNum + "," + ErrMsg + "," + (data == null || data.isEmpty() ? null : data.get(0)) + "}";
	}
}

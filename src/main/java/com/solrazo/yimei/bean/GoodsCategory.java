package com.solrazo.yimei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the goods category tree, as the server sends it: name, image URL, child nodes.
 */
public class GoodsCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cate_name;
	private String image;
	private List<GoodsCategory> children;

	public String getCate_name() {
		return cate_name;
	}

	public String getImage() {
		return image;
	}

	public List<GoodsCategory> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return "{" + cate_name + "," + image + "," + children + "}";
	}
}

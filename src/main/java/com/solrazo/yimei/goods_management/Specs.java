/*
 * Holds one spec row of a goods item as six strings with plain getters and setters.
 */
package com.solrazo.yimei.goods_management;

/**
 * One spec row of a goods item: two spec values, prices and stock, as typed.
 */
public class Specs {
	/**
	 * Prices and stock are stored as typed; nothing here parses or checks them, so empty or
	 * non-numeric text passes through unchanged, and unset fields are null.
	 */
	private String spec_1, spec_2, price, mk_price, minimum_price, stock;

	public String getSpec_1() {
		return spec_1;
	}

	public void setSpec_1(String spec_1) {
		this.spec_1 = spec_1;
	}

	public String getSpec_2() {
		return spec_2;
	}

	public void setSpec_2(String spec_2) {
		this.spec_2 = spec_2;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMk_price() {
		return mk_price;
	}

	public void setMk_price(String mk_price) {
		this.mk_price = mk_price;
	}

	public String getMinimum_price() {
		return minimum_price;
	}

	public void setMinimum_price(String minimum_price) {
		this.minimum_price = minimum_price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}

package com.solrazo.yimei.cart;

import android.content.Context;

import com.solrazo.yimei.buyer_order.BuyerorderDetailsGoodsListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The goods of the order being confirmed: the cart's goods carry the keys an order's goods have
 * (goods_image, goods_name, specification, quantity), so they use the order goods rows.
 */
public class CartFragmentAccountAdapter extends BuyerorderDetailsGoodsListAdapter {

	public CartFragmentAccountAdapter(Context context) {
		super(context);
	}

	public void setCartData(ArrayList<JSONObject> goods) {
		initData(null, goods);
		notifyDataSetChanged();
	}
}

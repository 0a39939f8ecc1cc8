/*
 * Keeps app-wide static state and builds the server endpoint addresses. isLogin and getUserType
 * derive their results only from info, so neither changes until info is assigned. uri and cart_num
 * are plain mutable statics with no synchronization, shared by every reader. Nearly every endpoint
 * getter returns getBaseUrl() followed by a fixed "?app=...&act=..." query, so changing getBaseUrl
 * moves them all at once. getBaseUrl, getBaseDNSUrl and getPushMsgUrl are the only getters that
 * return a literal instead.
 */
package com.solrazo.yimei.data;

import com.solrazo.yimei.bean.LoginInfo;

public class Data {

	/**
	 * Debug and VieDebug are compile-time constants, so other classes inline their values and must
	 * be recompiled after either one changes.
	 */
	public static final boolean Debug = true;
	/** 用于显示详细信息的调试开关 */
	public static final boolean VieDebug = true;

	/**
	 * This is a single shared slot. setUri overwrites it, and getUri returns the last stored
	 * value, or null before any set.
	 */
	public static String uri;
	/**
	 * user and shoper are the only strings getUserType returns. They are not final, so reassigning
	 * one changes what callers compare against.
	 */
	public static String user = "user";
	public static String shoper = "shoper";
	/**
	 * This is a shared mutable count that starts at -1. Nothing in this class changes it.
	 */
	public static int cart_num = -1;

	/**
	 * Null means no login info is held. isLogin and getUserType both branch on this one reference.
	 */
	public static LoginInfo info = null;

	/**
	 * Returns true as soon as any LoginInfo is stored, whatever its contents.
	 */
	public static boolean isLogin() {
		return (info != null);
	}

	/**
	 * Example: with info null it returns user. With store_state "1" it returns shoper, and with
	 * "0" or any other string it returns user. Only an exact "1" counts, because the check uses
	 * String.equals.
	 */
	public static String getUserType() {
		if (info == null)
			return user;
		return info.getData().getStore_state().equals("1") ? shoper : user;

	}
	
	public static void setUri(String mCurrentPhotoPath) {
		uri = mCurrentPhotoPath;
	}

	public static String getUri() {
		return uri;
	}

	/**
	 * This is the entry script that the endpoint getters below append their queries to.
	 */
	public static String getBaseUrl() { // 联网的url
		return "http://www.shop.example/api.php";
	}

	/**
	 * Returns the host root without the script path. The string is the same as Config.BASE_URL.
	 */
	public static String getBaseDNSUrl() { // 联网的url
		return "http://www.shop.example/";
	}

	/**
	 * Appends router with no separator, so router needs its own leading '?' to form a query. For
	 * example, getBaseUrl("?app=cart&act=api_cart") gives the api.php address followed directly by
	 * that query.
	 */
	public static String getBaseUrl(String router) { // 添加路径
		return getBaseUrl() + router;
	}

	// 登录 LoginUrl
	public static String LoginUrl() {
		// Named without the get prefix, unlike the other builders, but built the same way.
		return getBaseUrl() + "?app=member&act=api_login";
	}

	// 商品分类 GoodsCategoryUrl
	public static String getGoodsCategoryUrl() {
		// Compare getGoodsCategory further down. It uses the same app=category with a different
		// act, so the two reach different server actions.
		return getBaseUrl() + "?app=category&act=api_goods";

	}

	// 店铺分类 StroeCategoryUrl
	public static String getStoreCategoryUrl() {
		return getBaseUrl() + "?app=category&act=api_store";

	}

	// 首页推荐商品接口 RecommendGoodsListUrl
	public static String getRecommendGoodsListUrl() {
		return getBaseUrl() + "?app=search&act=api_recommend";
	}

	// 首页广告栏接口 AdImageUrl
	public static String getAdImageUrl() {
		return getBaseUrl() + "?app=goods&act=api_ads";
	}

	// 商品搜索列表接口 SearchGoodsUrl
	public static String getSearchGoodsUrl() {
		// getSearchGoods below targets another act under the same app=search module.
		return getBaseUrl() + "?app=search&act=api_goods";
	}

	// 商品详情接口 GoodsDetailUrl
	public static String getGoodsDetailUrl() {
		// There are three goods-detail builders: this one, getWapGoodsDetail and getGoodsDetail.
		// Each uses its own act under app=goods.
		return getBaseUrl() + "?app=goods&act=api_goods_detail";
	}

	// 店铺列表接口 StoreListUrl
	public static String getStoreListUrl() {
		// Despite the list name, this queries app=search. getSearchStore is a separate act under
		// the same module.
		return getBaseUrl() + "?app=search&act=api_store";
	}

	// 用户基本信息接口 getUserInfoUrl
	public static String getUserInfoUrl() {
		return getBaseUrl() + "?app=member&act=api_user_info";
	}

	// 买家订单信息接口 getBuyerOrderUrl
	public static String getBuyerOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_orders";
	}

	// 买家订单信息分类统计接口 getBuyerOrderSum
	public static String getBuyerOrderSum() {
		return getBaseUrl() + "?app=buyer_order&act=api_sum_order";
	}

	// 买家订单详情接口 getBuyerOrderDetailUrl
	public static String getBuyerOrderDetailUrl() {
		// act=api_view also appears for seller orders and messages, and only the app parameter
		// tells them apart.
		return getBaseUrl() + "?app=buyer_order&act=api_view";
	}

	// 买家取消订单接口 BuyerCancelOrderUrl
	public static String getBuyerCancelOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_cancel_order";
	}

	// 买家确认订单完成接口 BuyerConfirmOrderUrl
	public static String getBuyerConfirmOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_confirm_order";
	}

	// 买家退货订单接口 BuyerReturnOrderUrl
	public static String getBuyerReturnOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_return_order";
	}

	// 买家更换订单接口 BuyerExchangeOrderUrl
	public static String getBuyerExchangeOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_exchange_order";
	}

	// 获取收藏列表 UserFavoriteUrl
	public static String getUserFavoriteUrl() {
		return getBaseUrl() + "?app=my_favorite&act=api_favorite";
	}

	// 添加收藏 getUserFavoriteAddUrl
	public static String getUserFavoriteAddUrl() {
		// act=api_add is shared with the cart, address and my_goods builders, and only the app
		// value routes it.
		return getBaseUrl() + "?app=my_favorite&act=api_add";
	}

	// 取消收藏 UserFavoriteDropUrl
	public static String getUserFavoriteDropUrl() {
		return getBaseUrl() + "?app=my_favorite&act=api_drop";
	}

	// 添加购物车接口 UserCartUrl
	public static String getUserCartUrl() {
		// This adds an item and does not list the cart. The list comes from getUserCartListUrl.
		return getBaseUrl() + "?app=cart&act=api_add";
	}

	// 购物车列表接口 UserCartList
	public static String getUserCartListUrl() {
		return getBaseUrl() + "?app=cart&act=api_cart";
	}

	// 移除购物车内指定商品接口 UserCartDrop
	public static String getUserCartDropUrl() {
		return getBaseUrl() + "?app=cart&act=api_drop";
	}

	// 更新购物车数量接口 UserCartUpdate
	public static String getUserCartUpdateUrl() {
		return getBaseUrl() + "?app=cart&act=api_update";
	}

	// 我的积分
	public static String getUserPointUrl() {
		return getBaseUrl() + "?app=my_point&act=api_point";
	}

	// 积分兑换订单列表
	public static String getOrderPointUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_order_point";
	}

	// 注册 手机号发送短信
	public static String getRegisterSendMsgUrl() {
		// This is the first step of registration. getUserRegisterUrl is the separate call that
		// registers the user.
		return getBaseUrl() + "?app=member&act=api_register_send_msg";
	}

	// 注册用户
	public static String getUserRegisterUrl() {
		return getBaseUrl() + "?app=member&act=api_register";
	}

	// 发送积分
	public static String getPointSendUrl() {
		return getBaseUrl() + "?app=my_point&act=api_send";
	}

	// 获取地区列表
	public static String getRegionListUrl() {
		// Compare getSelectionRegion: both use app=mlselection with different act values.
		return getBaseUrl() + "?app=mlselection&act=api_region";
	}

	// 执行接口下单
	public static String getOrderUrl() {
		return getBaseUrl() + "?app=order&act=api_order";
	}

	// 获取消息列表
	public static String getUserMsgUrl() {
		return getBaseUrl() + "?app=message&act=api_list_message";
	}

	// 获取消息详细
	public static String getMsgDetailUrl() {
		return getBaseUrl() + "?app=message&act=api_view";
	}

	// 上传申请店铺接口
	public static String getStoreAppleyUrl() {
		return getBaseUrl() + "?app=apply&act=api_reply";
	}

	// 获取店铺等级接口
	public static String getStoreTypeUrl() {
		return getBaseUrl() + "?app=apply&act=api_sgrade";
	}

	// 上传图片接口
	public static String getUploadImageUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_image";
	}

	// 卖家订单列表接口
	public static String getSellerOrderListUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_orders";
	}

	// 卖家订单详情接口
	public static String getSellerOrderDetailUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_view";
	}

	// 卖家确认订单接口
	public static String getSellerOrderConfirmUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_confirm_order";
	}

	// 卖家退货确认接口
	public static String getSellerOrderReturnUrl() {
		// Here act is api_return_confirm, while the buyer side's return call uses
		// api_return_order.
		return getBaseUrl() + "?app=seller_order&act=api_return_confirm";
	}

	// 卖家调整差价接口
	public static String getSellerOrderAdjustUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_adjust_fee";
	}

	// 卖家订单发货接口
	public static String getSellerOrderShippedUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_shipped";
	}

	// 卖家取消订单接口
	public static String getSellerOrderCancelUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_cancel_order";
	}

	// 卖家完成订单接口
	public static String getSellerOrderFinishUrl() {
		return getBaseUrl() + "?app=seller_order&act=api_finished";
	}

	// 卖家添加新的商品接口
	public static String getSellerGoodsAddUrl() {
		return getBaseUrl() + "?app=my_goods&act=api_add";
	}

	// 卖家添加产品时上传接口
	public static String getSellerGoodsUploadImgUrl() {
		// Uploads go to app=comupload here, not to the app=apply used by getUploadImageUrl.
		return getBaseUrl() + "?app=comupload&act=api_uploadedfile";
	}

	// 卖家编辑产品资料接口
	public static String getSellerGoodsEidtUrl() {
		return getBaseUrl() + "?app=my_goods&act=api_edit";
	}

	// 卖家删除产品接口
	public static String getSellerGoodsDropUrl() {
		return getBaseUrl() + "?app=my_goods&act=api_drop";
	}

	// 账户余额接口
	public static String getSellerPayUrl() {
		return getBaseUrl() + "?app=my_pay&act=api_pay";
	}

	// 上传和更新交易账号
	public static String getSellerPayBankUrl() {
		return getBaseUrl() + "?app=my_pay&act=api_bank";
	}

	// 提现接口
	public static String getSellerPayWithDrawUrl() {
		return getBaseUrl() + "?app=my_pay&act=api_withdraw";
	}

	// 提现记录接口
	public static String getSellerPayWithDrawListUrl() {
		return getBaseUrl() + "?app=my_pay&act=api_withdraw_list";
	}

	// 获取采购需求接口
	public static String getSellerGoodsPurchaseUrl() {
		return getBaseUrl() + "?app=my_goods&act=api_purchase";
	}

	// 验证卖家交易密码
	public static String getGoodsPaySecretUrl() {
		// This lives under app=seller_order, while getPayOrderUrl, the balance payment call, is
		// under buyer_order.
		return getBaseUrl() + "?app=seller_order&act=api_pay_secret";
	}

	// 余额支付
	public static String getPayOrderUrl() {
		return getBaseUrl() + "?app=buyer_order&act=api_pay_order";
	}

	// 添加地址
	public static String getUserAddressAddUrl() {
		return getBaseUrl() + "?app=my_address&act=api_add";
	}

	// 地址列表
	public static String getUserAddressListUrl() {
		return getBaseUrl() + "?app=my_address&act=api_address";
	}

	// 编辑地址
	public static String getUserAddressUpdateUrl() {
		// Editing uses act=api_edit, the same act name that getSellerGoodsEidtUrl uses under
		// my_goods.
		return getBaseUrl() + "?app=my_address&act=api_edit";
	}

	// 删除地址
	public static String getUserAddressDeleteUrl() {
		return getBaseUrl() + "?app=my_address&act=api_drop";
	}

	// 忘记密码 发送短信
	public static String getForgetPasswordUrl() {
		return getBaseUrl() + "?app=member&act=api_findpass_send_msg";
	}

	// 找回密码 设置新密码
	public static String getFindPasswordUrl() {
		// This is the second step after getForgetPasswordUrl, but it is routed to
		// app=find_password rather than member.
		return getBaseUrl() + "?app=find_password&act=api_set_password";
	}

	// 店铺基本资料接口store_info
	public static String getStoreDetailUrl() {
		// Reads from app=member. Editing store info goes through getStoreInfo under app=order.
		return getBaseUrl() + "?app=member&act=api_store_info";
	}

	// 查询服务指定店的最新商品列表
	public static String getStoreDetailNewUrl() {
		// The four store goods-list builders that follow all use app=store and differ only in act.
		return getBaseUrl() + "?app=store&act=api_get_new_goods";
	}

	// 查询服务指定店的人气商品列表
	public static String getStoreDetailHotUrl() {
		return getBaseUrl() + "?app=store&act=api_get_hot_sale_goods";
	}

	// 查询服务指定店的推荐商品列表
	public static String getStoreDetailRecommendUrl() {
		return getBaseUrl() + "?app=store&act=api_get_recommended_goods";
	}

	// 查询服务指定店的最低价商品列表
	public static String getStoreDetailPriceUrl() {
		return getBaseUrl() + "?app=store&act=api_get_price_goods";
	}

	// 提交我要兑换
	public static String getPointSaveUrl() {
		return getBaseUrl() + "?app=my_point&act=api_save";
	}

	// 提交我要存款
	public static String getPointDepositUrl() {
		return getBaseUrl() + "?app=my_point&act=api_deposit";
	}

	// 上传客户淘系认证身份
	public static String getUpLoadTXUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_tx";
	}

	// 上传客户抖址认证身份
	public static String getUpLoadDZUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_dz";
	}

	// 推送消息测试
	public static String getPushMsgUrl() {
		// This is the only endpoint builder not based on getBaseUrl, so changing the API base
		// leaves it on its own host.
		return "http://www.push-service.example/push/sample/sample.php";
	}

	// 意见反馈接口
	public static String getUserFeedbackUrl() {
		return getBaseUrl() + "?app=message&act=api_feedback";
	}

	// 店铺申请
	public static String getStoreRegisterUrl() {
		return getBaseUrl() + "?app=member&act=api_store_register";
	}

	// 	店小二列表接口
	public static String getStoreUserListUrl() {
		return getBaseUrl() + "?app=member&act=api_store_user";
	}
	// 	店小二编辑权限
	public static String getStoreUserEditUrl() {
		return getBaseUrl() + "?app=member&act=api_store_user_edit";
	}
	
	// 美容师添加接口
	public static String getStorePersonAddUrl() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_add";
	}
	
	// 美容师列表接口
	public static String getStorePersonListUrl() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_list";
	}
	
	// 美容师编辑接口
	public static String getStorePersonEditUrl() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_edit";
	}
	
	// 店铺美容师点赞接口
	public static String getStorePersonPraiseUrl() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_praise";
	}

	// 美容师服务评论接口
	public static String getStorePersonCommentUrl() {
		// getPersonnelComment below is a second act for personnel comments under the same
		// app=member.
		return getBaseUrl() + "?app=member&act=api_store_personnel_comment";
	}
	
	// 保存广告图片地址接口
	public static String getStoreUploadAdUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_ad";
	}

	// 广告图片列表接口
	public static String getStoreAdListUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_ad_list";
	}

	// 编辑广告图片接口
	public static String getStoreAdEditUrl() {
		return getBaseUrl() + "?app=apply&act=api_upload_ad_edit";
	}
	//店小二删除
	public static String getStoreUserDel() {
		return getBaseUrl() + "?app=member&act=api_store_user_del";
	}
	//美容师删除
	public static String getStoreEmployeesDel() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_del";
	}
	//订单评价
	public static String getEvaluateOrder() {
		// getOrderEvaluate below is another evaluation act under app=buyer_order, and the two
		// reach different server actions.
		return getBaseUrl() + "?app=buyer_order&act=api_evaluate";
	}
	//服务订单
	public static String getServiceOrder() {
		return getBaseUrl() + "?app=order&act=api_service_order";
	}
	
	//订单商品匹配
	public static String getServiceReOrder() {
		return getBaseUrl() + "?app=order&act=api_reorder";
	}
	
	//订单指定美容师
	public static String getReleaseEmployees() {
		return getBaseUrl() + "?app=order&act=api_release";
	}
	
	//订单取消接口
	public static String getOrderClose() {
		return getBaseUrl() + "?app=order&act=api_close";
	}
	
	//店铺人员列表
	public static String getStoreUserInfo() {
		return getBaseUrl() + "?app=order&act=api_store_user_info";
	}
	
	//编辑店铺基本资料接口
	public static String getStoreInfo() {
		// Despite the store name, this is routed under app=order.
		return getBaseUrl() + "?app=order&act=api_edit_store_info";
	}
	
	//服务列表item分类
	public static String getServiceGoods() {
		// Pairs with getMaterialGoods: both use app=store with a different act.
		return getBaseUrl() + "?app=store&act=api_get_service_goods";
	}
	
	//素材列表item分类
	public static String getMaterialGoods() {
		return getBaseUrl() + "?app=store&act=api_get_material_goods";
	}
	
	//删除店铺广告图
	public static String getUploadAdDel() {
		return getBaseUrl() + "?app=apply&act=api_upload_ad_del";
	}
	
	//提现发送短信
	public static String getWithdrawSendMsg() {
		return getBaseUrl() + "?app=member&act=api_withdraw_send_msg";
	}
	
	//获取指定的点评评论列表
	public static String getCommentList() {
		return getBaseUrl() + "?app=member&act=api_comment_list";
	}
	//	绑定推送id到当前会员
	public static String getBindingPushId() {
		return getBaseUrl() + "?app=member&act=api_binding_push_id";
	}
	
	//	订单商品评价
	public static String getOrderEvaluate() {
		return getBaseUrl() + "?app=buyer_order&act=api_evaluate_2015_4_18";
	}
	//美容人员点评
	public static String getPersonnelComment() {
		return getBaseUrl() + "?app=member&act=api_store_personnel_comment_2015_4_18";
	}
	
	//资金账户
	public static String getFundAccount(){
		return getBaseUrl() + "?app=member&act=api_account";
	}

	//我的报表
	public static String getReports(){
		return getBaseUrl() + "?app=member&act=api_reports";
	}
	
	//商品详情
	public static String getWapGoodsDetail() {
		return getBaseUrl() + "?app=goods&act=api_wap_goods_detail";
	}
	
	//点评管理
	public static String getWapGoodsEvaluationManagement() {
		return getBaseUrl() + "?app=member&act=api_evaluation_management";
	}
	
	//点评列表
	public static String getWapGoodsEvaluation() {
		return getBaseUrl() + "?app=member&act=api_goods_evaluation";
	}
	
	//选择商圈
	public static String getSelectCircles() {
		return getBaseUrl() + "?app=mlselection&act=api_circles";
	}
	
	//获取积分
	public static String getPoint() {
		return getBaseUrl() + "?app=member&act=api_getpoint";
	}
	
	//商品分类列表
	public static String getGoodsCategory() {
		// Uses the same app=category as getGoodsCategoryUrl but a different act, so both stay
		// callable side by side.
		return getBaseUrl() + "?app=category&act=api_goods_2015_4_10";
	}
	//城市列表
	public static String getSelectionRegion() {
		return getBaseUrl() + "?app=mlselection&act=api_region_2015_4_10";
	}
	//商品搜索列表
	public static String getSearchGoods() {
		return getBaseUrl() + "?app=search&act=api_goods_2015_4_10";
	}
	//店铺搜索列表
	public static String getSearchStore() {
		return getBaseUrl() + "?app=search&act=api_store_2015_4_11";
	}
	
	//店铺分类列表
	public static String getCategoryStore() {
		// Counterpart of getStoreCategoryUrl under app=category, with a different act.
		return getBaseUrl() + "?app=category&act=api_store_2015_4_11";
	}
	
	//获取商品详情
	public static String getGoodsDetail() {
		return getBaseUrl() + "?app=goods&act=api_goods_detail_2015_4_11";
	}
	
	//获取搜索商品关键字
	public static String getSearchKeyword() {
		return getBaseUrl() + "?app=search&act=api_keyword";
	}
	
	//获取资讯列表
	public static String getArticle() {
		// Articles come from app=apply, the same module used for store applications and ad images.
		return getBaseUrl() + "?app=apply&act=api_article_list";
	}

}

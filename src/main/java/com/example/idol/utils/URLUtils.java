/*
 * Builds GET request URLs for the server's user, product, freight, cart, address, order,
 * favourites, feedback and payment endpoints. Each method joins its parameters into a query string
 * and appends a sign, which is the MD5 from MD5Utils of selected parameter values joined in
 * alphabetical order of their parameter names, followed by the shared key. Any value placed
 * URL-encoded in the query is signed in that same encoded form, so the signed text matches the
 * sent text. Passwords are MD5-hashed before they are signed or sent. The server base comes from
 * the "idol.server" system property and is read once, when the class loads.
 */
package com.example.idol.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {
	/**
	 * The key is always appended last to the signing input and never appears in a URL.
	 */
	private static String key = "YOUR_SIGN_KEY";
	/**
	 * This is read only at class initialization, so setting the property later changes neither the
	 * request URLs nor imageUrl.
	 */
	private static String domainName = System.getProperty("idol.server", "http://203.0.113.10");
	/**
	 * Derived from domainName when the class loads, so it always shares the request host.
	 */
	public static String imageUrl = domainName + "/file";
	// encode
	public static String urlencode(String str) {
		String returnString = null;
		try {
			returnString = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnString;
	}
	// 登录
	public static String getLoginUrl(String mobile, String password){
		// The password is replaced by its hash before anything else, so the same hash goes into
		// both the sign (mobile + hash + key) and the password parameter.
		password = MD5Utils.getMD5(password);
		String md5Sign = MD5Utils.getMD5(mobile+password+key);
		String loginUrl = domainName + "/idol/user/login.do?" + "mobile=" + mobile + "&password="+ password + "&sign=" + md5Sign;
		return loginUrl;
	}
	// 注册
	public static String getRegisterUrl(String username, String mobile, String password, String code){
		password = MD5Utils.getMD5(password);
		// The signing order is code, mobile, password, username, and the username is signed in its
		// encoded form, the same text the query carries.
		String md5Sign = MD5Utils.getMD5(code+mobile+password+urlencode(username)+key);
		String result = domainName + "/idol/user/register.do?" + "username=" + urlencode(username) + "&mobile=" + mobile + "&password="
				+ password + "&code=" + code + "&sign=" + md5Sign;
		return result;
	}
	// 修改密码
	public static String getUpdatePasswordUrl(String mobile, String password, String newpwd){
		// Both passwords are hashed. The sign takes mobile, then the new hash, then the old hash,
		// which follows the parameter names alphabetically even though the query lists newpwd
		// before password.
		password = MD5Utils.getMD5(password);
		newpwd = MD5Utils.getMD5(newpwd);
		String md5Sign = MD5Utils.getMD5(mobile+newpwd+password+key);
		String result = domainName + "/idol/user/updatePwd.do?" + "mobile=" + mobile + "&newpwd="
				+ newpwd + "&password=" + password + "&sign=" + md5Sign;
		return result;
	}
	// 忘记密码
	public static String getWangJiPasswordUrl(String mobile, String newpwd, String code){
		// Only the new password exists here; the SMS code stands in the sign where the old
		// password would be.
		newpwd = MD5Utils.getMD5(newpwd);
		String md5Sign = MD5Utils.getMD5(code+mobile+newpwd+key);
		String result = domainName + "/idol/user/forgetpwd.do?" + "code=" + code + "&mobile=" + mobile + "&newpwd=" + newpwd+"&sign=" + md5Sign;
		return result;
	}
	
	// 第三方登录得到数据
	public static String getThirdLoginInfo(String openKey, String source){
		// openKey and source are sent and signed without encoding.
		String md5Sign = MD5Utils.getMD5(openKey+source+key);
		String result = domainName + "/idol/user/getUserInfoByOpenKey.do?" + "openKey=" + openKey + "&source=" + source + "&sign=" + md5Sign;
		return result;
	}
	// 第三方注册
	public static String getThirdRegisterUrl(String username, String source, String openKey, String gender){
		// The username is the only encoded value here and is signed as encoded; gender, openKey
		// and source stay raw.
		String md5Sign = MD5Utils.getMD5(gender+openKey+source+urlencode(username)+key);
		String result = domainName + "/idol/user/openRegister.do?" + "gender=" + gender + "&openKey=" + openKey + "&source=" + source + "&username="
				+ urlencode(username) + "&sign=" + md5Sign;
		return result;
	}
	// 验证码
	public static String getAuthCodeUrl(String mobile,String category){
		String md5Sign = MD5Utils.getMD5(category+mobile+key);
		String result = domainName + "/idol/sms/sendCode.do?" + "category=" + category + "&mobile=" + mobile +"&sign=" + md5Sign;
		return result;
	}
	// 首页请求艺人领域图
	public static String getArtistInfoUrl(String artistName){
		// artistName要转编码
		String md5Sign = MD5Utils.getMD5(urlencode(artistName)+key);
		String result = domainName + "/idol/product/queryArtistInfoByName.do?" + "artistName=" + urlencode(artistName) + "&sign=" + md5Sign;
		return result;
	}
	// 首页请求艺人产品信息
	public static String getProductUrl(String artistName,String page){
		// The encoded name comes first and the page follows; for example artistName "A B" and page
		// "2" sign "A+B2" followed by the key.
		String md5Sign = MD5Utils.getMD5(urlencode(artistName) + page + key);
		String result = domainName + "/idol/product/queryProductPageByArtistName.do?" + "artistName=" + urlencode(artistName) + "&page=" + page + "&sign=" + md5Sign;
		return result;
	}
	
	// 请求公司列表
	public static String getCompanyUrl(){
		// With no parameters the sign is the MD5 of the key alone, so it is the same on every
		// call; the same holds for the default and heavy freight URLs.
		String md5Sign = MD5Utils.getMD5(key);
		String result = domainName + "/idol/product/queryArtistCompanyList.do?" + "sign=" + md5Sign;
		return result;
	}
	// 请求艺人列表
	public static String getArtistListUrl(String companyId){
		String md5Sign = MD5Utils.getMD5(companyId+key);
		String result = domainName + "/idol/product/queryArtistListByCompanyId.do?" + "companyId=" + companyId + "&sign=" + md5Sign;
		return result;
	}
	// 产品详情
	public static String getProductInfoUrl(String productId){
		String md5Sign = MD5Utils.getMD5(productId+key);
		String result = domainName + "/idol/product/queryProductInfoById.do?" + "productId=" + productId + "&sign=" + md5Sign;
		return result;
	}
	// 产品运费
	public static String getProductFreightUrl(String freightId){
		String md5Sign = MD5Utils.getMD5(freightId+key);
		// The freight id is sent under the parameter name "id", and the same value is signed.
		String result = domainName + "/idol/freight/queryById.do?id="+freightId+"&sign="+md5Sign;
		return result;
	}
	// 默认运费
	public static String getDefaultFreightUrl(){
		String md5Sign = MD5Utils.getMD5(key);
		String result = domainName + "/idol/freight/queryDefaultFreight.do?sign="+md5Sign;
		return result;
	}
	// 默认支持快递产品
	public static String getHavyFreightUrl(){
		String md5Sign = MD5Utils.getMD5(key);
		String result = domainName + "/idol/freight/queryHavyFreight.do?sign="+md5Sign;
		return result;
	}
	// 产品图片
	public static String getProductPictures(String productId){
		String md5Sign = MD5Utils.getMD5(productId+key);
		String result = domainName + "/idol/product/queryProductPicturesByProductId.do?" + "productId=" + productId + "&sign=" + md5Sign;
		return result;
	}
	// 增加产品到购物车
	public static String getProductToCartUrl(String productId, String userID, String num){
		// Signing order is num, productId, userID.
		String md5Sign = MD5Utils.getMD5(num+productId+userID+key);
		String result = domainName + "/idol/cart/addProductToCart.do?" + "productId=" + productId + "&userID=" + userID + "&num=" + num + "&sign=" + md5Sign;
		Log.v("getProductToCartUrl", result);
		return result;
	}
	// 更改购物车产品数量
	public static String getUpdateProductNumUrl(String productId, String userID, int num){
		// num is an int, but because productId is a String the + joins them as text; for example
		// num 2, productId "15" and userID "7" sign "2157" followed by the key.
		String md5Sign = MD5Utils.getMD5(num+productId+userID+key);
		String result = domainName + "/idol/cart/updateProductNumInCart.do?" + "productId=" + productId + "&userID=" + userID + "&num=" + num + "&sign=" + md5Sign;
		return result;
	}
	// 删除购物车产品
	public static String getDeleteProduct(String productId, String userID){
		String md5Sign = MD5Utils.getMD5(productId+userID+key);
		String result = domainName + "/idol/cart/deleteProductInCart.do?" + "productId=" + productId + "&userID=" + userID + "&sign=" + md5Sign;
		return result;
	}
	// 查看购物车
	public static String getCartListUrl(String userID){
		String md5Sign = MD5Utils.getMD5(userID+key);
		String result = domainName + "/idol/cart/queryCartListByUserId.do?" + "userID=" + userID + "&sign=" + md5Sign;
		return result;
	}
	// 添加收货地址
	public static String getUserAddressUrl(String userId, String areaCode, String name, String address, String mobile, String email, String phone, String zipCode){
		// Every free-text field is signed in its URL-encoded form, matching its query value
		// exactly, while userId and areaCode appear raw in both the sign and the query.
		String md5Sign = MD5Utils.getMD5(urlencode(address)+areaCode+urlencode(email)+urlencode(mobile)+urlencode(name)+urlencode(phone)+userId+urlencode(zipCode)+key);
		String result = domainName + "/idol/user/addUserAddress.do?" + "userId=" + userId + "&areaCode=" + areaCode + "&name=" + urlencode(name) + "&address=" + urlencode(address)
				+ "&mobile=" + urlencode(mobile) + "&email=" + urlencode(email) + "&phone=" + urlencode(phone) + "&zipCode=" + urlencode(zipCode) + "&sign=" + md5Sign;
		Log.v("sssssssssssssss", result);
		return result;
	}
	// 更新收货地址
	public static String getUpdateUserAddressUrl(String id, String userId, String areaCode, String name, String address, String mobile, String email, String phone, String zipCode){
		// id sits between email and mobile in the signing order because the inputs follow the
		// parameter names alphabetically.
		String md5Sign = MD5Utils.getMD5(urlencode(address)+areaCode+urlencode(email)+id+urlencode(mobile)+urlencode(name)+urlencode(phone)+userId+urlencode(zipCode)+key);
		// The empty nickName parameter is sent but left out of the sign.
		String result = domainName + "/idol/user/updateUserAddress.do?" + "id=" + id + "&userId=" + userId + "&areaCode=" + areaCode + "&name=" + urlencode(name) + "&address=" +
				urlencode(address) + "&mobile=" + urlencode(mobile) + "&email=" + urlencode(email) + "&phone=" + urlencode(phone) + "&nickName=" + "&zipCode=" + urlencode(zipCode) + "&sign=" + md5Sign;
		return result;
	}
	// 删除收货地址
	public static String getDeleteUserAddressUrl(String id, String userId){
		String md5Sign = MD5Utils.getMD5(id+userId+key);
		String result = domainName + "/idol/user/deleteUserAddress.do?" + "id=" + id + "&userId=" + userId + "&sign=" + md5Sign;
		return result;
	}
	// 查看收货地址
	public static String getUserAddrListUrl(String userId){
		String md5Sign = MD5Utils.getMD5(userId+key);
		String result = domainName + "/idol/user/getUserAddrList.do?" + "userId=" + userId + "&sign=" + md5Sign;
		return result;
	}
	// 提交订单
	public static String getSubmitIndentUrl(String orderData){
		// The whole order text is URL-encoded once, and that encoded form is both signed and sent
		// as orderData.
		String md5Sign = MD5Utils.getMD5(urlencode(orderData)+key);
		String result = domainName + "/idol/order/addUserOrder.do?" + "orderData=" + urlencode(orderData) + "&sign=" + md5Sign;
		Log.v("addUserOrder", result);
		return result;
	}
	// 查看订单
	public static String getOrderListUrl(String userID, String page){
		// The page comes before the user id in the sign, following the parameter names page and
		// userId.
		String md5Sign = MD5Utils.getMD5(page+userID+key);
		String result = domainName + "/idol/order/queryOrderListByUserId.do?" + "page=" + page + "&userId=" + userID + "&sign=" + md5Sign;
		return result;
	}
	// 收藏产品
	public static String getAddProductToStoreUrl(String productId, String userID, String currentPrice){
		// currentPrice is signed first, then productId and userID, all raw.
		String md5Sign = MD5Utils.getMD5(currentPrice+productId+userID+key);
		String result = domainName + "/idol/store/addProductToStore.do?" + "productId=" + productId + "&userID=" + userID + "&currentPrice=" + currentPrice + "&sign=" + md5Sign;
		return result;
	}
	// 删除收藏产品
	public static String getDeleteProductInStoreUrl(String productId, String userID){
		String md5Sign = MD5Utils.getMD5(productId+userID+key);
		String result = domainName + "/idol/store/deleteProductInStore.do?" + "productId=" + productId + "&userID=" + userID + "&sign=" + md5Sign;
		return result;
	}
	// 收藏的产品列表
	public static String getQueryStoreListUrl(String userID){
		String md5Sign = MD5Utils.getMD5(userID+key);
		String result = domainName + "/idol/store/queryStoreListByUserId.do?" + "userID=" + userID + "&sign=" + md5Sign;
		return result;
	}
	// 提交用户反馈数据
	public static String getUserCommunicationUrl(String userId, String content){
		// The feedback content is signed in its encoded form, followed by the raw userId.
		String md5Sign = MD5Utils.getMD5(urlencode(content)+userId+key);
		String result = domainName + "/idol/communication/addCommunication.do?" + "content=" + urlencode(content) + "&userId=" + userId + "&sign=" + md5Sign;
		return result;
	}
	// 根据userId查用户反馈
	public static String getqueryPageByUserIdUrl(String userId, String page){
		String md5Sign = MD5Utils.getMD5(page+userId+key);
		String result = domainName + "/idol/communication/queryPageByUserId.do?" + "page=" + page + "&userId=" + userId + "&sign=" + md5Sign;
		Log.v("fffffffffffffff", result);
		return result;
	}
	// 支付
	public static String getChargeUrl(String channel, String orderNo){
		// The sign covers the channel and then the order number, both raw, as they appear in the
		// query.
		String md5Sign = MD5Utils.getMD5(channel+orderNo+key);
		String result = domainName + "/idol/payment/getCharge.do?" + "channel=" + channel + "&orderNo=" + orderNo + "&sign=" + md5Sign;
		Log.v("vvvvvvvvvvvvvvv", result);
		return result;
	}
	
}

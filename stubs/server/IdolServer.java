/*
 * Replacement for the shop's backend, which can't be had here. It answers every request that
 * URLUtils builds under /idol/ with {"rspCode", "rspMsg", "data"}, checks each request's sign,
 * keeps users, SMS codes, carts, favourites, addresses, orders and messages in memory, reads its
 * catalogue from catalog.json beside this file, and answers /file/... with a placeholder PNG.
 * Parameters come from the query or, for a POST, from the form body, as a servlet's request
 * parameters do. Each request line is kept in requests, an access log.
 * SMS codes are printed on the console. Run alone: IdolServer [port]; in-process: start(0).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class IdolServer {
	private static final String KEY = "YOUR_SIGN_KEY";
	private static final int PAGE_SIZE = 6;
	private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	// 内存中的数据，按用户id分开
	public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, String> openKeys = new HashMap<String, String>();// source/openKey -> userId
	public final Map<String, String> codes = new HashMap<String, String>();// mobile/category -> code
	public final Map<String, Map<String, Long>> carts = new HashMap<String, Map<String, Long>>();
	public final Map<String, Map<String, String>> stores = new HashMap<String, Map<String, String>>();
	public final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, Object> catalog;
	private final Random random = new Random();
	private HttpServer http;
	private int nextId = 1;

	public static void main(String[] args) throws Exception {
		IdolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend replacement on http://127.0.0.1:" + server.getPort() + "; SMS codes are printed here");
	}

	@SuppressWarnings("unchecked")
	private IdolServer() throws Exception {
		InputStreamReader reader = new InputStreamReader(IdolServer.class.getResourceAsStream("catalog.json"), "UTF-8");
		catalog = gson.fromJson(reader, Map.class);
		reader.close();
	}

	public static IdolServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		final IdolServer server = new IdolServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", exchange -> server.handle(exchange));
		server.http.setExecutor(Executors.newFixedThreadPool(4));
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			String type;
			if (path.startsWith("/file/")) {
				body = picture(path);
				type = "image/png";
			} else {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				String query = exchange.getRequestMethod().equals("POST")
						? new String(exchange.getRequestBody().readAllBytes(), "UTF-8") : exchange.getRequestURI().getRawQuery();
				try {
					answer(path.replaceFirst("^/idol/", ""), query, reply);
				} catch (RuntimeException e) {
					reply.clear();
					fail(reply, "9999", "请求有误：" + e);
				}
				body = gson.toJson(reply).getBytes("UTF-8");
				type = "application/json;charset=UTF-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	// 按地址生成一张纯色的占位图
	private byte[] picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static String md5(String s) throws Exception {
		StringBuilder builder = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}

	private synchronized void answer(String action, String query, Map<String, Object> reply) throws Exception {
		// sign = md5(按参数名排序后的原始值 + KEY)
		TreeMap<String, String> raw = new TreeMap<String, String>();
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			raw.put(kv[0], kv.length > 1 ? kv[1] : "");
			p.put(kv[0], URLDecoder.decode(raw.get(kv[0]), "UTF-8"));
		}
		String sign = raw.remove("sign");
		StringBuilder signed = new StringBuilder();
		for (String value : raw.values()) {
			signed.append(value);
		}
		if (!md5(signed + KEY).equals(sign)) {
			fail(reply, "9001", "签名错误");
			return;
		}
		reply.put("rspCode", "0000");
		reply.put("rspMsg", "成功");
		String userId = p.containsKey("userID") ? p.get("userID") : p.get("userId");
		if (userId != null && !users.containsKey(userId)) {
			fail(reply, "1001", "用户不存在");
			return;
		}
		switch (action) {
		case "sms/sendCode.do":
			sendCode(p.get("mobile"), p.get("category"), reply);
			break;
		case "user/register.do":
			if (!checkCode(p.get("mobile"), "register", p.get("code"), reply)) {
				break;
			}
			if (userByMobile(p.get("mobile")) != null) {
				fail(reply, "1004", "该手机号已注册");
				break;
			}
			newUser(p.get("username"), p.get("mobile"), p.get("password"), "");
			reply.put("rspMsg", "注册成功");
			break;
		case "user/login.do":
			Map<String, Object> user = userByMobile(p.get("mobile"));
			if (user == null) {
				fail(reply, "1001", "该手机号未注册");
			} else if (!user.get("password").equals(p.get("password"))) {
				fail(reply, "1002", "密码错误");
			} else {
				reply.put("rspMsg", "登录成功");
				reply.put("data", user);
			}
			break;
		case "user/updatePwd.do":
			user = userByMobile(p.get("mobile"));
			if (user == null || !user.get("password").equals(p.get("password"))) {
				fail(reply, "1002", "手机号或原密码错误");
			} else {
				setPassword(user, p.get("newpwd"));
				reply.put("rspMsg", "密码修改成功");
			}
			break;
		case "user/forgetpwd.do":
			if (checkCode(p.get("mobile"), "forgetpwd", p.get("code"), reply)) {
				setPassword(userByMobile(p.get("mobile")), p.get("newpwd"));
				reply.put("rspMsg", "密码已重置");
			}
			break;
		case "user/openRegister.do":
			String open = p.get("source") + "/" + p.get("openKey");
			if (!openKeys.containsKey(open)) {
				openKeys.put(open, newUser(p.get("username"), "", "", p.get("gender")).get("id").toString());
			}
			break;
		case "user/getUserInfoByOpenKey.do":
			open = p.get("source") + "/" + p.get("openKey");
			if (openKeys.containsKey(open)) {
				reply.put("data", users.get(openKeys.get(open)));
			} else {
				fail(reply, "1001", "用户不存在");
			}
			break;
		case "product/queryArtistCompanyList.do":
			reply.put("data", list("companies", null, null, "id", "logo"));
			break;
		case "product/queryArtistListByCompanyId.do":
			reply.put("data", list("artists", "companyId", p.get("companyId"), "chinaName"));
			break;
		case "product/queryArtistInfoByName.do":
			List<Map<String, Object>> artists = list("artists", "chinaName", p.get("artistName"), "picture");
			reply.put("data", artists.isEmpty() ? one("picture", "") : artists.get(0));
			if (artists.isEmpty()) {
				fail(reply, "2001", "没有找到该艺人");
			}
			break;
		case "product/queryProductPageByArtistName.do":
			List<Map<String, Object>> products = list("products", "artistName", p.get("artistName"), "id", "name",
					"price", "picture", "status");
			int from = Math.min((Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE, products.size());
			reply.put("data", one("list", products.subList(from, Math.min(from + PAGE_SIZE, products.size()))));
			break;
		case "product/queryProductInfoById.do":
			if (product(p.get("productId"), reply) != null) {
				reply.put("data", list("products", "id", p.get("productId"), "name", "price", "content", "ferightId").get(0));
			}
			break;
		case "product/queryProductPicturesByProductId.do":
			Map<String, Object> product = product(p.get("productId"), reply);
			if (product != null) {
				reply.put("data", product.get("pictures"));
			}
			break;
		case "freight/queryDefaultFreight.do":
			reply.put("data", freight().get("default"));
			break;
		case "freight/queryHavyFreight.do":
			reply.put("data", freight().get("havy"));
			break;
		case "freight/queryById.do":
			Object byId = ((Map<?, ?>) freight().get("byId")).get(p.get("id"));
			if (byId == null) {
				fail(reply, "2003", "运费规则不存在");
			} else {
				reply.put("data", one("freight", byId));
			}
			break;
		case "cart/addProductToCart.do":
			product = product(p.get("productId"), reply);
			if (product != null && !"ONLINE".equals(product.get("status"))) {
				fail(reply, "2004", "该商品不能购买");
			} else if (product != null) {
				Map<String, Long> cart = cart(userId);
				Long num = cart.get(p.get("productId"));
				cart.put(p.get("productId"), (num == null ? 0 : num) + Long.parseLong(p.get("num")));
				reply.put("rspMsg", "已加入购物车");
			}
			break;
		case "cart/updateProductNumInCart.do":
			if (!cart(userId).containsKey(p.get("productId"))) {
				fail(reply, "3002", "购物车中没有该商品");
			} else {
				cart(userId).put(p.get("productId"), Long.parseLong(p.get("num")));
			}
			break;
		case "cart/deleteProductInCart.do":
			if (cart(userId).remove(p.get("productId")) == null) {
				fail(reply, "3002", "购物车中没有该商品");
			}
			break;
		case "cart/queryCartListByUserId.do":
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Long> entry : cart(userId).entrySet()) {
				product = product(entry.getKey(), reply);
				Map<String, Object> row = one("productId", entry.getKey());
				row.put("productName", product.get("name"));
				row.put("price", product.get("price"));
				row.put("productPicture", product.get("picture"));
				row.put("freightId", product.get("ferightId"));
				row.put("num", entry.getValue());
				rows.add(row);
			}
			reply.put("data", rows);
			break;
		case "store/addProductToStore.do":
			if (product(p.get("productId"), reply) == null) {
				break;
			}
			if (store(userId).containsKey(p.get("productId"))) {
				fail(reply, "3001", "已收藏过该商品");
			} else {
				store(userId).put(p.get("productId"), p.get("currentPrice"));
				reply.put("rspMsg", "收藏成功");
			}
			break;
		case "store/deleteProductInStore.do":
			if (store(userId).remove(p.get("productId")) == null) {
				fail(reply, "3003", "没有收藏该商品");
			}
			break;
		case "store/queryStoreListByUserId.do":
			rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String> entry : store(userId).entrySet()) {
				product = product(entry.getKey(), reply);
				Map<String, Object> row = one("productId", entry.getKey());
				row.put("productName", product.get("name"));
				row.put("productPicture", product.get("picture"));
				row.put("currentPrice", entry.getValue());
				rows.add(row);
			}
			reply.put("data", rows);
			break;
		case "user/addUserAddress.do":
			Map<String, Object> address = one("id", String.valueOf(nextId++));
			addresses.add(address);
			setAddress(address, p);
			break;
		case "user/updateUserAddress.do":
		case "user/deleteUserAddress.do":
			address = null;
			for (Map<String, Object> a : addresses) {
				if (a.get("id").equals(p.get("id")) && a.get("userId").equals(userId)) {
					address = a;
				}
			}
			if (address == null) {
				fail(reply, "4001", "地址不存在");
			} else if (action.startsWith("user/update")) {
				setAddress(address, p);
			} else {
				addresses.remove(address);
			}
			break;
		case "user/getUserAddrList.do":
			reply.put("data", ofUser(addresses, userId));
			break;
		case "order/addUserOrder.do":
			addOrder(gson.fromJson(p.get("orderData"), Map.class), reply);
			break;
		case "order/queryOrderListByUserId.do":
			List<Map<String, Object>> mine = ofUser(orders, userId);
			Collections.reverse(mine);
			reply.put("data", mine);
			break;
		case "communication/addCommunication.do":
			Map<String, Object> message = one("userId", userId);
			message.put("content", p.get("content"));
			message.put("createTime", System.currentTimeMillis());
			messages.add(message);
			reply.put("rspMsg", "发送成功");
			break;
		case "communication/queryPageByUserId.do":
			reply.put("data", ofUser(messages, userId));
			break;
		case "payment/getCharge.do":
			Map<String, Object> order = null;
			for (Map<String, Object> o : orders) {
				if (o.get("orderNo").equals(p.get("orderNo"))) {
					order = o;
				}
			}
			if (order == null || !("wx".equals(p.get("channel")) || "alipay".equals(p.get("channel")))) {
				fail(reply, "5001", "订单或支付渠道不存在");
				break;
			}
			Map<String, Object> charge = one("id", "ch_" + order.get("orderNo"));
			charge.put("object", "charge");
			charge.put("order_no", order.get("orderNo"));
			charge.put("channel", p.get("channel"));
			charge.put("amount", Math.round(((Number) order.get("orderAmount")).doubleValue() * 100));
			charge.put("currency", "cny");
			charge.put("paid", false);
			reply.put("data", charge);
			break;
		default:
			fail(reply, "9002", "没有这个接口");
		}
	}

	private void fail(Map<String, Object> reply, String code, String msg) {
		reply.put("rspCode", code);
		reply.put("rspMsg", msg);
	}

	private void sendCode(String mobile, String category, Map<String, Object> reply) {
		if ("register".equals(category) && userByMobile(mobile) != null) {
			fail(reply, "1004", "该手机号已注册");
		} else if ("forgetpwd".equals(category) && userByMobile(mobile) == null) {
			fail(reply, "1001", "该手机号未注册");
		} else {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile + "/" + category, code);
			System.out.println("SMS to " + mobile + " (" + category + "): " + code);
			reply.put("rspMsg", "验证码已发送");
		}
	}

	// 验证码用过一次即失效
	private boolean checkCode(String mobile, String category, String code, Map<String, Object> reply) {
		String sent = codes.get(mobile + "/" + category);
		if (sent == null || !sent.equals(code)) {
			fail(reply, "1003", "验证码错误");
			return false;
		}
		codes.remove(mobile + "/" + category);
		return true;
	}

	private Map<String, Object> newUser(String username, String mobile, String password, String gender) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, Object> user = one("id", String.valueOf(nextId++));
		for (String field : new String[] { "bornDate", "email", "realname" }) {
			user.put(field, "");
		}
		user.put("emailStatus", "0");
		user.put("createTime", now);
		user.put("lastModifyTime", now);
		user.put("mobile", mobile);
		user.put("password", password);
		user.put("gender", gender);
		user.put("username", username);
		users.put(user.get("id").toString(), user);
		return user;
	}

	private void setPassword(Map<String, Object> user, String password) {
		user.put("password", password);
		user.put("lastModifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	private Map<String, Object> userByMobile(String mobile) {
		for (Map<String, Object> user : users.values()) {
			if (!mobile.equals("") && user.get("mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private void setAddress(Map<String, Object> address, Map<String, String> p) {
		for (String field : new String[] { "userId", "areaCode", "name", "address", "mobile", "email", "phone", "zipCode" }) {
			address.put(field, p.get(field));
		}
	}

	@SuppressWarnings("unchecked")
	private void addOrder(Map<String, Object> data, Map<String, Object> reply) {
		String userId = data.get("userId").toString();
		if (!users.containsKey(userId)) {
			fail(reply, "1001", "用户不存在");
			return;
		}
		String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", orders.size() + 1);
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : (List<Map<String, Object>>) data.get("products")) {
			Map<String, Object> product = product(item.get("productId").toString(), reply);
			if (product == null) {
				return;
			}
			long num = Long.parseLong(item.get("num").toString());
			Map<String, Object> row = one("productName", product.get("name"));
			row.put("productPicture", product.get("picture"));
			row.put("num", num);
			row.put("amount", num * (Long) product.get("price"));
			row.put("orderNo", orderNo);
			products.add(row);
			cart(userId).remove(item.get("productId").toString());
		}
		Map<String, Object> order = one("orderNo", orderNo);
		order.put("userId", userId);
		order.put("orderTime", System.currentTimeMillis());
		order.put("courierNo", "");
		order.put("orderAmount", data.get("orderAmount"));
		order.put("address", data.get("address"));
		order.put("products", products);
		orders.add(order);
		reply.put("rspMsg", "下单成功");
		reply.put("data", one("orderNo", orderNo));
	}

	// 目录中某一类的记录，可按字段过滤，只取给出的字段
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String kind, String field, String value, String... fields) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : (List<Map<String, Object>>) catalog.get(kind)) {
			if (field == null || entry.get(field).equals(value)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String f : fields) {
					row.put(f, f.equals("picture") && entry.get(f) == null ? pictureOf(entry) : entry.get(f));
				}
				result.add(row);
			}
		}
		return result;
	}

	// 商品列表的图片取它的第一张轮播图
	@SuppressWarnings("unchecked")
	private Object pictureOf(Map<String, Object> product) {
		for (Map<String, Object> picture : (List<Map<String, Object>>) product.get("pictures")) {
			if ("1".equals(picture.get("type")) && ((Number) picture.get("displayOrder")).intValue() == 1) {
				return picture.get("picture");
			}
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> product(String id, Map<String, Object> reply) {
		for (Map<String, Object> product : (List<Map<String, Object>>) catalog.get("products")) {
			if (product.get("id").equals(id)) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(product);
				copy.put("picture", pictureOf(product));
				return copy;
			}
		}
		fail(reply, "2002", "商品不存在");
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> freight() {
		return (Map<String, Object>) catalog.get("freight");
	}

	private Map<String, Long> cart(String userId) {
		if (!carts.containsKey(userId)) {
			carts.put(userId, new LinkedHashMap<String, Long>());
		}
		return carts.get(userId);
	}

	private Map<String, String> store(String userId) {
		if (!stores.containsKey(userId)) {
			stores.put(userId, new LinkedHashMap<String, String>());
		}
		return stores.get(userId);
	}

	private List<Map<String, Object>> ofUser(List<Map<String, Object>> all, String userId) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : all) {
			if (entry.get("userId").equals(userId)) {
				result.add(entry);
			}
		}
		return result;
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}
}

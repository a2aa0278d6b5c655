/*
 * Holds one service item's data, mostly as strings, read and written through getters and setters
 * with no checks or conversion. Besides catalogue fields, it carries per-list state: the follow
 * record id used by ServiceAndShopAdapter to unfollow, cart and order fields, and two selection
 * flags. Most fields start null. The exceptions are check (true), choose (false), isAlive ("0")
 * and detailsImages (an empty list).
 */
package com.jalroLia;

import java.util.ArrayList;
import java.util.List;

public class ServiceBean {
	/**
	 * Values that look numeric, such as prices, counts and rates, are kept as text, so callers
	 * must parse them. ServiceAndShopAdapter shows nowPrice followed by unit as-is, and a null
	 * value there prints as "null".
	 */
	private String id, name, originalPrice, nowPrice, soldNumber,
			product_code, serverDescribe, serverDetails, heat, fastest,
			goodRate, keywords, product_type_id, shop_id, unit;

	/**
	 * Id of the follow record, distinct from id. ServiceAndShopAdapter sends it as the Id of the
	 * record to modify when the user unfollows this service.
	 */
	private String attID;

	private String state;

	private String integral;

	/**
	 * 购物车id
	 */
	private String shoppingCarID;

	/**
	 * Starts true, so a newly built bean counts as checked until setCheck(false) is called.
	 */
	private boolean check = true;

	
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAttID() {
		return attID;
	}

	public void setAttID(String attID) {
		this.attID = attID;
	}

	public String getShoppingCarID() {
		return shoppingCarID;
	}

	public void setShoppingCarID(String shoppingCarID) {
		this.shoppingCarID = shoppingCarID;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 是否是已经在购物车
	 */
	private boolean choose;
	/**
	 * 订单编号
	 */
	private String orderID;

	/**
	 * 购买数量
	 */
	private String buyCount;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getSoldNumber() {
		return soldNumber;
	}

	public void setSoldNumber(String soldNumber) {
		this.soldNumber = soldNumber;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getServerDescribe() {
		return serverDescribe;
	}

	public void setServerDescribe(String serverDescribe) {
		this.serverDescribe = serverDescribe;
	}

	public String getServerDetails() {
		return serverDetails;
	}

	public void setServerDetails(String serverDetails) {
		this.serverDetails = serverDetails;
	}

	public String getHeat() {
		return heat;
	}

	public void setHeat(String heat) {
		this.heat = heat;
	}

	public String getFastest() {
		return fastest;
	}

	public void setFastest(String fastest) {
		this.fastest = fastest;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getProduct_type_id() {
		return product_type_id;
	}

	public void setProduct_type_id(String product_type_id) {
		this.product_type_id = product_type_id;
	}

	/**
	 * Starts as an empty list, so getDetailsImages returns null only if null was passed to
	 * setDetailsImages. The setter stores the given list itself and the getter returns the stored
	 * list, so changes through either reference are shared.
	 */
	private List<String> detailsImages = new ArrayList<String>();
	private String serveImage;
	/**
	 * isAlive defaults to "0", and its accessors are named with Is_alive rather than the field
	 * name.
	 */
	private String isAlive = "0", category_id;
	private String add_time, modify_admin_id, modify_time;

	public List<String> getDetailsImages() {
		return detailsImages;
	}

	public void setDetailsImages(List<String> detailsImages) {
		this.detailsImages = detailsImages;
	}

	/**
	 * ServiceAndShopAdapter passes this value to its image loader as the row picture.
	 */
	public String getServeImage() {
		return serveImage;
	}

	public void setServeImage(String serveImage) {
		this.serveImage = serveImage;
	}

	public String getIs_alive() {
		return isAlive;
	}

	public void setIs_alive(String is_alive) {
		this.isAlive = is_alive;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getModify_admin_id() {
		return modify_admin_id;
	}

	public void setModify_admin_id(String modify_admin_id) {
		this.modify_admin_id = modify_admin_id;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * ServiceAndShopAdapter shows shopName under the price on each service row.
	 */
	private String shopName,longImg;

	public String getLongImg() {
		return longImg;
	}

	public void setLongImg(String longImg) {
		this.longImg = longImg;
	}
	
	
}

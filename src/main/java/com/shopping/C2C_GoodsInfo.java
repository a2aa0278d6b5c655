/*
 * Holds one goods record on top of BaseInfo, with mostly string fields read and written through
 * plain getters and setters. Prices, deposit and freight stay strings and are never parsed here.
 * setCash is the only setter with logic: it splits a semicolon-separated rent string and fills
 * both cash and cashText. Because setCash and setCashText write the same field, whichever runs
 * last wins.
 */
package com.shopping;

public class C2C_GoodsInfo extends BaseInfo {
	private String sellID;// 商品编号
	private String sellName;// 商品名称
	private String sellImage;// 商品图片(大图)
	private String shopID;// 关联商品编号
	private String shopName;// 商品名称
	private String shopImage;
	private String shopPrice;// 售价
	private String originalCost;// 原价
	/**
	 * Filled only by setCash, with the middle part of its input, or with "0" when the input does
	 * not have exactly three parts.
	 */
	private String cash;//几分之几 的 几  现金
	private String cashPledge;// 租金押金
	private String releaseType;// 发表方式
	private String sku_name;
	private String sku_name1;// 颜色和规格
	private String sku_name2;// 颜色和规格
	/**
	 * Defaults to 0 and takes any int, including negatives, without checks.
	 */
	private int count;// 购物车中该商品数量
	
	private String shopCarID;// 购物车商品编号
	private String category;// 商品类别
	private String healthyStates;// 健康状态 0或1
	private String transportationWay;// 运输方式
	private String freight;// 运费，单位分/每件
	/**
	 * Written both by setCashText and, as a side effect, by setCash.
	 */
	private String cashText;// 租金文字显示

	private String acID;       //租赁物流服务
	private String accessoryFree;//"免费标"
	private String accessoryImage;//"配件椭圆标"
	private String accessoryName;//"配件椭圆标的名称"
	public String getAcID() {
		return acID;
	}

	public void setAcID(String acID) {
		this.acID = acID;
	}

	public String getAccessoryFree() {
		return accessoryFree;
	}

	public void setAccessoryFree(String accessoryFree) {
		this.accessoryFree = accessoryFree;
	}

	public String getAccessoryImage() {
		return accessoryImage;
	}

	public void setAccessoryImage(String accessoryImage) {
		this.accessoryImage = accessoryImage;
	}

	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}

	public String getCashText() {
		return cashText;
	}

	public void setCashText(String cashText) {
		this.cashText = cashText;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}



	public String getHealthyStates() {
		return healthyStates;
	}

	public void setHealthyStates(String healthyStates) {
		this.healthyStates = healthyStates;
	}

	public String getTransportationWay() {
		return transportationWay;
	}

	public void setTransportationWay(String transportationWay) {
		this.transportationWay = transportationWay;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getShopCarID() {
		return shopCarID;
	}

	public void setShopCarID(String shopCarID) {
		this.shopCarID = shopCarID;
	}

	public String getSellID() {
		return sellID;
	}

	public void setSellID(String sellID) {
		this.sellID = sellID;
	}

	public String getSellName() {
		return sellName;
	}

	public void setSellName(String sellName) {
		this.sellName = sellName;
	}

	public String getSellImage() {
		return sellImage;
	}

	public void setSellImage(String sellImage) {
		this.sellImage = sellImage;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getOriginalCost() {
		return originalCost;
	}

	public void setOriginalCost(String originalCost) {
		this.originalCost = originalCost;
	}

	public String getCash() {
		return cash;
	}

	// 格式为 "x;租金;月数"，解析出租金及其文字显示
	public void setCash(String cashinfo) {
		// A null cashinfo throws NullPointerException here. split drops trailing empty parts, so
		// "1;200;" has two parts and takes the fallback branch.
		String[] cashs = cashinfo.split(";");
		if (cashs != null && cashs.length == 3) {
			// Example: "1;200;3" gives cash "200" and cashText "200/3个月"; the first part is never
			// read.
			cash = cashs[1];
			cashText = cashs[1] + "/" + cashs[2] + "个月";
		}else{
			// Inputs with fewer or more than three parts, such as "200" or "a;b;c;d", reset rent
			// to "0" with empty text.
			cash = "0";
			cashText = "";
		}
	}

	public String getCashPledge() {
		return cashPledge;
	}

	public void setCashPledge(String cashPledge) {
		this.cashPledge = cashPledge;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}

	public String getShopImage() {
		return shopImage;
	}

	public void setShopImage(String shopImage) {
		this.shopImage = shopImage;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	public String getSku_name1() {
		return sku_name1;
	}

	public void setSku_name1(String sku_name1) {
		this.sku_name1 = sku_name1;
	}

	public String getSku_name2() {
		return sku_name2;
	}

	public void setSku_name2(String sku_name2) {
		this.sku_name2 = sku_name2;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

/*
 * Holds one cart item's data, keeping id and name in the inherited BaseInfo fields and the rest as
 * strings plus a count and a position.
 */
package com.shopping;

public class Cus_GoodsInfo_nmn extends BaseInfo{
	private String imageUrl,desc,price,primePrice;
	private String goodsImg;
	private int position;
	private int count;
	private String color,size,cartId;
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public Cus_GoodsInfo_nmn(){}
	/**
	 * Cart-line constructor: sets cartId but leaves color, size, imageUrl and position at their
	 * defaults.
	 */
	public Cus_GoodsInfo_nmn(String _id, String _cartId, String _name, String _desc,
							 String _price, String _primePrice,String _goodsImg, int _count){
		// Writes the inherited fields directly, so getName and setName below read and write the
		// same BaseInfo name.
		super.Id=_id;
		super.name=_name;
		desc=_desc;
		price=_price;
		primePrice=_primePrice;
		count=_count;
		goodsImg =_goodsImg;
		cartId = _cartId;
	}
	
	/**
	 * Variant with color and size; cartId, imageUrl and position stay null or zero until their
	 * setters run.
	 */
	public Cus_GoodsInfo_nmn(String _id, String _name, String _desc,
							 String _price, String _primePrice, String _color, String _size, String _goodsImg, int _count){
		super.Id=_id;
		super.name=_name;
		desc=_desc;
		price=_price;
		primePrice=_primePrice;
		count=_count;
		color=_color;
		size=_size;
		goodsImg =_goodsImg;
	}
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrimePrice() {
		return primePrice;
	}

	public void setPrimePrice(String primePrice) {
		this.primePrice = primePrice;
	}
	/**
	 * Reads and writes the position field, which neither constructor sets.
	 */
	public int getPostion() {
		return position;
	}
	public void setPostion(int postion) {
		this.position = postion;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
}

/*
 * Holds the data for one shopping-cart item on top of BaseInfo, which provides the Id and name
 * fields. Prices and scores are stored as strings, while count and position are ints. Two
 * constructors cover the two shapes the item is built in: one with a cart id, and one with color
 * and size.
 */
package com.shopping;

public class GoodsInfo extends BaseInfo {
    private String imageUrl;
    private String desc;// 商品信息描述
    private String price;// 当前价格
    private String primePrice;// 原价
    private String color;
    private String size;
    private String factoryPrice;
    private String depositPrice;

    /**
     * These accessors use an underscored name but read and write the depositPrice field.
     */
    public String getDeposit_price() {
        return depositPrice;
    }

    public void setDeposit_price(String deposit_price) {
        this.depositPrice = deposit_price;
    }

    /**
     * 积分兑换商品的积分
     */
    private String score;
    /**
     * Set only through its setter; no constructor fills it.
     */
    private String userScore;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getFactoryPrice() {
        return factoryPrice;
    }

    public void setFactoryPrice(String factoryPrice) {
        this.factoryPrice = factoryPrice;
    }


    // 商品属性中的数量
    private int count;
    // 商品的位置
    private int position;
    // 图片地址
    private String goodsImg;
    // 购物车ID
    private String cartId;

    /**
     * Only the first full constructor sets the cart id; the other leaves it null.
     */
    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Leaves every field null or zero, for filling through the setters.
     */
    public GoodsInfo() {

    }

    /**
     * Color, size, imageUrl and position stay unset; the image address goes into goodsImg.
     */
    public GoodsInfo(String goodsId, String cartId, String name, String desc, String price, String primePrice, String goodsImg, int count) {
        super();
        this.Id = goodsId;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.primePrice = primePrice;
        this.count = count;
        this.goodsImg = goodsImg;
        this.cartId = cartId;
    }

    /**
     * The cart id stays null here; color and size are set instead.
     */
    public GoodsInfo(String goodsId, String name, String desc, String price, String primePrice, String color, String size, String goodsImg, int count) {
        super();
        this.Id = goodsId;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.primePrice = primePrice;
        this.count = count;
        this.color = color;
        this.size = size;
        this.goodsImg = goodsImg;
    }

    /**
     * Reads and writes the name field inherited from BaseInfo.
     */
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
     * Returns the position field, which no constructor sets.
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

    /**
     * No bounds are checked, so zero or negative counts are stored as given.
     */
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

    /**
     * Writes goodsImg, not the separate imageUrl field, which only setImageUrl changes.
     */
    public void setGoodsImg(String imageUrl) {
        this.goodsImg = imageUrl;
    }
}

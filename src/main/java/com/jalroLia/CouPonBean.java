/*
 * Holds one coupon's fields as strings plus the have and canUse flags, passed between screens as
 * Gson JSON. Gson reads and writes the fields by their own names, so the JSON keys are id, shopID,
 * couponType, faceValue and so on, not the getter names.
 */
package com.jalroLia;

public class CouPonBean {
    private String id;//优惠券ID
    /**
     * CouponChooseActivity treats "0" as a coupon for all shops and any other value as a coupon
     * tied to the one shop in shopName.
     */
    private String shopID;//店铺ID
    private String couponType;//优惠券类型
    private String faceValue;//面值
    private String extendCount;//订单满多少元可使用
    private String shopName;//店铺名
    private String couponCount;//优惠券数量
    private String name;//优惠券名字
    private String endDate;//到期日
    private boolean have = false;
    /**
     * False by default, including when the JSON leaves it out; CouponChooseActivity lets a coupon
     * be picked only when this is true.
     */
    private boolean canUse = false;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    /**
     * The underscore-named accessors read and write couponType and faceValue.
     */
    public String getCoupon_type() {
        return couponType;
    }

    public void setCoupon_type(String couponType) {
        this.couponType = couponType;
    }

    public String getFace_value() {
        return faceValue;
    }

    public void setFace_value(String faceValue) {
        this.faceValue = faceValue;
    }

    public String getExtendCount() {
        return extendCount;
    }

    public void setExtendCount(String extendCount) {
        this.extendCount = extendCount;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

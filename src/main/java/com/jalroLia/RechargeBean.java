/*
 * Holds one recharge package as string fields, together with a selection flag for the package.
 */
package com.jalroLia;

public class RechargeBean {

    /**
     * Starts false; it is set only through setChoose and is kept apart from the package values
     * below.
     */
    private boolean choose = false;//是否选中

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Every package value, amounts and counts included, is stored as a String, so any arithmetic
     * on them needs parsing first.
     */
    private String Id;//充值套餐id
    private String RechargeMoney;//充值金额
    private String Grants;//赠送样式
    private String GrantsMoney;//赠送面额
    private String VoucherID;//赠送的代金券id
    private String LevelUp;//赠送的积分
    private String VoucherCount;//赠送的代金券数量

    public String getRechargeMoney() {
        return RechargeMoney;
    }

    public void setRechargeMoney(String RechargeMoney) {
        this.RechargeMoney = RechargeMoney;
    }

    public String getGrants() {
        return Grants;
    }

    public void setGrants(String Grants) {
        this.Grants = Grants;
    }

    public String getGrantsMoney() {
        return GrantsMoney;
    }

    public void setGrantsMoney(String GrantsMoney) {
        this.GrantsMoney = GrantsMoney;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public void setVoucherID(String VoucherID) {
        this.VoucherID = VoucherID;
    }

    public String getLevelUp() {
        return LevelUp;
    }

    public void setLevelUp(String LevelUp) {
        this.LevelUp = LevelUp;
    }

    public String getVoucherCount() {
        return VoucherCount;
    }

    public void setVoucherCount(String VoucherCount) {
        this.VoucherCount = VoucherCount;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
}

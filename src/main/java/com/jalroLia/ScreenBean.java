/*
 * Holds a name and a selection marker stored as an Integer that starts at 0.
 */
package com.jalroLia;

public class ScreenBean {
    private String name;
    private Integer isChoose = 0;//是否选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(Integer isChoose) {
        this.isChoose = isChoose;
    }
}

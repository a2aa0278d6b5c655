package com.rennonia.base.bean;

/**
 * Display attributes of a control, parsed from an attribute string such as
 * "position:10,20[^]size:1,0[^]textSize:16" (AnalyzeAttributeUtils.analyzeAttribute): margins,
 * size, background, texts, text size and colours, gravity, scale type, line count, rating settings,
 * corner radius, border colour, underline and checked state.
 *
 * Texts stay null and numbers 0 until set. isDefault() is true while no attribute has been set, so
 * a control given no attributes keeps its default look.
 */
public class AttributeBean {
	private String left;
	private String top;
	private String right;
	private String bottom;
	private String width;
	private String height;
	private String backGround;
	private String title;
	private String content;
	private String hintContent;
	private float textSize;
	private String isEdit;
	private int textColor;
	private String inParent;
	private String gravity;
	private String scaleType;
	private String maxLines;
	private boolean isCirculor;
	private int copTextColor;
	private String type;
	private int numStar;
	private int max;
	private float stepSize;
	private float rating;
	private String cornerradius;
	private String bordercolor;
	private String needUnderline;
	private String isChecked;

	private boolean isDefault = true;

	public boolean isDefault() {
		return isDefault;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
		isDefault = false;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
		isDefault = false;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
		isDefault = false;
	}

	public String getBottom() {
		return bottom;
	}

	public void setBottom(String bottom) {
		this.bottom = bottom;
		isDefault = false;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
		isDefault = false;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
		isDefault = false;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
		isDefault = false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		isDefault = false;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		isDefault = false;
	}

	public String getHintContent() {
		return hintContent;
	}

	public void setHintContent(String hintContent) {
		this.hintContent = hintContent;
		isDefault = false;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		isDefault = false;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
		isDefault = false;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		isDefault = false;
	}

	public String getInParent() {
		return inParent;
	}

	public void setInParent(String inParent) {
		this.inParent = inParent;
		isDefault = false;
	}

	public String getGravity() {
		return gravity;
	}

	public void setGravity(String gravity) {
		this.gravity = gravity;
		isDefault = false;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
		isDefault = false;
	}

	public String getMaxLines() {
		return maxLines;
	}

	public void setMaxLines(String maxLines) {
		this.maxLines = maxLines;
		isDefault = false;
	}

	public boolean getIsCirculor() {
		return isCirculor;
	}

	public void setIsCirculor(boolean isCirculor) {
		this.isCirculor = isCirculor;
		isDefault = false;
	}

	public int getCopTextColor() {
		return copTextColor;
	}

	public void setCopTextColor(int copTextColor) {
		this.copTextColor = copTextColor;
		isDefault = false;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		isDefault = false;
	}

	public int getNumStar() {
		return numStar;
	}

	public void setNumStar(int numStar) {
		this.numStar = numStar;
		isDefault = false;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		isDefault = false;
	}

	public float getStepSize() {
		return stepSize;
	}

	public void setStepSize(float stepSize) {
		this.stepSize = stepSize;
		isDefault = false;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
		isDefault = false;
	}

	public String getCornerradius() {
		return cornerradius;
	}

	public void setCornerradius(String cornerradius) {
		this.cornerradius = cornerradius;
		isDefault = false;
	}

	public String getBordercolor() {
		return bordercolor;
	}

	public void setBordercolor(String bordercolor) {
		this.bordercolor = bordercolor;
		isDefault = false;
	}

	public String getNeedUnderline() {
		return needUnderline;
	}

	public void setNeedUnderline(String needUnderline) {
		this.needUnderline = needUnderline;
		isDefault = false;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
		isDefault = false;
	}
}

/*
 * Holds one category entry for the chooser grids: id, title and image reference strings, plus a
 * check flag marking the selected cell. classifyChooseActivity's adapters draw from the title,
 * image and flag. Its click handlers check only the entries whose id matches the current pick.
 */
package com.jalroLia;

public class classifyBean
{
	private String classifyID,classifyTitle,classifyImage,tClassifyID,id;

	/**
	 * Starts false, so entries parsed from JSON without this field appear unselected.
	 */
	private boolean check = false;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
	
	public boolean isCheck()
	{
		return check;
	}

	public void setCheck(boolean check)
	{
		this.check = check;
	}

	public String gettClassifyID()
	{
		return tClassifyID;
	}

	public void settClassifyID(String tClassifyID)
	{
		this.tClassifyID = tClassifyID;
	}

	public String getClassifyID()
	{
		return classifyID;
	}

	public void setClassifyID(String classifyID)
	{
		this.classifyID = classifyID;
	}

	public String getClassifyImage()
	{
		return classifyImage;
	}

	public void setClassifyImage(String classifyImage)
	{
		this.classifyImage = classifyImage;
	}

	public String getClassifyTitle()
	{
		return classifyTitle;
	}

	public void setClassifyTitle(String classifyTitle)
	{
		this.classifyTitle = classifyTitle;
	}
	
}

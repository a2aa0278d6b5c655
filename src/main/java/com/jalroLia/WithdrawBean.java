/*
 * Holds one withdrawal or account-movement record with every field as a String, including the
 * amount and dates. WithdrawAdapter reads cash, enddate and withdrawType to build each row; the
 * other fields are only stored and returned.
 */
package com.jalroLia;

public class WithdrawBean
{
	/**
	 * withdrawType is a numeric code kept as text and matched against string cases such as "1".
	 */
	private String id, cash, withdrawID, createdate, enddate, oid, withdrawType;

	public String getWithdrawType()
	{
		return withdrawType;
	}

	public void setWithdrawType(String withdrawType)
	{
		this.withdrawType = withdrawType;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCash()
	{
		return cash;
	}

	public void setCash(String cash)
	{
		this.cash = cash;
	}

	public String getWithdrawID()
	{
		return withdrawID;
	}

	public void setWithdrawID(String withdrawID)
	{
		this.withdrawID = withdrawID;
	}

	public String getCreatedate()
	{
		return createdate;
	}

	public void setCreatedate(String createdate)
	{
		this.createdate = createdate;
	}

	public String getEnddate()
	{
		return enddate;
	}

	public void setEnddate(String enddate)
	{
		this.enddate = enddate;
	}

	public String getOid()
	{
		return oid;
	}

	public void setOid(String oid)
	{
		this.oid = oid;
	}
}

package com.rennonia.base.location;

/**
 * Plain holder for one cell. Neighbour entries leave radioType null.
 */
public class CellIDInfo {
	
	public String mobileCountryCode; // 移动国家代码（中国的为460）
	public String mobileNetworkCode; // 移动网络号码（中国移动为00，中国联通为01）
	public String radioType; //获取网络类型
	
	public int locationAreaCode; // 位置区域码 Location Area Code
	public int cellId; // 基站编号 Cell Id
	
}

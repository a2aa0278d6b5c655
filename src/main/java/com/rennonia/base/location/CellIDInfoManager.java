/*
 * Reads the serving cell from the TelephonyManager and, on GSM-family networks, its neighbouring
 * cells, and returns them as CellIDInfo records. The network type picks the branch. GPRS, EDGE and
 * HSDPA read a GsmCellLocation and add neighbours. CDMA, EVDO_0, EVDO_A and 1xRTT read a
 * CdmaCellLocation and give a single record. Any other network type, a null cell location or any
 * exception returns null instead of an empty list, so callers must check for null. The fields keep
 * the telephony objects and the mcc, mnc and lac from the last call.
 */
package com.rennonia.base.location;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

public class  CellIDInfoManager{

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private GsmCellLocation gsmCellLocation ;
	private CdmaCellLocation cdmaCellLocation ;

	int lac;
	String mcc;
	String mnc;
	
	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {
		
		ArrayList<CellIDInfo> cellInfoList =  new ArrayList<CellIDInfo>();
		
		
        try {
            telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener=new PhoneStateListener();
            // LISTEN_NONE asks for no events, so this listener receives no callbacks.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);// 不在监听器上注册
            
            // 手机当前连接的基站信息
            CellIDInfo mCell = new CellIDInfo();
            int type = telephonyManager.getNetworkType();

            if (type == telephonyManager.NETWORK_TYPE_GPRS
                    || type == telephonyManager.NETWORK_TYPE_EDGE
                    || type == telephonyManager.NETWORK_TYPE_HSDPA
            ) {
                // The cast relies on the network type check above. If the cast fails, the
                // exception is caught below and the method returns null.
                gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation(); // 返回当前移动终端的位置
                if (gsmCellLocation==null) return null;
                // 返回位置区域码(-1 = unknown)
                lac=gsmCellLocation.getLac();
                // The operator string starts with MCC followed by MNC: characters 0–2 become mcc
                // and 3–4 become mnc, so "12345" gives "123" and "45". A string shorter than five
                // characters throws, and the method returns null.
                mcc = telephonyManager.getNetworkOperator().substring(0,3); // 返回值MCC + MNC
                mnc = telephonyManager.getNetworkOperator().substring(3,5);
                mCell.cellId = gsmCellLocation.getCid();
                mCell.mobileCountryCode = mcc;
                mCell.mobileNetworkCode =mnc;
                mCell.locationAreaCode = lac;
                mCell.radioType = "gsm";
                
                cellInfoList.add(mCell);
                
                // 邻居基站信息列表
                List<NeighboringCellInfo> list=telephonyManager.getNeighboringCellInfo();
                
                int size = list.size();
                for(int i = 0; i < size; i++) {
                	
                	NeighboringCellInfo ncell = list.get(i);
                	
                	 // A neighbour with RSSI below 10 is only printed. One with 10 or more is kept
                	 // with the serving cell's mcc, mnc and lac, and its radioType stays null.
                	 if(ncell.getRssi()<10){  
                         // 取出当前邻居基站的RSSI(接收信号强度指示)
                         System.out.println("cid>>>>>buyao>>>>"+list.get(i).getCid()+">>getRssi>>"+ncell.getRssi());
                	 }else{
                         // 取出当前邻居基站的RSSI(接收信号强度指示)
                         System.out.println("cid>>>>>>>>>"+list.get(i).getCid()+">>getRssi>>"+ncell.getRssi());
                         // 将需要的邻居基站信息存进列表
                         CellIDInfo info = new CellIDInfo();
                         info.cellId = list.get(i).getCid();
                         info.mobileCountryCode =mcc;
                         info.mobileNetworkCode = mnc;
                         info.locationAreaCode = lac;
                         cellInfoList.add(info);
                     }
                }
                // The list always starts with the serving cell, followed by any neighbours that
                // were kept.
                return cellInfoList;
            } else if (type == telephonyManager.NETWORK_TYPE_CDMA
                    || type == telephonyManager.NETWORK_TYPE_EVDO_0
                    || type == telephonyManager.NETWORK_TYPE_EVDO_A
                    || type == telephonyManager.NETWORK_TYPE_1xRTT
           
            ) {

               
                cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation(); // 返回当前移动终端的位置
                if (cdmaCellLocation==null) {
                	System.out.println( "===========ss==s==s==s==s=");
                	return null;
                }
                
                String simOperator = telephonyManager.getSimOperator();
                
    			// If the SIM operator starts with "460", the CDMA branch returns null and gives no
    			// record. A SIM operator string shorter than three characters throws and also
    			// leads to null.
    			if ("460".equals(simOperator.substring(0, 3))){
    				return null;
    			}
                
                System.out.println(" CDMA celllocation is not null");
                int baseStationId=cdmaCellLocation.getBaseStationId();
                int systemId=cdmaCellLocation.getSystemId();
                int networkId=cdmaCellLocation.getNetworkId();
                CellIDInfo info = new CellIDInfo();
                info.cellId=baseStationId;
                // For CDMA the fields are filled as follows: base station id goes to cellId,
                // network id to locationAreaCode, and system id, as a string, to
                // mobileNetworkCode.
                info.locationAreaCode=networkId;
                info.mobileNetworkCode=String.valueOf(systemId);
                String networkoperator=telephonyManager.getNetworkOperator();
                System.out.println("networkoperator:"+networkoperator);
			    // The MCC is the first three characters of a non-empty network operator string; if
			    // that string is null or empty, "460" is used.
			    if (null != networkoperator && 0 != networkoperator.length()){
			    	info.mobileCountryCode = telephonyManager.getNetworkOperator().substring(0,3);
			    }else{
			    	info.mobileCountryCode = "460";
			    }
                info.radioType="cdma";
                cellInfoList.add(info);
                return cellInfoList;
            }
        } catch (Exception e) {
            System.out.println("cid get error!!");
        }
        // Reached when the network type matches neither branch, or after an exception was caught.
        return null;
	}
}

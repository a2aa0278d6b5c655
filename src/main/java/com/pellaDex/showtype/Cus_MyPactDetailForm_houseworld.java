/*
 * Shows one contract-detail form for a house record in one of three layouts (rental, sale, land
 * transfer), picked from the cached typeid: 1 to 3 start a new record and 4 to 6 edit an existing
 * one. setForm reads the cached values, and buildForm inflates the layout, binds its views and
 * wires the submit button. For 4 to 6, getDatas then loads the "pactdetail" rows whose houseid
 * equals the cached changehouseid, fills the views and stores the row id in recordId. On submit, a
 * new record is checked field by field and sent by submitForm with houseid taken from the cached
 * id. An edit builds the same key and value lists inline and sends them against recordId, and any
 * upload response closes the hosting Activity.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;

/**
 * 合同明细信息
 *
 */
public class Cus_MyPactDetailForm_houseworld extends ParentForm  implements UploadDataIf {
	/**
	 * typeId selects both the layout and the submit path, and it is parsed with Integer.parseInt
	 * on every use. price and buildArea only prefill the sale form.
	 */
	private String typeId,price,buildArea;
	/**
	 * Cached "id"; submitForm sends it as the "houseid" value of every new record.
	 */
	private String cacheId;
	private MyApplication app;
	private UploadToServer uploader;
	private TargetManager targetManager;
	private Button referButton;
	private View formView;
	/**
	 * Filled only by the download callback in getDatas, from the loaded row's "id" field. The edit
	 * uploads in cases 4 to 6 pass it as the value for the "Id" key.
	 */
	String recordId;//记录id
	/**
	 * Cached "changehouseid"; getDatas appends it to the query condition that selects the rows to
	 * edit.
	 */
	private String changeHouseId;
	//房屋出租
	private EditText 
			chuzuYears,//出租年限
			dizeng,//递增率
			xuyueDay,//续约日期
			chuzuLeixing,//出租类型
			chuzuNannv,//出租男女
			ifZhuanzu,//是否转租
			ifGaizhuang,//是否改装
			qizuShijian,//起租时间
			chuang,//床
			meiqizhao,//煤气灶
			yigui,//衣柜
			chouyouyanji,//抽油烟机
			zhuozi,//桌子
			kongtiao,//空调
			reshuiqi,//热水器
			yizi,//椅子
			xiyiji,//洗衣机
			dianshiji,//电视
			zujin,//租金
			fukuanFangshi,//付款方式
			oneZujinDay,//首付时间
			twoZujinDay,//续付时间
			fangyaoShiDay,//交房时间
			yajin,//押金
			weiyuejin,//违约金
			yanwuZujin,//延误租金
			weiyueYouxianqi;//违约超过时间
	private CheckBox 
			canyinCheck,//餐饮
			yuleCheck,//娱乐
			jingyingCheck,//经营
			weifaCheck,//违法
			wuyeCheck,//物业
			shuifeiCheck,//水费
			dianfeiCheck,//电费
			qifeiCheck,//气费
			wangfeiCheck,//网费
			chuangCheck,//床
			meiqizhaoCheck,//煤气灶
			yiguiCheck,//衣柜
			chouyouyanjiCheck,//抽油烟机
			zhuoziCheck,//桌子
			kongtiaoCheck,//空调
			reshuiqiCheck,//热水器
			yiziCheck,//椅子
			xiyijiCheck,//洗衣机
			dianshijiCheck;//电视机
	/**
	 * A flag is "1" for a checked box. The rental paths set "" when a box is unchecked.
	 */
	String canyinFlag,yuleFlag,jingyingFlag,weifaFlag,wuyeFlag,shuifeiFlag,dianfeiFlag,qifeiFlag,wangfeiFlag;//各标识符
	//房屋买卖
	private EditText
			fangMianji,//房面积
			fangJiage,//房价格
			cheku,//车库
			chekuJiage,//车库价格
			yuanzi,//院子
			yuanziJiage,//院子价格
			xianjinZhifu,//现金支付
			fangdaiZhifu,//房贷支付
			shoufuDuoshao,//首付多少
			erciDuoshao,//二次多少
			yanwuDuoshao,//延误多少
			jiaoziliao,//交资料
			suishou,//税收
			fangziliao,//房资料
			fuheYaoqiu,//符合要求
			weiyujine,//违约金额
			hetongXiaohuijin;//毁约额度
	private CheckBox
			chekuCheck,//车库
			yuanziCheck,//院子
			ercifukuanCheck,//二次付款
			yinhanCheck,//银行
			quanbufukuanCheck,//全部付款
			xiaciCheck;//下次
	//土地转让
	private EditText
			tudiBianhao,//土地编号
			xingming,//姓名
			qiandingShijian,//签订时间
			chengbaoFangshi,//承包方式
			tudiYongtu,//土地用途
			donglin,//东临
			nanlin,//南临
			xilin,//西临
			beilin,//北临
			tudiXianzhuang,//土地现状
			tudiJiage,//土地价格
			tudiFukuanFangshi,//土地付款方式
			houxuFukuanShijian,//后续付款时间
			yufukuanShijian,//预付款时间
			jiaojieShijian,//交接时间
			suifeiChengdan,//税费承担
			tudiButie,//土地补贴
			gouhuShijian;//过户时间
	private CheckBox 
			tudizhuangrangCheck;//土地转让
	/**
	 * Written by checkSaleForm, checkLandForm or cases 5 and 6 of the click handler, using the
	 * same "1" or "" convention. Each path reassigns every flag it sends right before building its
	 * value array, so a value left over from an earlier click never reaches an upload.
	 */
	String chekuFlag,yuanziFlag,ercifukuanFlag,yinhanFlag,quanbufukuanFlag,xiaciFlag,tudizhuangrangFlag;//各标识符


	/**
	 * All cached values are read once, before buildForm runs, because the layout choice
	 * depends on typeId and the sale prefill depends on price and buildArea.
	 */
	@Override
	protected void setForm() {
		// The uploader is given this form as its UploadDataIf, which is how uploadResponse gets
		// called once a submit finishes.
		targetManager = new TargetManager();
		app = (MyApplication) context.getApplicationContext();
		uploader = new UploadToServer(context, this);
		// Each value is looked up by a fixed lowercase key in the application-wide cacheValue map.
		typeId = app.cacheValue.get("typeid");
		cacheId = app.cacheValue.get("id");
		price = app.cacheValue.get("price");
		buildArea = app.cacheValue.get("buildarea");
		changeHouseId = app.cacheValue.get("changehouseid");
		buildForm();;
	}
	
	/**
	 * typeId must parse as an integer. Only the six branches below assign formView: 1 and 4 share
	 * the rental layout, 2 and 5 the sale layout, and 3 and 6 the land layout.
	 */
	private void buildForm() {
		if (Integer.parseInt(typeId) == 1) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld1);
			// New records (1 to 3) only bind their views, so the form starts empty apart from the
			// sale prefill.
			bindRentalViews();
		}
		if (Integer.parseInt(typeId) == 2) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld2);
			// For a new sale, bindSaleViews also prefills area and price from the cache.
			bindSaleViews();
		}
		if (Integer.parseInt(typeId) == 3) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld3);
			bindLandViews();
		}
		if (Integer.parseInt(typeId) == 4) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld1);
			// In the edit branches, views are bound before getDatas runs because its callback
			// writes straight into those bound fields.
			bindRentalViews();
			getDatas();
		}
		if (Integer.parseInt(typeId) == 5) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld2);
			bindSaleViews();
			getDatas();
		}
		if (Integer.parseInt(typeId) == 6) {
			formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mypactdetailform_houseworld3);
			bindLandViews();
			getDatas();
		}
		// The submit button is looked up in whichever layout was inflated, so all three layouts
		// need a view with id refer.
		referButton = (Button) formView.findViewById(R.id.refer);
		referButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cases 1 to 3 validate and create a record; cases 4 to 6 update the loaded record
				// inline.
				switch (Integer.parseInt(typeId)) {
				case 1:
					checkRentalForm();
					break;
				case 2:
					checkSaleForm();
					break;
				case 3:
					checkLandForm();
					break;
				case 4:
				// Case 4 does not check the required rental fields as checkRentalForm does; it
				// only converts the option checkboxes to flags and checks the furniture
				// quantities.
				if (canyinCheck.isChecked()) {
					canyinFlag = "1";
				} else {
					canyinFlag = "";
				}
				if (yuleCheck.isChecked()) {
					yuleFlag = "1";
				} else {
					yuleFlag = "";
				}
				if (jingyingCheck.isChecked()) {
					jingyingFlag = "1";
				} else {
					jingyingFlag = "";
				}
				if (weifaCheck.isChecked()) {
					weifaFlag = "1";
				} else {
					weifaFlag = "";
				}
				if (wuyeCheck.isChecked()) {
					wuyeFlag = "1";
				} else {
					wuyeFlag = "";
				}
				if (shuifeiCheck.isChecked()) {
					shuifeiFlag = "1";
				} else {
					shuifeiFlag = "";
				}
				if (dianfeiCheck.isChecked()) {
					dianfeiFlag = "1";
				} else {
					dianfeiFlag = "";
				}
				if (qifeiCheck.isChecked()) {
					qifeiFlag = "1";
				} else {
					qifeiFlag = "";
				}
				if (wangfeiCheck.isChecked()) {
					wangfeiFlag = "1";
				} else {
					wangfeiFlag = "";
				}
				// For an edit, a furniture box that is checked needs a quantity, while an
				// unchecked box has its quantity text cleared. The value sent for it is then "",
				// so on the next load the download callback leaves that box unchecked.
				if (chuangCheck.isChecked()) {
					if (chuang.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					chuang.setText("");
				}
				if (meiqizhaoCheck.isChecked()) {
					if (meiqizhao.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					meiqizhao.setText("");
				}
				if (yiguiCheck.isChecked()) {
					if (yigui.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					yigui.setText("");
				}
				if (chouyouyanjiCheck.isChecked()) {
					if (chouyouyanji.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					chouyouyanji.setText("");
				}
				if (zhuoziCheck.isChecked()) {
					if (zhuozi.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					zhuozi.setText("");
				}
				if (kongtiaoCheck.isChecked()) {
					if (kongtiao.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					kongtiao.setText("");
				}
				if (reshuiqiCheck.isChecked()) {
					if (reshuiqi.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					reshuiqi.setText("");
				}
				if (yiziCheck.isChecked()) {
					if (yizi.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					yizi.setText("");
				}
				if (xiyijiCheck.isChecked()) {
					if (xiyiji.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					xiyiji.setText("");
				}
				if (dianshijiCheck.isChecked()) {
					if (dianshiji.getText().toString().equals("")) {
						Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					dianshiji.setText("");
				}
				// fields and values are matched by index, with 36 entries each: 27 text values
				// followed by the 9 option flags. No houseid is sent because the record is
				// addressed by recordId.
				String[] fields = new String[] {"chuzuyears","dizeng","xuyueDay","chuzuleixing","chuzunannv",
						"ifgaizhuang","ifzhuanzu","qizushijian","chuang","meiqizhao","yigui","chouyouyanji",
						"zhuozi","kongtiao","reshuiqi","yizi","xiyiji","dianshiji","zujin","fukuanfangshi",
						"onezujinday","twozujinday","fangyaoshiday","yajin","weiyuejin","yanwuzujin","weiyueyouxianqi",
						"canyin","yule","jingying","weifa","wuye","shuifei","dianfei","qifei","wangfei"};
				String[] values = new String[] {chuzuYears.getText().toString(),dizeng.getText().toString(),xuyueDay.getText().toString(),
						chuzuLeixing.getText().toString(),chuzuNannv.getText().toString(),ifGaizhuang.getText().toString(),ifZhuanzu.getText().toString(),
						qizuShijian.getText().toString(),chuang.getText().toString(),meiqizhao.getText().toString(),yigui.getText().toString(),
						chouyouyanji.getText().toString(),zhuozi.getText().toString(),kongtiao.getText().toString(),reshuiqi.getText().toString(),
						yizi.getText().toString(),xiyiji.getText().toString(),dianshiji.getText().toString(),zujin.getText().toString(),fukuanFangshi.getText().toString(),
						oneZujinDay.getText().toString(),twoZujinDay.getText().toString(),fangyaoShiDay.getText().toString(),yajin.getText().toString(),
						weiyuejin.getText().toString(),yanwuZujin.getText().toString(),weiyueYouxianqi.getText().toString(),
						canyinFlag,yuleFlag,jingyingFlag,weifaFlag,wuyeFlag,shuifeiFlag,dianfeiFlag,qifeiFlag,wangfeiFlag};
				
				//字段集合
				List<String> keys = Arrays.asList(fields);
				//字段值集合
				List<String> vaules = Arrays.asList(values);
				// The update targets the row whose "Id" equals recordId, using the
				// "listModifyForm" action on the "pactdetail" table. recordId comes only from the
				// download callback.
				uploader.uploadStart(formName,"Id", recordId, "listModifyForm", keys, vaules, 
						"pactdetail", "...", Const.LAST_TIME);
				break;
				case 5:
					// Case 5 sets the six sale flags and uploads without checking any required
					// field.
					if (chekuCheck.isChecked()) {
						chekuFlag = "1";
					} else {
						chekuFlag = "";
					}
					if (yuanziCheck.isChecked()) {
						yuanziFlag = "1";
					} else {
						yuanziFlag = "";

					}
					if (ercifukuanCheck.isChecked()) {
						ercifukuanFlag = "1";
					} else {
						ercifukuanFlag = "";
					}
					if (yinhanCheck.isChecked()) {
						yinhanFlag = "1";
					} else {
						yinhanFlag = "";
					}
					if (quanbufukuanCheck.isChecked()) {
						quanbufukuanFlag = "1";
					} else {
						quanbufukuanFlag = "";
					}
					if (xiaciCheck.isChecked()) {
						xiaciFlag = "1";
					} else {
						xiaciFlag = "";
					}
					
					// 23 keys: 17 text fields in view order, then the 6 flags, matched by index
					// with values1.
					String[] fields1 = new String[] {"Etfangmianji","Etfangjiage","Etcheku","Etchekujiage","Etyuanzi",
							"Etyuanzijiage","Etxianjinzhifu","Etfangdaizhifu","Etshoufuduoshao",
							"Eterciduoshao","Etyanwuduoshao","Etjiaoziliao","Etsuishou",
							"Etfangziliao","Etfuheyaoqiu","Etweiyujine","Ethetongxiaohuijin","ifcheku","ifyuanzi",
							"ifercifukuan","ifyinhan","ifquanbufukuan","ifxiaci"};
					String[] values1 = new String[] {fangMianji.getText().toString(),fangJiage.getText().toString(),cheku.getText().toString(),
							chekuJiage.getText().toString(),yuanzi.getText().toString(),yuanziJiage.getText().toString(),
							xianjinZhifu.getText().toString(),fangdaiZhifu.getText().toString(),
							shoufuDuoshao.getText().toString(),erciDuoshao.getText().toString(),yanwuDuoshao.getText().toString(),
							jiaoziliao.getText().toString(),suishou.getText().toString(),fangziliao.getText().toString(),
							fuheYaoqiu.getText().toString(),weiyujine.getText().toString(),hetongXiaohuijin.getText().toString(),
							chekuFlag,yuanziFlag,ercifukuanFlag,yinhanFlag,quanbufukuanFlag,xiaciFlag};
					
					//字段集合
					List<String> keys1 = Arrays.asList(fields1);
					//字段值集合
					List<String> vaules1 = Arrays.asList(values1);
					uploader.uploadStart(formName,"Id", recordId, "listModifyForm", keys1, vaules1, 
							"pactdetail", "...", Const.LAST_TIME);
					break;
				case 6:
					// Case 6 sets the single land flag and uploads without checking any required
					// field.
					if (tudizhuangrangCheck.isChecked()) {
						tudizhuangrangFlag = "1";
					} else {
						tudizhuangrangFlag = "";
					}
					
					// 19 keys: 18 land text fields, then the transfer flag, matched by index with
					// values2.
					String[] fields2 = new String[] {"Ettudibianhao","Etxingming","Etqiandingshijian","Etchengbaofangshi","Ettudiyongtu",
							"Etdonglin","Etnanlin","Etxilin","Etbeilin","Ettudixianzhuang",
							"Ettudijiage","Ettudifukuanfangshi","Ethouxufukuanshijian",
							"Etyufukuanshijian","Etjiaojieshijian","Etsuifeichengdan","Ettudibutie","Etgouhushijian","iftudizhuanrang"};
					String[] values2 = new String[] {tudiBianhao.getText().toString(),xingming.getText().toString(),qiandingShijian.getText().toString(),
							chengbaoFangshi.getText().toString(),tudiYongtu.getText().toString(),donglin.getText().toString(),
							nanlin.getText().toString(),xilin.getText().toString(),
							beilin.getText().toString(),tudiXianzhuang.getText().toString(),
							tudiJiage.getText().toString(),tudiFukuanFangshi.getText().toString(),
							houxuFukuanShijian.getText().toString(),yufukuanShijian.getText().toString(),
							jiaojieShijian.getText().toString(),suifeiChengdan.getText().toString(),tudiButie.getText().toString(),
							gouhuShijian.getText().toString(),tudizhuangrangFlag};
					
					//字段集合
					List<String> keys2 = Arrays.asList(fields2);
					//字段值集合
					List<String> vaules2 = Arrays.asList(values2);
					uploader.uploadStart(formName,"Id", recordId, "listModifyForm", keys2, vaules2, 
							"pactdetail", "...", Const.LAST_TIME);
					break;
				}
			}
		});
		
		// Adding formView to matrix is the last step, so the form appears with its views bound,
		// the button wired and, for types 2 and 5, the cache prefill already applied.
		matrix.addView(formView);
	}
	
	/**
	 * Binds the land-transfer views; it must run after formView has been inflated from the land
	 * layout, since every lookup goes through formView.
	 */
	private void bindLandViews() {
		tudiBianhao = (EditText) formView.findViewById(R.id.Ettudibianhao);
		xingming = (EditText) formView.findViewById(R.id.Etxingming);
		qiandingShijian =(EditText) formView.findViewById(R.id.Etqiandingshijian);
		chengbaoFangshi = (EditText) formView.findViewById(R.id.Etchengbaofangshi);
		tudiYongtu = (EditText) formView.findViewById(R.id.Ettudiyongtu);
		donglin = (EditText) formView.findViewById(R.id.Etdonglin);
		nanlin = (EditText) formView.findViewById(R.id.Etnanlin);
		xilin = (EditText) formView.findViewById(R.id.Etxilin);
		beilin = (EditText) formView.findViewById(R.id.Etbeilin);
		tudiXianzhuang = (EditText) formView.findViewById(R.id.Ettudixianzhuang);
		tudiJiage = (EditText) formView.findViewById(R.id.Ettudijiage);
		tudiFukuanFangshi = (EditText) formView.findViewById(R.id.Ettudifukuanfangshi);
		houxuFukuanShijian = (EditText) formView.findViewById(R.id.Ethouxufukuanshijian);
		yufukuanShijian = (EditText) formView.findViewById(R.id.Etyufukuanshijian);
		jiaojieShijian = (EditText) formView.findViewById(R.id.Etjiaojieshijian);
		suifeiChengdan = (EditText) formView.findViewById(R.id.Etsuifeichengdan);
		tudiButie = (EditText) formView.findViewById(R.id.Ettudibutie);
		gouhuShijian = (EditText) formView.findViewById(R.id.Etgouhushijian);
		
		tudizhuangrangCheck = (CheckBox) formView.findViewById(R.id.Cbtudizhuanrang);
	}

	/**
	 * Converts the transfer checkbox to its flag, then checks the 18 text fields in screen order
	 * and shows a toast only for the first empty one. For example, with tudiBianhao filled and
	 * xingming empty, only the name toast appears and nothing is sent; when every field is filled,
	 * submitForm(3) creates the record.
	 */
	private void checkLandForm() {
		// The flag is "1" when the box is checked and "" otherwise.
		if (tudizhuangrangCheck.isChecked()) {
			tudizhuangrangFlag = "1";
		} else {
			tudizhuangrangFlag = "";
		}
		// Only an exact empty string fails; text made of spaces passes and is uploaded as typed.
		if (tudiBianhao.getText().toString().equals("")) {
			Toast.makeText(context, "请输入土地编号", Toast.LENGTH_SHORT).show();
		}else if (xingming.getText().toString().equals("")) {
			Toast.makeText(context, "请输入名称", Toast.LENGTH_SHORT).show();
		}else if (qiandingShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入时间", Toast.LENGTH_SHORT).show();
		}else if (chengbaoFangshi.getText().toString().equals("")) {
			Toast.makeText(context, "请输入承办方式", Toast.LENGTH_SHORT).show();
		}else if (tudiYongtu.getText().toString().equals("")) {
			Toast.makeText(context, "请输入用途", Toast.LENGTH_SHORT).show();
		}else if (donglin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入东临哪", Toast.LENGTH_SHORT).show();
		}else if (nanlin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入南临哪", Toast.LENGTH_SHORT).show();
		}else if (xilin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入西临哪", Toast.LENGTH_SHORT).show();
		}else if (beilin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入北临哪", Toast.LENGTH_SHORT).show();
		}else if (tudiXianzhuang.getText().toString().equals("")) {
			Toast.makeText(context, "请输入土地现状", Toast.LENGTH_SHORT).show();
		}else if (tudiJiage.getText().toString().equals("")) {
			Toast.makeText(context, "请输入土地价格", Toast.LENGTH_SHORT).show();
		}else if (tudiFukuanFangshi.getText().toString().equals("")) {
			Toast.makeText(context, "请输入房款方式", Toast.LENGTH_SHORT).show();
		}else if (houxuFukuanShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入后续时间", Toast.LENGTH_SHORT).show();
		}else if (yufukuanShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入预付款时间", Toast.LENGTH_SHORT).show();
		}else if (jiaojieShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入交接时间", Toast.LENGTH_SHORT).show();
		}else if (suifeiChengdan.getText().toString().equals("")) {
			Toast.makeText(context, "请输入税费承担", Toast.LENGTH_SHORT).show();
		}else if (tudiButie.getText().toString().equals("")) {
			Toast.makeText(context, "请输入土地津贴", Toast.LENGTH_SHORT).show();
		}else if (gouhuShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入过户时间", Toast.LENGTH_SHORT).show();
		}else{
			submitForm(3);
		}
		
	}
	/**
	 * Binds the 17 sale text fields and 6 checkboxes from formView; it is shared by the new-sale
	 * and edit-sale paths.
	 */
	private void bindSaleViews() {
		fangMianji = (EditText) formView.findViewById(R.id.Etfangmianji);
		fangJiage = (EditText) formView.findViewById(R.id.Etfangjiage);
		cheku = (EditText) formView.findViewById(R.id.Etcheku);
		chekuJiage = (EditText) formView.findViewById(R.id.Etchekujiage);
		yuanzi = (EditText) formView.findViewById(R.id.Etyuanzi);
		yuanziJiage = (EditText) formView.findViewById(R.id.Etyuanzijiage);
		xianjinZhifu = (EditText) formView.findViewById(R.id.Etxianjinzhifu);
		fangdaiZhifu = (EditText) formView.findViewById(R.id.Etfangdaizhifu);
		shoufuDuoshao = (EditText) formView.findViewById(R.id.Etshoufuduoshao);
		erciDuoshao = (EditText) formView.findViewById(R.id.Eterciduoshao);
		yanwuDuoshao = (EditText) formView.findViewById(R.id.Etyanwuduoshao);
		jiaoziliao = (EditText) formView.findViewById(R.id.Etjiaoziliao);
		suishou = (EditText) formView.findViewById(R.id.Etsuishou);
		fangziliao = (EditText) formView.findViewById(R.id.Etfangziliao);
		fuheYaoqiu = (EditText) formView.findViewById(R.id.Etfuheyaoqiu);
		weiyujine = (EditText) formView.findViewById(R.id.Etweiyujine);
		hetongXiaohuijin = (EditText) formView.findViewById(R.id.Ethetongxiaohuijin);
		
		chekuCheck = (CheckBox) formView.findViewById(R.id.Cbcheku);
		yuanziCheck = (CheckBox) formView.findViewById(R.id.Cbyuanzi);
		ercifukuanCheck = (CheckBox) formView.findViewById(R.id.Cbifercifukuan);
		yinhanCheck = (CheckBox) formView.findViewById(R.id.Cbifyinhan);
		quanbufukuanCheck = (CheckBox) formView.findViewById(R.id.Cbifquanbufukuan);
		xiaciCheck = (CheckBox) formView.findViewById(R.id.Cbifxiaci);
		
		// A new sale starts with the cached building area and price. For an edit, the download
		// callback later overwrites both with the stored row's values.
		fangMianji.setText(buildArea);
		fangJiage.setText(price);
	}
	/**
	 * Sets the six sale flags, then checks 11 required fields in order, showing a toast for the
	 * first empty one. cheku, chekuJiage, yuanzi, yuanziJiage, fangziliao and fuheYaoqiu may stay
	 * empty. When all 11 are filled, submitForm(2) creates the record.
	 */
	private void checkSaleForm() {
		if (chekuCheck.isChecked()) {
			chekuFlag = "1";
		} else {
			chekuFlag = "";
		}
		if (yuanziCheck.isChecked()) {
			yuanziFlag = "1";
		} else {
			yuanziFlag = "";
		}
		if (ercifukuanCheck.isChecked()) {
			ercifukuanFlag = "1";
		} else {
			ercifukuanFlag = "";
		}
		if (yinhanCheck.isChecked()) {
			yinhanFlag = "1";
		} else {
			yinhanFlag = "";
		}
		if (quanbufukuanCheck.isChecked()) {
			quanbufukuanFlag = "1";
		} else {
			quanbufukuanFlag = "";
		}
		if (xiaciCheck.isChecked()) {
			xiaciFlag = "1";
		} else {
			xiaciFlag = "";
		}
		if (fangMianji.getText().toString().equals("")) {
			Toast.makeText(context, "请输入房子面积", Toast.LENGTH_SHORT).show();
		}else if (fangJiage.getText().toString().equals("")) {
			Toast.makeText(context, "请输入房子价格", Toast.LENGTH_SHORT).show();
		}else if (xianjinZhifu.getText().toString().equals("")) {
			Toast.makeText(context, "请输入现金额度", Toast.LENGTH_SHORT).show();
		}else if (fangdaiZhifu.getText().toString().equals("")) {
			Toast.makeText(context, "请输入贷款额度", Toast.LENGTH_SHORT).show();
		}else if (shoufuDuoshao.getText().toString().equals("")) {
			Toast.makeText(context, "请输入首付额度", Toast.LENGTH_SHORT).show();
		}else if (erciDuoshao.getText().toString().equals("")) {
			Toast.makeText(context, "请输入第二批额度", Toast.LENGTH_SHORT).show();
		}else if (yanwuDuoshao.getText().toString().equals("")) {
			Toast.makeText(context, "请输入延误金额", Toast.LENGTH_SHORT).show();
		}else if (jiaoziliao.getText().toString().equals("")) {
			Toast.makeText(context, "请输入提交资料日期", Toast.LENGTH_SHORT).show();
		}else if (suishou.getText().toString().equals("")) {
			Toast.makeText(context, "请输入税率责任", Toast.LENGTH_SHORT).show();
		}else if (weiyujine.getText().toString().equals("")) {
			Toast.makeText(context, "请输入违约额度", Toast.LENGTH_SHORT).show();
		}else if (hetongXiaohuijin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入毁约额度", Toast.LENGTH_SHORT).show();
		}else{
			submitForm(2);
		}
	}
	/**
	 * 初始化房屋出租表单控件
	 */
	private void bindRentalViews() {
		chuzuYears = (EditText) formView.findViewById(R.id.Etchuzuyears);
		dizeng = (EditText) formView.findViewById(R.id.Etdizeng);
		xuyueDay = (EditText) formView.findViewById(R.id.EtxuyueDay);
		chuzuLeixing = (EditText) formView.findViewById(R.id.Etchuzuleixing);
		chuzuNannv = (EditText) formView.findViewById(R.id.Etchuzunannv);
		ifZhuanzu = (EditText) formView.findViewById(R.id.Etifzhuanzu);
		ifGaizhuang = (EditText) formView.findViewById(R.id.Etifgaizhuang);
		qizuShijian = (EditText) formView.findViewById(R.id.Etqizushijian);
		chuang = (EditText) formView.findViewById(R.id.Etchuang);
		meiqizhao = (EditText) formView.findViewById(R.id.Etmeiqizhao);
		yigui = (EditText) formView.findViewById(R.id.Etyigui);
		chouyouyanji = (EditText) formView.findViewById(R.id.Etchouyouyanji);
		zhuozi = (EditText) formView.findViewById(R.id.Etzhuozi);
		kongtiao = (EditText) formView.findViewById(R.id.Etkongtiao);
		reshuiqi = (EditText) formView.findViewById(R.id.Etreshuiqi);
		yizi = (EditText) formView.findViewById(R.id.Etyizi);
		xiyiji = (EditText) formView.findViewById(R.id.Etxiyiji);
		dianshiji = (EditText) formView.findViewById(R.id.Etdianshiji);
		zujin = (EditText) formView.findViewById(R.id.Etzujin);
		fukuanFangshi = (EditText) formView.findViewById(R.id.Etfukuanfangshi);
		oneZujinDay = (EditText) formView.findViewById(R.id.Etonezujinday);
		twoZujinDay = (EditText) formView.findViewById(R.id.Ettwozujinday);
		fangyaoShiDay =(EditText) formView.findViewById(R.id.Etfangyaoshiday);
		weiyuejin = (EditText) formView.findViewById(R.id.Etweiyuejin);
		yanwuZujin = (EditText) formView.findViewById(R.id.Etyanwuzujin);
		weiyueYouxianqi = (EditText) formView.findViewById(R.id.Etweiyueyouxianqi);
		yajin = (EditText) formView.findViewById(R.id.Etyajin);
		
		// The nine option checkboxes become the canyin through wangfei flags.
		canyinCheck = (CheckBox) formView.findViewById(R.id.Cbcanyin);
		yuleCheck = (CheckBox) formView.findViewById(R.id.Cbyule);
		jingyingCheck = (CheckBox) formView.findViewById(R.id.Cbjingying);
		weifaCheck = (CheckBox) formView.findViewById(R.id.Cbweifa);
		wuyeCheck = (CheckBox) formView.findViewById(R.id.Cbwuye);
		shuifeiCheck = (CheckBox) formView.findViewById(R.id.Cbshuifei);
		dianfeiCheck = (CheckBox) formView.findViewById(R.id.Cbdianfei);
		qifeiCheck = (CheckBox) formView.findViewById(R.id.Cbqifei);
		wangfeiCheck = (CheckBox) formView.findViewById(R.id.Cbwangfei);
		
		// Each of these ten furniture checkboxes pairs with the quantity field of the same name; a
		// checked box needs a quantity before submitting.
		chuangCheck = (CheckBox) formView.findViewById(R.id.Cbchuang);
		meiqizhaoCheck = (CheckBox) formView.findViewById(R.id.Cbmeiqizhao);
		chouyouyanjiCheck = (CheckBox) formView.findViewById(R.id.Cbchouyouyanji);
		zhuoziCheck = (CheckBox) formView.findViewById(R.id.Cbzhuozi);
		kongtiaoCheck = (CheckBox) formView.findViewById(R.id.Cbkongtiao);
		reshuiqiCheck = (CheckBox) formView.findViewById(R.id.Cbreshuiqi);
		yiziCheck = (CheckBox) formView.findViewById(R.id.Cbyizi);
		xiyijiCheck = (CheckBox) formView.findViewById(R.id.Cbxiyiji);
		dianshijiCheck = (CheckBox) formView.findViewById(R.id.Cbdianshiji);
		yiguiCheck = (CheckBox) formView.findViewById(R.id.Cbyigui);
	}
	/**
	 * Checks the ten furniture pairs first, then sets the option flags, then checks 17 required
	 * text fields in order and reports only the first empty one. A quantity typed beside an
	 * unchecked box is kept and sent unchanged. With every check passed, submitForm(1) creates the
	 * record.
	 */
	private void checkRentalForm() {
		// 检查选中的选项是否全部都输入值
		if (chuangCheck.isChecked()) {
			if (chuang.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (meiqizhaoCheck.isChecked()) {
			if (meiqizhao.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (yiguiCheck.isChecked()) {
			if (yigui.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (chouyouyanjiCheck.isChecked()) {
			if (chouyouyanji.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (zhuoziCheck.isChecked()) {
			if (zhuozi.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (kongtiaoCheck.isChecked()) {
			if (kongtiao.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (reshuiqiCheck.isChecked()) {
			if (reshuiqi.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (yiziCheck.isChecked()) {
			if (yizi.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (xiyijiCheck.isChecked()) {
			if (xiyiji.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (dianshijiCheck.isChecked()) {
			if (dianshiji.getText().toString().equals("")) {
				Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Flags are set only once the furniture checks have passed. An early return leaves them
		// unset, but they are always recomputed before any submit.
		if (canyinCheck.isChecked()) {
			canyinFlag = "1";
		} else {
			canyinFlag = "";
		}
		if (yuleCheck.isChecked()) {
			yuleFlag = "1";
		} else {
			yuleFlag = "";
		}
		if (jingyingCheck.isChecked()) {
			jingyingFlag = "1";
		} else {
			jingyingFlag = "";
		}
		if (weifaCheck.isChecked()) {
			weifaFlag = "1";
		} else {
			weifaFlag = "";
		}
		if (wuyeCheck.isChecked()) {
			wuyeFlag = "1";
		} else {
			wuyeFlag = "";
		}
		if (shuifeiCheck.isChecked()) {
			shuifeiFlag = "1";
		} else {
			shuifeiFlag = "";
		}
		if (dianfeiCheck.isChecked()) {
			dianfeiFlag = "1";
		} else {
			dianfeiFlag = "";
		}
		if (qifeiCheck.isChecked()) {
			qifeiFlag = "1";
		} else {
			qifeiFlag = "";
		}
		if (wangfeiCheck.isChecked()) {
			wangfeiFlag = "1";
		} else {
			wangfeiFlag = "";
		}
		// Example: chuzuYears is "3" and dizeng is empty, so only the "请输入递增率,可为0" toast shows and
		// no upload starts.
		if (chuzuYears.getText().toString().equals("")) {
			Toast.makeText(context, "请输入出租年限", Toast.LENGTH_SHORT).show();
		}else if (dizeng.getText().toString().equals("")) {
			Toast.makeText(context, "请输入递增率,可为0", Toast.LENGTH_SHORT).show();
		}else if (xuyueDay.getText().toString().equals("")) {
			Toast.makeText(context, "请输入续签日期", Toast.LENGTH_SHORT).show();
		}else if (chuzuLeixing.getText().toString().equals("")) {
			Toast.makeText(context, "请输入出租类型", Toast.LENGTH_SHORT).show();
		}else if (chuzuNannv.getText().toString().equals("")) {
			Toast.makeText(context, "请输入出租条限", Toast.LENGTH_SHORT).show();
		}else if (ifZhuanzu.getText().toString().equals("")) {
			Toast.makeText(context, "请输入可否转租", Toast.LENGTH_SHORT).show();
		}else if (ifGaizhuang.getText().toString().equals("")) {
			Toast.makeText(context, "请输入可否改装", Toast.LENGTH_SHORT).show();
		}else if (qizuShijian.getText().toString().equals("")) {
			Toast.makeText(context, "请输入起租时间", Toast.LENGTH_SHORT).show();
		}else if (zujin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入每月租金", Toast.LENGTH_SHORT).show();
		}else if (fukuanFangshi.getText().toString().equals("")) {
			Toast.makeText(context, "请输入支付方式", Toast.LENGTH_SHORT).show();
		}else if (oneZujinDay.getText().toString().equals("")) {
			Toast.makeText(context, "请输入首付时间", Toast.LENGTH_SHORT).show();
		}else if (twoZujinDay.getText().toString().equals("")) {
			Toast.makeText(context, "请输入续付时间", Toast.LENGTH_SHORT).show();
		}else if (fangyaoShiDay.getText().toString().equals("")) {
			Toast.makeText(context, "请输入交房时间", Toast.LENGTH_SHORT).show();
		}else if (yajin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入押金", Toast.LENGTH_SHORT).show();
		}else if (weiyuejin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入违约金,可为0", Toast.LENGTH_SHORT).show();
		}else if (yanwuZujin.getText().toString().equals("")) {
			Toast.makeText(context, "请输入延误租金,可为0", Toast.LENGTH_SHORT).show();
		}else if (weiyueYouxianqi.getText().toString().equals("")) {
			Toast.makeText(context, "请输入违约超过时间", Toast.LENGTH_SHORT).show();
		}else{
			submitForm(1);
		}
	}
	/**
	 * 提交表单到服务器上
	 */
	private void submitForm(int type) {
		// The type numbers match the new-record typeIds 1 to 3, and each case is reached only
		// after its check method has passed.
		switch (type) {
		case 1:

			// 37 keys matched by index with the values below: the 36 rental entries of the edit
			// path plus "houseid", whose value is cacheId.
			String[] fields = new String[] {"chuzuyears","dizeng","xuyueDay","chuzuleixing","chuzunannv",
					"ifgaizhuang","ifzhuanzu","qizushijian","chuang","meiqizhao","yigui","chouyouyanji",
					"zhuozi","kongtiao","reshuiqi","yizi","xiyiji","dianshiji","zujin","fukuanfangshi",
					"onezujinday","twozujinday","fangyaoshiday","yajin","weiyuejin","yanwuzujin","weiyueyouxianqi",
					"canyin","yule","jingying","weifa","wuye","shuifei","dianfei","qifei","wangfei","houseid"};
			String[] values = new String[] {chuzuYears.getText().toString(),dizeng.getText().toString(),xuyueDay.getText().toString(),
					chuzuLeixing.getText().toString(),chuzuNannv.getText().toString(),ifGaizhuang.getText().toString(),ifZhuanzu.getText().toString(),
					qizuShijian.getText().toString(),chuang.getText().toString(),meiqizhao.getText().toString(),yigui.getText().toString(),
					chouyouyanji.getText().toString(),zhuozi.getText().toString(),kongtiao.getText().toString(),reshuiqi.getText().toString(),
					yizi.getText().toString(),xiyiji.getText().toString(),dianshiji.getText().toString(),zujin.getText().toString(),fukuanFangshi.getText().toString(),
					oneZujinDay.getText().toString(),twoZujinDay.getText().toString(),fangyaoShiDay.getText().toString(),yajin.getText().toString(),
					weiyuejin.getText().toString(),yanwuZujin.getText().toString(),weiyueYouxianqi.getText().toString(),
					canyinFlag,yuleFlag,jingyingFlag,weifaFlag,wuyeFlag,shuifeiFlag,dianfeiFlag,qifeiFlag,wangfeiFlag,cacheId};
				
				//字段集合
				List<String> keys = Arrays.asList(fields);
				//字段值集合
				List<String> vaules = Arrays.asList(values);
				// The last arguments differ from the modify uploads, which pass formName,
				// recordId, "listModifyForm" and Const.LAST_TIME.
				uploader.uploadStart("pactdetail","Id", "","newForm", keys, vaules, 
						"pactdetail", "数据提交中...", Const.FIRST_TIME);
			break;
		case 2:
			// 24 keys: the 23 sale entries of the edit path plus "houseid".
			String[] fields1 = new String[] {"Etfangmianji","Etfangjiage","Etcheku","Etchekujiage","Etyuanzi",
				"Etyuanzijiage","Etxianjinzhifu","Etfangdaizhifu","Etshoufuduoshao",
				"Eterciduoshao","Etyanwuduoshao","Etjiaoziliao","Etsuishou",
				"Etfangziliao","Etfuheyaoqiu","Etweiyujine","Ethetongxiaohuijin","ifcheku","ifyuanzi",
				"ifercifukuan","ifyinhan","ifquanbufukuan","ifxiaci","houseid"};
			String[] values1 = new String[] {fangMianji.getText().toString(),fangJiage.getText().toString(),cheku.getText().toString(),
				chekuJiage.getText().toString(),yuanzi.getText().toString(),yuanziJiage.getText().toString(),
				xianjinZhifu.getText().toString(),fangdaiZhifu.getText().toString(),
				shoufuDuoshao.getText().toString(),erciDuoshao.getText().toString(),yanwuDuoshao.getText().toString(),
				jiaoziliao.getText().toString(),suishou.getText().toString(),fangziliao.getText().toString(),
				fuheYaoqiu.getText().toString(),weiyujine.getText().toString(),hetongXiaohuijin.getText().toString(),
				chekuFlag,yuanziFlag,ercifukuanFlag,yinhanFlag,quanbufukuanFlag,xiaciFlag,cacheId};
			
			//字段集合
			List<String> keys1 = Arrays.asList(fields1);
			//字段值集合
			List<String> vaules1 = Arrays.asList(values1);
			uploader.uploadStart("pactdetail","Id", "","newForm", keys1, vaules1, 
					"pactdetail", "数据提交中...", Const.FIRST_TIME);
			break;
		case 3:
			// 20 keys: the 19 land entries of the edit path plus "houseid".
			String[] fields2 = new String[] {"Ettudibianhao","Etxingming","Etqiandingshijian","Etchengbaofangshi",
					"Ettudiyongtu","Etdonglin","Etnanlin","Etxilin","Etbeilin","Ettudixianzhuang",
					"Ettudijiage","Ettudifukuanfangshi","Ethouxufukuanshijian",
					"Etyufukuanshijian","Etjiaojieshijian","Etsuifeichengdan","Ettudibutie","Etgouhushijian",
					"iftudizhuanrang","houseid"};
			String[] values2 = new String[] {tudiBianhao.getText().toString(),xingming.getText().toString(),qiandingShijian.getText().toString(),
					chengbaoFangshi.getText().toString(),tudiYongtu.getText().toString(),donglin.getText().toString(),nanlin.getText().toString(),
					xilin.getText().toString(),beilin.getText().toString(),tudiXianzhuang.getText().toString(),tudiJiage.getText().toString(),
					tudiFukuanFangshi.getText().toString(),houxuFukuanShijian.getText().toString(),
					yufukuanShijian.getText().toString(),jiaojieShijian.getText().toString(),suifeiChengdan.getText().toString(),
					tudiButie.getText().toString(),gouhuShijian.getText().toString(),tudizhuangrangFlag,cacheId};
			
			//字段集合
			List<String> keys2 = Arrays.asList(fields2);
			//字段值集合
			List<String> vaules2 = Arrays.asList(values2);
			
			// The empty id value together with "newForm" creates a row rather than updating one;
			// FIRST_TIME is passed here, while the edit uploads pass LAST_TIME.
			uploader.uploadStart("pactdetail","Id", "","newForm", keys2, vaules2, 
					"pactdetail","数据提交中...", Const.FIRST_TIME);
			break;
		}
	}
	/**
	 * flag and mes are not inspected, so every upload response, new or edit, closes the screen.
	 * context must be an Activity for the cast to succeed.
	 */
	@Override
	public void uploadResponse(String flag, String mes) {
		((Activity) context).finish();
	}

	/**
	 * Creates the downloader with a callback that fills the views for typeId 4, 5 or 6, then
	 * starts the query. The callback reads typeId again and writes only into the views that
	 * buildForm bound for that type.
	 */
	public void getDatas() {
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> datas, String table) {

				// Responses for any other table, and empty result lists, leave the form untouched
				// and recordId unset.
				if (table.equals("pactdetail") && datas.size() > 0) {
					// Every row overwrites the same views and recordId, so with several matching
					// rows the last one in the list is what the form shows and what gets updated.
					for (SaveDatafieldsValue datafieldsValue : datas) {
						// 初始化表格信息
							if (Integer.parseInt(typeId) == 4) {
								chuzuYears.setText(datafieldsValue.GetFieldValue("chuzuyears"));
								dizeng.setText(datafieldsValue.GetFieldValue("dizeng"));
								xuyueDay.setText(datafieldsValue.GetFieldValue("xuyueDay"));
								chuzuLeixing.setText(datafieldsValue.GetFieldValue("chuzuleixing"));
								chuzuNannv.setText(datafieldsValue.GetFieldValue("chuzunannv"));
								ifZhuanzu.setText(datafieldsValue.GetFieldValue("ifzhuanzu"));
								ifGaizhuang.setText(datafieldsValue.GetFieldValue("ifgaizhuang"));
								qizuShijian.setText(datafieldsValue.GetFieldValue("qizushijian"));
								chuang.setText(datafieldsValue.GetFieldValue("chuang"));
								meiqizhao.setText(datafieldsValue.GetFieldValue("meiqizhao"));
								yigui.setText(datafieldsValue.GetFieldValue("yigui"));
								chouyouyanji.setText(datafieldsValue.GetFieldValue("chouyouyanji"));
								zhuozi.setText(datafieldsValue.GetFieldValue("zhuozi"));
								kongtiao.setText(datafieldsValue.GetFieldValue("kongtiao"));
								reshuiqi.setText(datafieldsValue.GetFieldValue("reshuiqi"));
								yizi.setText(datafieldsValue.GetFieldValue("yizi"));
								xiyiji.setText(datafieldsValue.GetFieldValue("xiyiji"));
								dianshiji.setText(datafieldsValue.GetFieldValue("dianshiji"));
								zujin.setText(datafieldsValue.GetFieldValue("zujin"));
								fukuanFangshi.setText(datafieldsValue.GetFieldValue("fukuanfangshi"));
								oneZujinDay.setText(datafieldsValue.GetFieldValue("onezujinday"));
								twoZujinDay.setText(datafieldsValue.GetFieldValue("twozujinday"));
								fangyaoShiDay.setText(datafieldsValue.GetFieldValue("fangyaoshiday"));
								yajin.setText(datafieldsValue.GetFieldValue("yajin"));
								weiyuejin.setText(datafieldsValue.GetFieldValue("weiyuejin"));
								yanwuZujin.setText(datafieldsValue.GetFieldValue("yanwuzujin"));
								weiyueYouxianqi.setText(datafieldsValue.GetFieldValue("weiyueyouxianqi"));
								// Saving this id lets the edit upload in case 4 address the same
								// row.
								recordId = datafieldsValue.GetFieldValue("id");
								// A stored flag that is not "" checks its box. Boxes are only ever
								// set to checked here, never cleared, so a box checked for an
								// earlier row stays checked.
								if (!datafieldsValue.GetFieldValue("canyin").equals("")) {
									canyinCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("yule").equals("")) {
									yuleCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("jingying").equals("")) {
									jingyingCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("weifa").equals("")) {
									weifaCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("wuye").equals("")) {
									wuyeCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("shuifei").equals("")) {
									shuifeiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("dianfei").equals("")) {
									dianfeiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("qifei").equals("")) {
									qifeiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("wangfei").equals("")) {
									wangfeiCheck.setChecked(true);
								}
								// Furniture boxes follow their quantity values: a non-empty stored
								// count, such as "2" for chuang, checks chuangCheck.
								if (!datafieldsValue.GetFieldValue("chuang").equals("")) {
									chuangCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("meiqizhao").equals("")) {
									meiqizhaoCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("yigui").equals("")) {
									yiguiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("chouyouyanji").equals("")) {
									chouyouyanjiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("zhuozi").equals("")) {
									zhuoziCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("kongtiao").equals("")) {
									kongtiaoCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("reshuiqi").equals("")) {
									reshuiqiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("yizi").equals("")) {
									yiziCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("xiyiji").equals("")) {
									xiyijiCheck.setChecked(true);
								}
								if (!datafieldsValue.GetFieldValue("dianshiji").equals("")) {
									dianshijiCheck.setChecked(true);
								}
							}
							if (Integer.parseInt(typeId) == 5) {
								// Area and price from the stored row replace the values prefilled
								// from the cache in bindSaleViews.
								fangMianji.setText(datafieldsValue.GetFieldValue("Etfangmianji"));
								fangJiage.setText(datafieldsValue.GetFieldValue("Etfangjiage"));
								cheku.setText(datafieldsValue.GetFieldValue("Etcheku"));//车库
								chekuJiage.setText(datafieldsValue.GetFieldValue("Etchekujiage"));//车库价格
								yuanzi.setText(datafieldsValue.GetFieldValue("Etyuanzi"));//院子
								yuanziJiage.setText(datafieldsValue.GetFieldValue("Etyuanzijiage"));//院子价格
								xianjinZhifu.setText(datafieldsValue.GetFieldValue("Etxianjinzhifu"));//现金支付
								fangdaiZhifu.setText(datafieldsValue.GetFieldValue("Etfangdaizhifu"));//房贷支付
								shoufuDuoshao.setText(datafieldsValue.GetFieldValue("Etshoufuduoshao"));//首付多少
								erciDuoshao.setText(datafieldsValue.GetFieldValue("Eterciduoshao"));//二次多少
								yanwuDuoshao.setText(datafieldsValue.GetFieldValue("Etyanwuduoshao"));//延误多少
								jiaoziliao.setText(datafieldsValue.GetFieldValue("Etjiaoziliao"));//交资料
								suishou.setText(datafieldsValue.GetFieldValue("Etsuishou"));//税收
								fangziliao.setText(datafieldsValue.GetFieldValue("Etfangziliao"));//房资料
								fuheYaoqiu.setText(datafieldsValue.GetFieldValue("Etfuheyaoqiu"));//符合要求
								weiyujine.setText(datafieldsValue.GetFieldValue("Etweiyujine"));//违约金额
								hetongXiaohuijin.setText(datafieldsValue.GetFieldValue("Ethetongxiaohuijin"));//毁约额度
								// The sale row's id becomes the update target for case 5.
								recordId = datafieldsValue.GetFieldValue("id");
								
								// Each stored "if" flag that is not "" checks the matching sale
								// box.
								if (!datafieldsValue.GetFieldValue("ifcheku").equals("")) {
									chekuCheck.setChecked(true);//车库
								}
								if (!datafieldsValue.GetFieldValue("ifyuanzi").equals("")) {
									yuanziCheck.setChecked(true);//院子
								}
								if (!datafieldsValue.GetFieldValue("ifercifukuan").equals("")) {
									ercifukuanCheck.setChecked(true);//二次付款
								}
								if (!datafieldsValue.GetFieldValue("ifyinhan").equals("")) {
									yinhanCheck.setChecked(true);//银行
								}
								if (!datafieldsValue.GetFieldValue("ifquanbufukuan").equals("")) {
									quanbufukuanCheck.setChecked(true);//全部付款
								}
								if (!datafieldsValue.GetFieldValue("ifxiaci").equals("")) {
									xiaciCheck.setChecked(true);//下次
								}
							}
							
							if (Integer.parseInt(typeId) == 6) {
								tudiBianhao.setText(datafieldsValue.GetFieldValue("Ettudibianhao"));
								xingming.setText(datafieldsValue.GetFieldValue("Etxingming"));
								qiandingShijian.setText(datafieldsValue.GetFieldValue("Etqiandingshijian"));
								chengbaoFangshi.setText(datafieldsValue.GetFieldValue("Etchengbaofangshi"));
								tudiYongtu.setText(datafieldsValue.GetFieldValue("Ettudiyongtu"));
								donglin.setText(datafieldsValue.GetFieldValue("Etdonglin"));
								nanlin.setText(datafieldsValue.GetFieldValue("Etnanlin"));
								xilin.setText(datafieldsValue.GetFieldValue("Etxilin"));
								beilin.setText(datafieldsValue.GetFieldValue("Etbeilin"));
								tudiXianzhuang.setText(datafieldsValue.GetFieldValue("Ettudixianzhuang"));
								tudiJiage.setText(datafieldsValue.GetFieldValue("Ettudijiage"));
								tudiFukuanFangshi.setText(datafieldsValue.GetFieldValue("Ettudifukuanfangshi"));
								houxuFukuanShijian.setText(datafieldsValue.GetFieldValue("Ethouxufukuanshijian"));
								yufukuanShijian.setText(datafieldsValue.GetFieldValue("Etyufukuanshijian"));
								jiaojieShijian.setText(datafieldsValue.GetFieldValue("Etjiaojieshijian"));
								suifeiChengdan.setText(datafieldsValue.GetFieldValue("Etsuifeichengdan"));
								tudiButie.setText(datafieldsValue.GetFieldValue("Ettudibutie"));
								gouhuShijian.setText(datafieldsValue.GetFieldValue("Etgouhushijian"));
								// The land row's id becomes the update target for case 6.
								recordId = datafieldsValue.GetFieldValue("id");
								if (!datafieldsValue.GetFieldValue("iftudizhuanrang").equals("")) {
									tudizhuangrangCheck.setChecked(true);
								}
							}
						}
					}
				}
		});
		// 按房屋id查询
		String condition = "houseid =" + changeHouseId;
		// For a changeHouseId of "42", the condition is "houseid =42". The callback accepts only
		// responses whose table is "pactdetail".
		mDownloadFromServerThird.downloadStart("pactdetail", condition, "pactdetail");
	}
}

/*
 * Binds a list of followed shops or followed services to rows of one shared item layout, and lets
 * the user unfollow a row after confirming in a dialog. listType picks the source: 1 reads
 * shopList, 2 reads serviceList, and any other value gives no rows. A confirmed unfollow sends a
 * modify request through an UploadToServer built by uploaderFor. When the reply arrives, that
 * wrapper stores the bean's current position in index and then hands the reply to uploadResponse.
 * uploadResponse reports the position through the registered deleteCallBack and shows a toast.
 */
package com.jalroLia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;

/**
 * The class implements UploadDataIf so that the wrapper listeners built in uploaderFor can forward
 * replies to its own uploadResponse.
 */
public class ServiceAndShopAdapter extends BaseAdapter implements UploadDataIf {

	private List<ScreenShopBean> shopList;
	private List<ServiceBean> serviceList;

	private Context context;
	/**
	 * Read by getCount, getItem and getView: 1 selects shops, 2 selects services, and any other
	 * value makes getCount return 0.
	 */
	private int listType = 0;

	private BitmapShowUtils imageLoader;

	/**
	 * When true, every row shows its delete button; when false, the button is GONE and its
	 * listener can never fire.
	 */
	private boolean showDelete = false;

	/**
	 * Position of the row whose unfollow reply arrived last. It is set from that row's place in its
	 * list when the reply arrives and reported to the callback on success.
	 */
	public int index = 0;

	/**
	 * The list references are kept as given and read on every getCount and getItem call. The list
	 * matching listType must be non-null, because its size() is called.
	 */
	public ServiceAndShopAdapter(Context context, List<ScreenShopBean> shopList,
			List<ServiceBean> serviceList, int listType, boolean showDelete) {
		this.shopList = shopList;
		this.serviceList = serviceList;
		this.context = context;
		this.listType = listType;
		this.showDelete = showDelete;
		imageLoader = new BitmapShowUtils(context);
	}

	@Override
	public int getCount() {
		switch (listType) {
		case 1:
			return shopList.size();
		case 2:
			return serviceList.size();
		default:
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		switch (listType) {
		case 1:
			return shopList.get(position);
		case 2:
			return serviceList.get(position);
		default:
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever a row above it is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.jalrolia_attention_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.deleteBtn);
			holder.shopView = (RelativeLayout) convertView
					.findViewById(R.id.rl_shopView);
			holder.sellText = (TextView) convertView.findViewById(R.id.tv_sell);
			holder.goodText = (TextView) convertView.findViewById(R.id.tv_good);
			holder.serviceView = (LinearLayout) convertView
					.findViewById(R.id.ll_serviceView);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.shopNameText = (TextView) convertView
					.findViewById(R.id.tv_shopName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility and listeners are set on every call, not only on inflation, because a
		// recycled row still carries the state of the item it showed before.
		holder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		if (listType == 1) {
			final ScreenShopBean shopBean = (ScreenShopBean) getItem(position);
			imageLoader.showImageLoaderBitmap(shopBean.getLogo(), holder.image);
			holder.nameText.setText(shopBean.getName());
			holder.shopView.setVisibility(View.VISIBLE);
			holder.sellText.setText("已接" + shopBean.getAcceptCount() + "单");
			holder.goodText.setText("好评率");
			holder.serviceView.setVisibility(View.GONE);
			// The listener captures this call's shopBean and replaces the one a recycled row held,
			// so a confirmed unfollow targets the item now shown.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setMessage("确认要取消关注？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This asks the server to set the follow record's state field to a
							// fixed value. The flag "deleteShop" tells uploadResponse which branch
							// to run.
							String[] key = { "state" };
							String[] value = { "-666" };
							List<String> list = Arrays.asList(key);
							List<String> valueList = Arrays.asList(value);
							uploaderFor(shopList, shopBean).uploadStart("Attention", "Id",
									shopBean.getAttID(),
									"listModifyForm",
									list, valueList, "deleteShop", "...", 0);
						}
					}).create().show();
				}
			});
		} else {
			// Only listType 2 reaches this branch, since for any type other than 1 or 2 getCount
			// returns 0 and no rows are requested.
			final ServiceBean serviceBean = (ServiceBean) getItem(position);
			imageLoader.showImageLoaderBitmap(serviceBean.getServeImage(),
					holder.image);
			holder.nameText.setText(serviceBean.getName());
			holder.shopView.setVisibility(View.GONE);
			holder.serviceView.setVisibility(View.VISIBLE);
			// Price and unit are joined as text; for example, nowPrice "30" and unit "/hour" give
			// "30/hour".
			holder.priceText.setText(serviceBean.getNowPrice()
					+ serviceBean.getUnit());
			holder.shopNameText.setText(serviceBean.getShopName());
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setMessage("确认要取消关注？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] key = { "state" };
							String[] value = { "-666" };
							List<String> list = Arrays.asList(key);
							List<String> valueList = Arrays.asList(value);
							// This sends the same request as the shop branch, but with the flag
							// "delete".
							uploaderFor(serviceList, serviceBean).uploadStart("Attention", "Id",
									serviceBean.getAttID(),
									"listModifyForm",
									list, valueList, "delete", "...", 0);
						}
					}).create().show();
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView nameText, sellText, goodText, priceText, shopNameText;
		private ImageView image, deleteButton;
		private RelativeLayout shopView;
		private LinearLayout serviceView;
	}

	/**
	 * Only the two unfollow flags are handled; replies with other flags are ignored. A response
	 * starting with "success" reports index to the callback and toasts success, and any other
	 * response toasts failure. The callback is skipped when index is -1, meaning the bean was no
	 * longer in its list.
	 */
	@Override
	public void uploadResponse(String response, String flag) {
		if (response.startsWith("success")) {
			if ("deleteShop".equals(flag)) {
				if (callback != null && index >= 0) {
					callback.onDeleteAtt(index);
				}
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			}
			if ("delete".equals(flag)) {
				if (callback != null && index >= 0) {
					callback.onDeleteAtt(index);
				}
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			}
		} else {
			if ("deleteShop".equals(flag) || "delete".equals(flag)) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private deleteCallBack callback;
	
	/**
	 * A new uploader is built for each request, and it looks up the bean's position only when the
	 * reply arrives. This keeps the position right if other rows were removed while the request
	 * was pending. For example, a bean at position 3 reports 2 if row 1 was removed in the
	 * meantime.
	 */
	private UploadToServer uploaderFor(final List<?> list, final Object bean) {
		return new UploadToServer(context, new UploadDataIf() {
			@Override
			public void uploadResponse(String response, String flag) {
				index = list.indexOf(bean);
				ServiceAndShopAdapter.this.uploadResponse(response, flag);
			}
		});
	}
	
	/**
	 * This registers the listener; without it, replies still show a toast but no caller learns
	 * which row to remove.
	 */
	public void getCallback(deleteCallBack callback){
		this.callback = callback;
	}
	
	/**
	 * Receives the list position of the unfollowed item, as found by indexOf when the reply
	 * arrived.
	 */
	public interface deleteCallBack{
		void onDeleteAtt(int index);
	}
}

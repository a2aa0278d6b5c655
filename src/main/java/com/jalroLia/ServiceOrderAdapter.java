/*
 * Binds a list of order beans into RecyclerView rows, each showing shop name, date, total, item
 * count and a nested non-scrolling list of the order's services. The viewMode given at
 * construction chooses between two sets of state labels and action buttons for the same state
 * codes. Clicks leave through one OnRecyclerViewListener: onItemClick gets the clicked view, whose
 * Integer tag holds the row index, while onClick gets the row index directly from the holder or
 * from a nested service row. Some actions skip the listener: they store ids in the application's
 * cacheValue map and pass a route string to TargetManager, or they show an AlertDialog.
 */
package com.jalroLia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.view.NoScrollListView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表adapter
 */

public class ServiceOrderAdapter extends RecyclerView.Adapter
{
	
	private Context context;
	private List<JalroLia_OrderBean> orders;
	/**
	 * One loader is created per adapter and shared by every nested OrderServiceItemAdapter to show
	 * service images.
	 */
	private BitmapShowUtils imageLoader;
	private TargetManager targetManager;
	/**
	 * Fixed at construction: 1 selects the buyer branch in onBindViewHolder, and any other value
	 * selects the seller branch.
	 */
	private int viewMode;
	/**
	 * May stay null, so each click handler checks it and a click does nothing until a listener is
	 * set.
	 */
	private OnRecyclerViewListener listener;
	/**
	 * Each click handler reads this field when clicked, not when bound, so a listener set after
	 * rows are bound still receives their clicks.
	 */
	MyApplication app;
	
	public void setOnRecyclerViewListener(OnRecyclerViewListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The list is kept by reference, and getItemCount and binding read it live, so after changing
	 * it the caller must notify the adapter for the rows to refresh.
	 */
	public ServiceOrderAdapter(List<JalroLia_OrderBean> orders, Context context, int viewMode)
	{
		this.orders = orders;
		this.context = context;
		this.viewMode = viewMode;
		imageLoader = new BitmapShowUtils(context);
		targetManager = new TargetManager();
		// The cast throws ClassCastException if the application object is not a MyApplication.
		app = (MyApplication) context.getApplicationContext();
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflating with a null parent drops the root layout params from the XML, so the next line
		// sets full width and wrap-content height explicitly.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jalrolia_myorder_main_item, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return new OrderViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		OrderViewHolder theHold = (OrderViewHolder) holder;
		// Stored so the holder's own onClick can report the row; it is overwritten on every bind,
		// so a recycled holder reports its newest row.
		theHold.position = position;
		theHold.shopNameText.setText(orders.get(position).getShopName());
		theHold.shopNameText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
		
		// The tag is the only row information onItemClick receives, since it is passed just the
		// view.
		theHold.button2Layout.setTag(Integer.valueOf(position));
		
		theHold.button2Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					listener.onItemClick(view);
				}
			}
		});
		
		// This replaces the holder listener set in the OrderViewHolder constructor, so a click on
		// the item view reaches onItemClick(view) rather than onClick(position).
		theHold.orderItemView.setTag(Integer.valueOf(position));
		theHold.orderItemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					listener.onItemClick(view);
				}
			}
		});
		
		theHold.createDateText.setText(orders.get(position).getCreatedate());
		theHold.allPriceText.setText("总计:" + orders.get(position).getAmount_payable() + "元");
		// The value is joined into the label, so an allCount of 3 shows as "合计3件".
		theHold.allCountText.setText("合计" + orders.get(position).getAllCount() + "件");
		// A fresh nested adapter is built on every bind and given this row's position, so a tap on
		// any of its service rows reports the order's index, not the service's.
		theHold.serviceList.setAdapter(new OrderServiceItemAdapter(orders.get(position).getServiceList(), position));
		
		theHold.button1Layout.setTag(Integer.valueOf(position));
		theHold.button2Layout.setTag(Integer.valueOf(position));
		// Holders are recycled, so the defaults captured in the holder are restored before the
		// switch. For example, a holder bound as buyer state "1" has red state text and a red
		// button; rebinding it for state "2" would keep that red without these resets.
		theHold.orderStateText.setTextColor(theHold.defaultStateTextColors);
		theHold.rightText1.setTextColor(theHold.defaultRightText1Colors);
		theHold.button1Layout.setBackgroundDrawable(theHold.defaultButton1Background);
		theHold.button1Layout.setVisibility(View.VISIBLE);
		// viewMode 1 shows the buyer's labels and actions; any other value shows the seller's for
		// the same state codes "1" to "8". A state outside that range matches no case and sets no
		// state text, button labels or listeners in this bind. A null state throws NullPointerException,
		// since switching on a String dereferences it.
		if (viewMode == 1)
		{
			switch (orders.get(position).getState())
			{
				case "1":
					theHold.orderStateText.setText("订单待付款");
					theHold.orderStateText.setTextColor(context.getResources().getColor(R.color.red));
					theHold.button1Layout.setBackgroundResource(R.color.red);
					theHold.rightText1.setTextColor(context.getResources().getColor(R.color.red));
					theHold.rightText1.setText("立即支付");
					theHold.rightText2.setText("取消订单");
					theHold.button2Layout.setVisibility(View.VISIBLE);
					// In this state both buttons go to onItemClick, so the listener tells pay from
					// cancel only by which view it receives.
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					theHold.button2Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "2":
					theHold.orderStateText.setText("订单进行中");
					theHold.rightText2.setText("申请退单");
					theHold.button2Layout.setVisibility(View.VISIBLE);
					theHold.rightText1.setText("催单");
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					theHold.button2Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// The order id reaches the next page only through app.cacheValue under
							// "orderid"; the map passed to judge is empty. The id is looked up at
							// click time, using the position captured at bind.
							app.cacheValue.put("orderid", orders.get(position).getId());
							HashMap<String, Object> hashMap = new HashMap<>();
							targetManager.judge(context, "goto:ReturnPage,freeForm", hashMap, null);
						}
					});
					break;
				case "3":
					theHold.orderStateText.setText("订单已完成");
					theHold.rightText1.setText("确认完成");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Only the positive button calls the listener, passing button1Layout,
							// whose tag holds the row index. The negative button has no callback
							// and just closes the dialog.
							AlertDialog dialog = new AlertDialog.Builder(context).setMessage("确认完成商家将会收到服务金额")
									.setNegativeButton("取消", null)
									.setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											if (listener != null)
											{
												listener.onItemClick(view);
											}
										}
									})
									.create();
							dialog.show();
						}
					});
					
					break;
				case "4":
					theHold.orderStateText.setText("订单待评价");
					theHold.rightText1.setText("评价订单");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							
							// Both the shop id and the order id are stored in cacheValue before
							// routing, and the map given to judge stays empty.
							app.cacheValue.put("shopid", orders.get(position).getShopID());
							app.cacheValue.put("orderid", orders.get(position).getId());
							HashMap<String, Object> hashMap = new HashMap<>();
							targetManager.judge(context, "goto:OrderMidComment,freeForm", hashMap, null);
							
						}
					});
					
					break;
				case "5":
					theHold.orderStateText.setText("未支付取消");
					theHold.rightText1.setText("再来一单");
					theHold.rightText2.setText("删除订单");
					theHold.button2Layout.setVisibility(View.VISIBLE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					theHold.button2Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "6":
					theHold.orderStateText.setText("订单结束");
					theHold.rightText1.setText("再来一单");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "7":
					theHold.orderStateText.setText("已付款");
					theHold.rightText1.setText("申请退单");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							app.cacheValue.put("orderid", orders.get(position).getId());
							HashMap<String, Object> hashMap = new HashMap<>();
							targetManager.judge(context, "goto:ReturnPage,freeForm", hashMap, null);
						}
					});
					
					break;
				case "8":
					theHold.orderStateText.setText("商家拒接订单");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.rightText1.setText("详情");
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Only informs the user: the dialog has a single button with no
							// callback, and the listener is not called.
							AlertDialog dialog = new AlertDialog.Builder(context).setMessage("商家拒接订单，支付的费用将退还到账户余额中，若有疑问请联系客服")
									.setNegativeButton("确定", null)
									.create();
							dialog.show();
							
						}
					});
					
					break;
				
			}
		} else
		{
			switch (orders.get(position).getState())
			{
				// A seller cannot act on an unpaid order, so both buttons are hidden and only the
				// red state text shows.
				case "1":
					theHold.orderStateText.setText("买家未付款");
					theHold.orderStateText.setTextColor(context.getResources().getColor(R.color.red));
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setVisibility(View.GONE);
					
					break;
				case "2":
					theHold.orderStateText.setText("订单进行中");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.rightText1.setText("确认服务已完成");
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "3":
					theHold.orderStateText.setText("订单已完成");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.rightText1.setText("详情");
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Only informs the seller: nothing is sent to the listener.
							AlertDialog dialog = new AlertDialog.Builder(context).setMessage(
									"订单已完成，等待买家确认或者三天后即可收到服务费用").setNegativeButton("确定", null).create();
							dialog.show();
							
						}
					});
					
					break;
				case "4":
					theHold.orderStateText.setText("未评价订单");
					theHold.rightText1.setText("提醒买家评价");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "5":
					theHold.orderStateText.setText("未支付取消");
					theHold.rightText1.setText("删除订单");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "6":
					theHold.orderStateText.setText("订单结束");
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setVisibility(View.GONE);
					break;
				case "7":
					theHold.orderStateText.setText("已付款");
					theHold.rightText1.setText("开始服务");
					theHold.rightText2.setText("拒单");
					// The only seller state with two buttons. Start and reject both go to
					// onItemClick, told apart by which layout is passed.
					theHold.button2Layout.setVisibility(View.VISIBLE);
					theHold.button1Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					theHold.button2Layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (listener != null)
							{
								listener.onItemClick(view);
							}
						}
					});
					
					break;
				case "8":
					theHold.orderStateText.setText("已拒单");
					theHold.orderStateText.setTextColor(context.getResources().getColor(R.color.red));
					theHold.button2Layout.setVisibility(View.GONE);
					theHold.button1Layout.setVisibility(View.GONE);
					
					break;
				
			}
		}
	}
	
	@Override
	public int getItemCount()
	{
		return orders.size();
	}
	
	/**
	 * Finds the child views once per inflated row and records the default colors and button
	 * background from the layout, so every bind can restore them.
	 */
	class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public RelativeLayout button1Layout;
		public RelativeLayout button2Layout;
		public View orderItemView;
		public TextView shopNameText;
		public TextView orderStateText;
		public NoScrollListView serviceList;
		public TextView createDateText;
		public TextView allPriceText;
		public TextView allCountText;
		public TextView rightText1;
		public TextView rightText2;
		public RelativeLayout clickLayout1;
		public RelativeLayout clickLayout2;
		public ColorStateList defaultStateTextColors;
		public ColorStateList defaultRightText1Colors;
		public Drawable defaultButton1Background;
		public int position;
		
		public OrderViewHolder(View itemView)
		{
			super(itemView);
			shopNameText = (TextView) itemView.findViewById(R.id.shopName);
			orderStateText = (TextView) itemView.findViewById(R.id.orderType);
			serviceList = (NoScrollListView) itemView.findViewById(R.id.orderServiceList);
			createDateText = (TextView) itemView.findViewById(R.id.createdate);
			allPriceText = (TextView) itemView.findViewById(R.id.allPrice);
			allCountText = (TextView) itemView.findViewById(R.id.allCount);
			button1Layout = (RelativeLayout) itemView.findViewById(R.id.rl_button1);
			button2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_button2);
			rightText1 = (TextView) itemView.findViewById(R.id.tv_right1);
			rightText2 = (TextView) itemView.findViewById(R.id.tv_right2);
			orderItemView = itemView.findViewById(R.id.itemView);
			clickLayout1 = (RelativeLayout) itemView.findViewById(R.id.clickview1);
			clickLayout2 = (RelativeLayout) itemView.findViewById(R.id.clickview2);
			// These are read from the freshly inflated layout before any bind changes them, so
			// they hold the XML defaults.
			defaultStateTextColors = orderStateText.getTextColors();
			defaultRightText1Colors = rightText1.getTextColors();
			defaultButton1Background = button1Layout.getBackground();
			// clickLayout1 and clickLayout2 report onClick(position) through this holder, but
			// onBindViewHolder replaces the item view's listener, so the item view's click ends up
			// in onItemClick.
			orderItemView.setOnClickListener(this);
			clickLayout1.setOnClickListener(this);
			clickLayout2.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view)
		{
			if (listener != null)
			{
				listener.onClick(position);
			}
		}
	}
	
	/**
	 * onItemClick receives the tapped view and must read the row index from its Integer tag;
	 * onClick receives the order's row index directly.
	 */
	public interface OnRecyclerViewListener
	{
		void onItemClick(View view);
		
		void onClick(int position);
	}
	
	/**
	 * Lists one order's services inside a row and reads the outer adapter's context, imageLoader
	 * and listener, which is why it is an inner class.
	 */
	public class OrderServiceItemAdapter extends BaseAdapter
	{
		private List<ServiceBean> services;
		/**
		 * The outer order row's index, reported on a service tap. Inside isEnabled, the parameter
		 * of the same name hides this field.
		 */
		private int position;
		
		public OrderServiceItemAdapter(List<ServiceBean> services, int position)
		{
			this.services = services;
			this.position = position;
		}
		
		@Override
		public int getCount()
		{
			// Throws NullPointerException if the order's service list is null.
			return services.size();
		}
		
		@Override
		public Object getItem(int i)
		{
			return services.get(i);
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// Marks every row as disabled, so the list's own item click does not fire; service
			// taps arrive only through the layout listener set in getView.
			return false;
		}
		
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}
		
		@Override
		public long getItemId(int i)
		{
			// Uses the index as the id, since services carry no stable id here.
			return i;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ViewHold theHold;
			// A null view means no recycled row is available, so the layout is inflated and its
			// children are cached in a ViewHold stored as the tag; a recycled row reuses that tag.
			if (view == null)
			{
				view = View.inflate(context, R.layout.jalrolia_myorder_item, null);
				theHold = new ViewHold();
				theHold.nameText = (TextView) view.findViewById(R.id.serviceName);
				theHold.priceText = (TextView) view.findViewById(R.id.servicePrice);
				theHold.image = (ImageView) view.findViewById(R.id.serviceImage);
				theHold.countText = (TextView) view.findViewById(R.id.serviceCount);
				theHold.layout = (RelativeLayout) view.findViewById(R.id.rl_myview);
				view.setTag(theHold);
			} else
			{
				theHold = (ViewHold) view.getTag();
			}
			ServiceBean serviceBean = ((ServiceBean) getItem(i));
			theHold.nameText.setText(serviceBean.getName());
			// The price is joined into the label, so a price of 12 shows as "12元", and a buy count
			// of 2 shows as "x 2".
			theHold.priceText.setText(serviceBean.getNowPrice() + "元");
			theHold.countText.setText("x " + serviceBean.getBuyCount());
			imageLoader.showImageLoaderBitmap(serviceBean.getServeImage(), theHold.image);
			// The listener is replaced on each getView, so a recycled row always reports the order
			// position of this adapter.
			theHold.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onClick(position);
					}
				}
			});
			
			return view;
		}
		
		public class ViewHold
		{
			private TextView nameText;
			private TextView priceText;
			private ImageView image;
			private TextView countText;
			private RelativeLayout layout;
		}
	}
	
}

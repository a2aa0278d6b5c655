/*
 * Shows WithdrawBean records in a RecyclerView in one of two modes chosen by the type given to the
 * constructor. onCreateViewHolder inflates one row layout and keeps its four text views in
 * WithdrawViewHolder, and onBindViewHolder fills them from the bean at the bound position. Type 1
 * lists withdrawals with a fixed title, a "+" amount and a destination text taken from
 * withdrawType. Any other type lists account movements, where withdrawType picks both the label
 * and whether the amount gets "+", "-" or no sign. The list is kept by reference, so the caller's
 * changes appear after a notify call.
 */
package com.jalroLia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter
{
	/**
	 * Backing list for every row; getItemCount returns its size, so it must not be null.
	 */
	private List<WithdrawBean> withdraws;
	private BitmapShowUtils bitmapUtils;
	class WithdrawViewHolder extends RecyclerView.ViewHolder
	{
		public TextView title, endDate, detail, price;
		public int position;

		public WithdrawViewHolder(View itemView)
		{
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.name);
			endDate = (TextView) itemView.findViewById(R.id.enddate);
			detail = (TextView) itemView.findViewById(R.id.tv_details);
			price = (TextView) itemView.findViewById(R.id.tv_price);
		}
	}

	public WithdrawAdapter(List<WithdrawBean> withdraws, Context context, int type)
	{
		this.withdraws = withdraws;
		this.type = type;
		bitmapUtils = new BitmapShowUtils(context);
	}

	/**
	 * Field initializers run before the constructor body, so this 0 is always replaced by the
	 * constructor's argument. A value of 1 selects withdrawal mode, and any other value selects
	 * ledger mode.
	 */
	private int type = 0;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The layout is inflated without a parent, which drops the root's layout params, so the
		// next line sets them so each row fills the width and wraps its height.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jalrolia_withdraw_item, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		RecyclerView.ViewHolder holder = new WithdrawViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		WithdrawViewHolder viewHolder = (WithdrawViewHolder) holder;

		viewHolder.position = position;
		if (type == 1)
		{
			viewHolder.title.setText("提现");
			// The amount is shown as the stored text with a prefix, e.g. cash "50" becomes "+50".
			viewHolder.price.setText("+" + withdraws.get(position).getCash());
			switch (withdraws.get(position).getWithdrawType())
			{
				case "1":
					viewHolder.detail.setText("提现到余额");
					break;
				case "2":
					viewHolder.detail.setText("提现到支付宝");
					break;
				case "3":
					viewHolder.detail.setText("提现到银行卡");
					break;
			}
			viewHolder.endDate.setText(withdraws.get(position).getEnddate());

		}
		else
		{
			viewHolder.title.setText("流水明细");
			viewHolder.endDate.setText(withdraws.get(position).getEnddate());

			// withdrawType must be non-null, since switching on a null String throws
			// NullPointerException. Codes 0, 2 and 4 add "+", and 1 and 3 add "-", e.g. "-20".
			// Codes 5 to 7 show cash exactly as stored.
			switch (withdraws.get(position).getWithdrawType())
			{
				case "0":
					viewHolder.detail.setText("账户充值");
					viewHolder.price.setText("+" + withdraws.get(position).getCash());
					break;
				case "1":
					viewHolder.detail.setText("账户提现");
					viewHolder.price.setText("-" + withdraws.get(position).getCash());
					break;
				case "2":
					viewHolder.detail.setText("巴中平台活动赠送");
					viewHolder.price.setText("+" + withdraws.get(position).getCash());
					break;
				case "3":
					viewHolder.detail.setText("服务消费");
					viewHolder.price.setText("-" + withdraws.get(position).getCash());
					break;
				case "4":
					viewHolder.detail.setText("服务收入");
					viewHolder.price.setText("+" + withdraws.get(position).getCash());
					break;
				case "5":
					viewHolder.detail.setText("代金券抵扣");
					viewHolder.price.setText(withdraws.get(position).getCash());
					break;
				case "6":
					viewHolder.detail.setText("收入提现到余额");
					viewHolder.price.setText(withdraws.get(position).getCash());
					break;
				case "7":
					viewHolder.detail.setText("拒单退款");
					viewHolder.price.setText(withdraws.get(position).getCash());
					break;
			}

		}

	}

	@Override
	public int getItemCount()
	{
		return withdraws.size();
	}
}

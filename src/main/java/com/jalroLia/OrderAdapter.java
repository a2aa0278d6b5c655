/*
 * Binds a list of order beans to rows that show the shop, the date, the total, the item count, a
 * nested list of the order's services, and up to two action buttons. getView reuses rows through a
 * holder. It picks button labels, colours, visibility and click handlers from the order's state
 * code and from the mode given to the constructor. Many buttons pass the tapped button view to a
 * single OnRecyclerViewListener, and that view's tag carries the order's position. Others store
 * ids in app.cacheValue and pass a target string to TargetManager, or show an AlertDialog. The
 * nested OrderServiceItemAdapter shares the outer context, image loader and listener, and reports
 * a tap on any service row as a tap on the enclosing order's position.
 */
package com.jalroLia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.view.NoScrollListView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read colours, build dialogs and call targetManager.judge; its
     * application context must be a MyApplication (see the constructor).
     */
    private Context context;

    /**
     * Held by reference, not copied; getCount and getItem read it on each call, so outside changes
     * to the list take effect on the next count or bind.
     */
    private List<JalroLia_OrderBean> orders;
    /**
     * Only the value 1 is tested; any other number, including 0, selects the second branch of
     * getView.
     */
    private int mode;
    /**
     * One loader per adapter, used by each nested service adapter that getView creates.
     */
    private BitmapShowUtils imageLoader;
    private TargetManager targetManager;
    /**
     * Its cacheValue receives order, shop and car ids just before targetManager.judge is called.
     */
    MyApplication app;

    public OrderAdapter(List<JalroLia_OrderBean> orders, Context context, int mode) {
        this.context = context;
        this.orders = orders;
        this.mode = mode;
        this.imageLoader = new BitmapShowUtils(context);
        targetManager = new TargetManager();
        // The cast throws ClassCastException if the application object is not a MyApplication.
        app = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list; nothing checks it.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when orders are inserted or removed.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private static class OrderItemHolder {
        public TextView shopNameView;
        public TextView typeView;
        public NoScrollListView serviceListView;
        public TextView dateView;
        public TextView priceView;
        public TextView countView;
        public RelativeLayout button1Layout;
        public RelativeLayout button2Layout;
        public TextView rightText1;
        public TextView rightText2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        // Null means there is no row to reuse: inflate one with no parent and attach a fresh
        // holder as its tag. A reused row always carries the OrderItemHolder tag set on this path.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.jalrolia_myorder_main_item, null);
            holder = new OrderItemHolder();
            holder.shopNameView = (TextView) convertView.findViewById(R.id.shopName);
            holder.typeView = (TextView) convertView.findViewById(R.id.orderType);
            holder.serviceListView = (NoScrollListView) convertView.findViewById(R.id.orderServiceList);
            holder.dateView = (TextView) convertView.findViewById(R.id.createdate);
            holder.priceView = (TextView) convertView.findViewById(R.id.allPrice);
            holder.countView = (TextView) convertView.findViewById(R.id.allCount);

            holder.button1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_button1);
            holder.button2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_button2);

            holder.rightText1 = (TextView) convertView.findViewById(R.id.tv_right1);
            holder.rightText2 = (TextView) convertView.findViewById(R.id.tv_right2);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        // order is captured by the click listeners. Because the listeners are replaced on every
        // bind, a tap acts on the order currently shown, not on the one first bound to a recycled
        // row.
        JalroLia_OrderBean order = (JalroLia_OrderBean) getItem(position);

        holder.shopNameView.setText(order.getShopName());
        holder.dateView.setText(order.getCreatedate());
        // Values are appended as given: an amount of 99.00 and a count of 3 show as 总计:99.00元 and
        // 合计3件, and a null getter result prints as the text null.
        holder.priceView.setText("总计:" + order.getAmount_payable() + "元");
        holder.countView.setText("合计" + order.getAllCount() + "件");

        // A new nested adapter on each bind, given this order's position so that taps on its rows
        // can be reported as taps on this order.
        OrderServiceItemAdapter adapter = new OrderServiceItemAdapter(order.getServiceList(), position);
        holder.serviceListView.setAdapter(adapter);
        // Each button's tag is the boxed order position, and listeners that receive the button
        // view through onItemClick can read it back with getTag().
        holder.button1Layout.setTag(position);
        holder.button2Layout.setTag(position);

        // mode 1: buyer's view of the order; otherwise the merchant's view
        if (mode == 1) {

            // Switching on a String throws NullPointerException if the state is null. A state
            // outside 1 to 8 matches no case, so the label, texts, visibility and handlers stay as
            // the reused row last had them.
            switch (order.getState()) {
                case "1"://待付款
                    holder.typeView.setText("订单待付款");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.red));

                    holder.button1Layout.setBackgroundResource(R.color.red);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.red));

                    // Each case sets the visibility of both buttons, because a reused row may
                    // still show the buttons of the state it was last bound to.
                    holder.button2Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setVisibility(View.VISIBLE);

                    holder.rightText1.setText("立即支付");
                    holder.rightText2.setText("取消订单");

                    // Pay and cancel both pass their own view to the listener; both tags hold the
                    // same position, so only the view itself tells the two actions apart.
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });

                    holder.button2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "2"://服务进行中
                    holder.typeView.setText("订单进行中");

                    holder.rightText2.setText("申请退单");
                    holder.rightText1.setText("催单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));

                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    // Passed to the listener with the tapped button, whose tag holds the order
                    // position.
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });

                    holder.button2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order id must be in cacheValue before judge runs, because para
                            // is passed empty and carries nothing.
                            app.cacheValue.put("orderid", order.getId());
                            HashMap<String, Object> para = new HashMap<String, Object>();
                            targetManager.judge(context , "goto:ReturnPage,freeForm", para, null);
                        }
                    });
                    break;
                case "3"://已完成
                    holder.typeView.setText("订单已完成");
                    holder.rightText1.setText("确认完成");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first. Only the positive button calls the
                            // listener, and it passes the outer button view v so that its position
                            // tag is still available. The negative button just closes the dialog.
                            new AlertDialog.Builder(context)
                                    .setMessage("确认完成商家将会收到服务金额")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (listener != null) {
                                                listener.onItemClick(v);
                                            }
                                        }
                                    })
                                    .create().show();

                        }
                    });

                    break;
                case "4"://待评价
                    holder.typeView.setText("订单待评价");
                    holder.rightText1.setText("评价订单");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shop, order and car ids go into cacheValue under fixed keys before
                            // judge is called with the OrderMidComment target string and an empty
                            // para.
                            app.cacheValue.put("shopid", order.getShopID());
                            app.cacheValue.put("orderid", order.getId());
                            app.cacheValue.put("carid", order.getCarID());
                            HashMap<String, Object> para= new HashMap<String, Object>();//传递到后台面的参数封装在para中
                            targetManager.judge(context, "goto:OrderMidComment,freeForm", para, null);
                        }
                    });
                    break;
                case "5"://未支付取消
                    holder.typeView.setText("未支付取消");

                    holder.rightText2.setText("删除订单");
                    holder.rightText1.setText("再来一单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    // Reorder and delete both go to the listener with their own view, as in state
                    // 1.
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    holder.button2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "6"://订单结束
                    holder.typeView.setText("订单结束");
                    holder.rightText1.setText("再来一单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    // Only the reorder button shows in this state.
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "7"://已付款
                    holder.typeView.setText("已付款");
                    holder.rightText1.setText("申请退单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.GONE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same jump as the state 2 refund handler: the order id goes into
                            // cacheValue, then judge is called with the ReturnPage target.
                            app.cacheValue.put("orderid", order.getId());
                            HashMap<String, Object> para = new HashMap<String, Object>();
                            targetManager.judge(context , "goto:ReturnPage,freeForm", para, null);
                        }
                    });
                    break;
                case "8"://拒接订单
                    holder.typeView.setText("商家拒接订单");
                    holder.rightText1.setText("详情");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.gray_text_l));
                    holder.button1Layout.setBackgroundResource(R.color.black);
                    holder.rightText1.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An information-only dialog; its single button closes it, and neither
                            // the listener nor cacheValue is touched.
                            new AlertDialog.Builder(context)
                                    .setMessage("商家拒接订单，支付的费用将退还到账户余额中，若有疑问请联系客服")
                                    .setNegativeButton("确定", null)
                                    .create().show();
                        }
                    });
                    break;
            }
        } else {

            // Merchant branch: the same state codes with different labels; states 1, 6 and 8 show
            // no buttons at all.
            switch (order.getState()) {
                case "1"://待付款
                    holder.typeView.setText("买家未付款");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.red));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.GONE);
                    break;
                case "2"://服务进行中
                    holder.typeView.setText("订单进行中");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.rightText1.setText("确认服务已完成");
                    // Passed to the listener with the tapped button view.
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "3"://已完成
                    holder.typeView.setText("订单已完成");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.rightText1.setText("详情");
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An information dialog only; no listener call.
                            new AlertDialog.Builder(context)
                                    .setMessage("订单已完成，等待买家确认或者三天后即可收到服务费用")
                                    .setNegativeButton("确定", null)
                                    .create().show();
                        }
                    });

                    break;
                case "4"://待评价
                    holder.typeView.setText("未评价订单");
                    holder.rightText1.setText("提醒买家评价");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "5"://未支付取消
                    holder.typeView.setText("未支付取消");
                    holder.rightText1.setText("删除订单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "6"://订单结束
                    holder.typeView.setText("订单结束");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.GONE);

                    break;
                case "7"://已付款
                    holder.typeView.setText("已付款");
                    holder.rightText1.setText("开始服务");
                    holder.rightText2.setText("拒单");

                    holder.typeView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.button2Layout.setVisibility(View.VISIBLE);
                    holder.button1Layout.setVisibility(View.VISIBLE);
                    // Start service and refuse both go to the listener with their own view; both
                    // tags hold the same position.
                    holder.button1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    holder.button2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v);
                            }
                        }
                    });
                    break;
                case "8"://拒接订单
                    holder.typeView.setText("已拒单");
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.red));
                    holder.button2Layout.setVisibility(View.GONE);
                    holder.button1Layout.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Null until setOnRecyclerViewListener is called. Each handler that forwards checks for null,
     * so such taps do nothing until then, while dialogs and cacheValue jumps still work.
     */
    private OnRecyclerViewListener listener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.listener = onRecyclerViewListener;
    }

    /**
     * onItemClick receives an action button whose tag is the order position. onClick receives the
     * order position directly when one of that order's service rows is tapped.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(View v);

        void onClick(int position);
    }

    /**
     * Non-static, so it reads the outer context, imageLoader and listener; getView creates one on
     * each order bind.
     */
    public class OrderServiceItemAdapter extends BaseAdapter {
        private List<ServiceBean> services;
        private int orderPosition;

        public OrderServiceItemAdapter(List<ServiceBean> services, int orderPosition) {
            this.services = services;
            this.orderPosition = orderPosition;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every row reports itself disabled, so the nested list does no item selection or item
         * clicks, and taps arrive only through rootView's own listener below.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // Throws NullPointerException if the order's service list is null.
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row view cache stored in the row's tag, the same as OrderItemHolder.
         */
        public class ViewHold {
            private RelativeLayout rootView;
            private TextView nameView;
            private TextView priceView;
            private TextView countView;
            private ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold mViewHolder;
            // Inflates and caches the views only for a new row; a reused row returns its ViewHold
            // from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.jalrolia_myorder_item, null);
                mViewHolder = new ViewHold();
                mViewHolder.nameView = (TextView) convertView.findViewById(R.id.serviceName);
                mViewHolder.priceView = (TextView) convertView.findViewById(R.id.servicePrice);
                mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.serviceImage);
                mViewHolder.countView = (TextView) convertView.findViewById(R.id.serviceCount);
                mViewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_myview);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHold) convertView.getTag();
            }

            ServiceBean currentBean = (ServiceBean) getItem(position);

            mViewHolder.nameView.setText(currentBean.getName());
            // A price of 30 and a buy count of 2 show as 30元 and x 2.
            mViewHolder.priceView.setText(currentBean.getNowPrice() + "元");
            mViewHolder.countView.setText("x " + currentBean.getBuyCount());
            // Image loading goes to the outer imageLoader with the service's image value and this
            // row's ImageView.
            imageLoader.showImageLoaderBitmap(currentBean.getServeImage(), mViewHolder.imageView);
            // Every service row reports orderPosition, not its own position, so the listener
            // learns which order was tapped but not which service.
            mViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(orderPosition);
                    }
                }
            });
            return convertView;
        }
    }

}

/*
 * Two-level category picker. The top grid lists parent categories parsed from the "list" extra,
 * and picking one fetches its child categories into the second grid. The chosen parent id, child
 * id and parent title are fields shared by the click handlers and the download callback. The OK
 * button returns them only when both ids are set. With type "1" the screen starts from an earlier
 * choice, loading that parent's children with the earlier child marked. Each request remembers the
 * parent id it was sent for, so a reply that arrives after the user has picked another parent is
 * dropped.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.CircleImageView;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class classifyChooseActivity extends Activity
{
	private BitmapShowUtils bitmapUtils;
	private TargetManager targetManager;
	private ImageView backImg;
	private NoScrollGridView mainGrid, secGrid;
	private TextView okView;
	private oClassifydapter oAdapter;
	private tClassifydapter tAdapter;
	/**
	 * An empty string means nothing is chosen; OK needs both ids non-empty, and className holds
	 * the chosen parent's title.
	 */
	private String oClassifyID = "", tClassifyID = "", className = "";
	/**
	 * Overwritten from the intent in onCreate; "1" means restore an earlier choice.
	 */
	public String type = "2";
	private List<classifyBean> oClassifyList = new ArrayList<>();
	private List<classifyBean> tClassifyList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalrolia_shop_classify);
		bitmapUtils = new BitmapShowUtils(this);
		targetManager = new TargetManager();

		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mainGrid = (NoScrollGridView) findViewById(R.id.gridView_main);
		secGrid = (NoScrollGridView) findViewById(R.id.gridView_sec);

		okView = (TextView) findViewById(R.id.tv_ok);
		okView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (TextUtils.isEmpty(oClassifyID) || TextUtils.isEmpty(tClassifyID))
				{
					Toast.makeText(classifyChooseActivity.this, "请选择分类类型", Toast.LENGTH_LONG).show();
				}
				else
				{
					setResult(RESULT_OK, new Intent().putExtra("oClassifyID", oClassifyID).putExtra("tClassifyID", tClassifyID).putExtra("name", className));
					finish();
				}
			}
		});

		type = getIntent().getStringExtra("type");

		if (type.equals("1"))
		{
			oClassifyID = getIntent().getStringExtra("oClassifyID");
			tClassifyID = getIntent().getStringExtra("tClassifyID");
			className = getIntent().getStringExtra("name");

			// This runs before oClassifyList is parsed, which is fine because the callback only
			// touches tClassifyList.
			getClassify();
		}

		// This local shares its name with the String field type and hides it for the rest of
		// onCreate only; getClassify's callback still reads the field.
		Type type = new TypeToken<List<classifyBean>>()
		{
		}.getType();

		oClassifyList = new Gson().fromJson(getIntent().getStringExtra("list"), type);

		oAdapter = new oClassifydapter();
		mainGrid.setAdapter(oAdapter);
		mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Tapping the current parent does nothing. A new parent clears the child id, so OK
				// stays blocked until a child is picked, and every entry whose id matches is
				// marked.
				if (!oClassifyID.equals(oClassifyList.get(position).getClassifyID()))
				{
					oClassifyID = oClassifyList.get(position).getClassifyID();
					className = oClassifyList.get(position).getClassifyTitle();
					tClassifyID = "";

					for (int i = 0; i < oClassifyList.size(); i++)
					{
						oClassifyList.get(i).setCheck(false);

						if (oClassifyID.equals(oClassifyList.get(i).getClassifyID()))
						{
							oClassifyList.get(i).setCheck(true);
						}
					}

					oAdapter.notifyDataSetChanged();

					// The old child grid stays visible until this request's reply replaces it.
					getClassify();
				}
			}
		});
	}

	public void getClassify()
	{
		// Captures the parent id this request is for, e.g. the user taps A then B, A's reply sees
		// requestID A differ from oClassifyID B and is ignored.
		final String requestID = oClassifyID;
		DownloadFromServerThird downloader = new DownloadFromServerThird(this, new DownloadDataIf()
		{
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String form)
			{
				if (form.equals("ServiceCategory") && TextUtils.equals(requestID, oClassifyID))
				{
					if (data != null)
					{
						// A null or empty reply leaves the previous child list as it was.
						if (data.size() > 0)
						{
							tClassifyList.clear();
							for (int i = 0; i < data.size(); i++)
							{
								classifyBean cbean = new classifyBean();
								String classifyID = data.get(i).GetFieldValue("Id");
								String classifyTitle = data.get(i).GetFieldValue("CategoryName");
								String classifyImage = data.get(i).GetFieldValue("icon");

								// Only in restore mode is the earlier child pre-checked; after the
								// user changes parent, tClassifyID is "" and nothing matches.
								if(type.equals("1")&&!TextUtils.isEmpty(tClassifyID)&&tClassifyID.equals(classifyID))
								{
									cbean.setCheck(true);
								}

								cbean.setClassifyID(classifyID);
								cbean.setClassifyTitle(classifyTitle);
								cbean.setClassifyImage(classifyImage);
								tClassifyList.add(cbean);
							}

							// The adapter is created once and reused, while the adapter and click
							// listener are set again on every accepted reply.
							if (tAdapter == null)
							{
								tAdapter = new tClassifydapter();
							}
							secGrid.setAdapter(tAdapter);
							secGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
								{
									// Same single-select rule as the parent grid: a repeat tap is
									// ignored, otherwise only matching entries are checked.
									if (!tClassifyID.equals(tClassifyList.get(position).getClassifyID()))
									{
										tClassifyID = tClassifyList.get(position).getClassifyID();

										for (int i = 0; i < tClassifyList.size(); i++)
										{
											tClassifyList.get(i).setCheck(false);

											if (tClassifyID.equals(tClassifyList.get(i).getClassifyID()))
											{
												tClassifyList.get(i).setCheck(true);
											}
										}

										tAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				}
			}
		});

		// The filter text is " parentId=" followed by the current parent id, e.g. " parentId=12".
		// "ServiceCategory" is the form name that the callback's check expects.
		downloader.downloadStart("ServiceCategory", " parentId=" + oClassifyID, "ServiceCategory");
	}

	/**
	 * Draws the child list. A checked entry shows the point view and a deep blue name, and all
	 * others hide the point and use black.
	 */
	public class tClassifydapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return tClassifyList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return tClassifyList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHold holder;
			// A recycled row keeps its holder in the tag, so the views are looked up only when a
			// row is first inflated.
			if (convertView == null)
			{
				convertView = View.inflate(classifyChooseActivity.this, R.layout.jalrolia_main_classify, null);
				holder = new ViewHold();
				holder.point = (CircleImageView) convertView.findViewById(R.id.point);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHold) convertView.getTag();
			}

			classifyBean item = (classifyBean) getItem(position);

			// The icon is loaded again on each bind because a recycled row may still show the
			// previous item's image.
			bitmapUtils.showImageLoaderBitmap(item.getClassifyImage(), holder.iv_icon);

			holder.name.setText(item.getClassifyTitle());

			if (item.isCheck())
			{
				holder.point.setVisibility(View.VISIBLE);
				holder.name.setTextColor(getResources().getColor(R.color.deep_blue));
			}
			else
			{
				holder.point.setVisibility(View.GONE);
				holder.name.setTextColor(getResources().getColor(R.color.black));
			}

			return convertView;
		}

		public class ViewHold
		{
			public CircleImageView point;
			public CircleImageView iv_icon;
			public TextView name;
		}
	}

	/**
	 * Draws the parent list with the same layout and selection colours as the child adapter; only
	 * its holder types the icon as a plain ImageView.
	 */
	public class oClassifydapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return oClassifyList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return oClassifyList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHold holder;
			if (convertView == null)
			{
				convertView = View.inflate(classifyChooseActivity.this, R.layout.jalrolia_main_classify, null);
				holder = new ViewHold();
				holder.point = (CircleImageView) convertView.findViewById(R.id.point);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHold) convertView.getTag();
			}

			classifyBean item = (classifyBean) getItem(position);

			bitmapUtils.showImageLoaderBitmap(item.getClassifyImage(), holder.iv_icon);

			holder.name.setText(item.getClassifyTitle());

			if (item.isCheck())
			{
				holder.point.setVisibility(View.VISIBLE);
				holder.name.setTextColor(getResources().getColor(R.color.deep_blue));
			}
			else
			{
				holder.point.setVisibility(View.GONE);
				holder.name.setTextColor(getResources().getColor(R.color.black));
			}

			return convertView;
		}

		public class ViewHold
		{
			public CircleImageView point;
			public ImageView    iv_icon;
			public TextView name;
		}
	}
}

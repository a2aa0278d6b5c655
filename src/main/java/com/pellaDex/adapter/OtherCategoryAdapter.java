/*
 * Lists second-level categories; each row shows the category name above a non-scrolling grid of
 * its third-level categories. The two lists are parallel: row i of secondCategories pairs with
 * entry i of thirdCategories, and only the first list sets the row count. When the adapter is
 * built, it loads a DefineForm from SQLite by form name. Tapping a grid cell fills that form's
 * transfer-parameter template with the tapped category's fields and hands the form's target to
 * TargetManager.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonia.base.bean.CategoryBean;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他类目列表
 */
public class OtherCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryBean> secondCategories;
	/**
	 * Must hold at least as many lists as secondCategories has entries, since getView indexes both
	 * by the same position.
	 */
	private List<List<CategoryBean>> thirdCategories;
	private SQLite sqlite;
	private DefineForm defineForm;
	private TargetManager targetManager;

	public List<List<CategoryBean>> getThirdCategory() {
		return thirdCategories;
	}

	public CategoryBean getSecondCategory(int position) {
		return secondCategories.get(position);
	}

	public List<CategoryBean> getThirdCategory(int position) {
		return thirdCategories.get(position);
	}

	/**
	 * Replaces both lists without calling notifyDataSetChanged, so the caller decides when the
	 * list redraws.
	 */
	public void setOtherCategory(List<CategoryBean> secondCategory,
			List<List<CategoryBean>> thirdCategory) {
		this.secondCategories = secondCategory;
		this.thirdCategories = thirdCategory;
	}

	/**
	 * Takes the third-level lists before the second-level list, the reverse of the order in
	 * setOtherCategory.
	 */
	public OtherCategoryAdapter(Context context,
			List<List<CategoryBean>> thirdCategory,
			List<CategoryBean> secondCategory, String formName) {
		this.context = context;
		this.thirdCategories = thirdCategory;
		this.secondCategories = secondCategory;

		sqlite = new SQLite(context);
		// Read once here; a null result makes every grid click do nothing.
		defineForm = sqlite.getDefineFormData(formName);
		targetManager = new TargetManager();
	}

	@Override
	public int getCount() {
		return secondCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return secondCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OtherCategoryViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new OtherCategoryViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_other_category, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.thirdGrid = (NoScrollGridView) convertView
					.findViewById(R.id.gv_third_category);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OtherCategoryViewHolder) convertView.getTag();
		}
		CategoryBean secondCategory = getSecondCategory(position);
		viewHolder.nameText.setText(secondCategory.getName());

		final List<CategoryBean> thirdCategoryList = getThirdCategory(position);
		// A fresh grid adapter and click listener are attached on each bind, so a recycled grid
		// always reflects the current row's list.
		ThirdCategoryAdapter mAdapter = new ThirdCategoryAdapter(context,
				thirdCategoryList);
		viewHolder.thirdGrid.setAdapter(mAdapter);
		viewHolder.thirdGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Here position is the tapped cell in the grid, shadowing the row position, and it
			// indexes the thirdCategoryList captured for this row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String target = "", transferParams = "";
				if (defineForm != null) {
					target = defineForm.getTarget();
					if (!TextUtils.isEmpty(target)) {
						transferParams = defineForm.getTransferParams();
						SaveDatafieldsValue save = new SaveDatafieldsValue();
						// The tapped category's id, icon, parent id, name and level are stored
						// under the CategoryBean key names for the formatter to substitute into
						// transferParams.
						save.SetFieldValue(CategoryBean.ID,
								thirdCategoryList.get(position).getId());
						save.SetFieldValue(CategoryBean.ICON,
								thirdCategoryList.get(position).getIcon());
						save.SetFieldValue(CategoryBean.PARENT_ID,
								thirdCategoryList.get(position).getParentID());
						save.SetFieldValue(CategoryBean.NAME,
								thirdCategoryList.get(position).getName());
						save.SetFieldValue(CategoryBean.LEVEL,
								thirdCategoryList.get(position).getLevel());
						transferParams = AnalyzeTransferParamsUtils.formatter(
								context, transferParams, save);
					}
				}
				// An empty or missing target skips navigation; otherwise the formatted string is
				// passed under the key transferParams.
				if (!TextUtils.isEmpty(target)) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("transferParams", transferParams);
					targetManager.judge(context, target, params, null);
				}

			}
		});

		return convertView;
	}

	class OtherCategoryViewHolder {
		private TextView nameText;
		private NoScrollGridView thirdGrid;
	}
}

/*
 * Adds a search bar above the ListForm list and feeds its text into the list query. addTopForm
 * inflates the bar, colors it from the "searchbar" attribute when one is set, and wires the back
 * and search buttons. A search click clears isFirstSearch and calls getDataMethod, and
 * setDownLoadStartAttribute supplies the input text as indistinctSearch.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

public class SearchForm extends ListForm {

	private LinearLayout searchBarLayout;
	private ImageView backButton;
	private AutoCompleteTextView searchInput;
	private TextView searchButton;
	
	private AttributeBean searchAttribute;
	@Override
	protected void addTopForm(LinearLayout topLayout) {
		// The flag starts true and is cleared only by a search click; onDestroy sets it back to
		// true.
		isFirstSearch = true;
		searchBarLayout = (LinearLayout) LayoutInflaterUtils.actView(context,
				R.layout.listform_searchfields);
		searchAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName,
				"searchform", "searchbar");
		if(searchAttribute != null&& !TextUtils.isEmpty(searchAttribute.getBackGround())){
			// Color.parseColor throws IllegalArgumentException if the configured background string
			// is not a valid color.
			int backgroundColor = Color.parseColor(searchAttribute.getBackGround());
			searchBarLayout.setBackgroundColor(backgroundColor);
		}
		backButton = (ImageView) searchBarLayout.findViewById(R.id.backLL);
		searchInput = (AutoCompleteTextView) searchBarLayout.findViewById(R.id.searchAotuTextView);
		searchButton = (TextView) searchBarLayout.findViewById(R.id.searchTV);
		
		listFormLL.addView(searchBarLayout);
		initListener();
	}
	
	
	/** 设置返回和搜索按钮的点击事件 */
	private void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					((Activity) context).finish();
					// After finishing the activity, drops the last entry of MyApp.DeleteActivity.
					MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() -1);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				isFirstSearch = false;
				getDataMethod();
			}
		});
	}

	@Override
	protected void setDownLoadStartAttribute() {
		// All spaces are removed, so "red shoe" is searched as "redshoe". Tabs and other
		// whitespace are kept.
		indistinctSearch = searchInput.getText().toString().replaceAll(" ", "");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFirstSearch = true;
	}


	@Override
	protected void setAttribute() {
		super.setAttribute();
		searchAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName,
				"searchform", "searchbar");
		if(searchAttribute != null&& !TextUtils.isEmpty(searchAttribute.getBackGround())){
			int backgroundColor = Color.parseColor(searchAttribute.getBackGround());
			searchBarLayout.setBackgroundColor(backgroundColor);
		}
	}
}

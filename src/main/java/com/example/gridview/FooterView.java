/*
 * Footer cell for the product grid with three display states: status 2 shows the progress bar with
 * a loading label, 4 hides it with a no-more-data label, and any other value falls back to the
 * tap-to-load-more label.
 */
package com.example.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.idol.R;

/**
 * 商品网格最后一格：1 可加载更多，2 正在加载，4 没有更多数据
 */
public class FooterView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;
	private int status = 1;

	public FooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.shop1_footer, this);
		setId(R.id.foot_view_layout);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		textView = (TextView) findViewById(R.id.footview_text);
		// Runs setStatus so the views match the initial status of 1; this must come after both
		// child views are found, because setStatus touches them.
		setStatus(1);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case 2:
			progressBar.setVisibility(View.VISIBLE);
			textView.setText("正在加载...");
			break;
		case 4:
			progressBar.setVisibility(View.GONE);
			textView.setText("没有更多了");
			break;
		default:
			progressBar.setVisibility(View.GONE);
			textView.setText("点击加载更多");
			break;
		}
	}
}

/*
 * Shows one artist's items in a paged grid. The artist name and a background picture URL come from
 * the launching intent. The picture is fetched by an AsyncTask and set as the header's background,
 * while DataLoader fetches pages of item maps using the "page" and "mingxingName" entries of
 * loaderMap. Each successful page is appended to the shared list, padded with null entries for the
 * footer, and the adapter is refreshed. Reaching the end of the grid while idle, or tapping the
 * footer, requests the next page, and the footer status guards both paths: 2 while a request runs,
 * 1 after a failure, 4 when there is no more data.
 */
package com.example.idol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gridview.DataLoader;
import com.example.gridview.GridviewAdapter;
import com.example.idol.db.DBManager;
import com.example.idol.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shop01Activity extends Activity implements DataLoader.OnCompletedListener
														,View.OnClickListener{

	private GridviewAdapter adapter;
	private GridView gridview;
	private DBManager manager;
	
	private String mingxingName, pictureUrl;
	
	private TextView textMingxingName;
	private ImageView wodeImageView;
	private RelativeLayout layout;
	
	private LinearLayout layout_back;
	
	private DataLoader loader;
	private HashMap<String, String> loaderMap;
	
	/**
	 * Number of the last page requested; the first load in onCreate asks for page 1.
	 */
	private int page = 1;
	/**
	 * Backs the adapter directly, so changes show after notifyDataSetChanged; its tail may hold
	 * null placeholders.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * The scroll listener only loads more while this is false.
	 */
	private boolean isLoadFinished;
	
	/**
	 * Built here so that the map already exists when onCreate fills it.
	 */
	public Shop01Activity() {
		loaderMap = new HashMap<String, String>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        		 	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shopview_01);
		
		manager = new DBManager(getApplicationContext());

		Intent intent = getIntent();
		mingxingName = intent.getStringExtra("artistName");
		pictureUrl = intent.getStringExtra("Picture");
		
		gridview = (GridView) findViewById(R.id.grid_shop1);
		
		initView();
		
		// The adapter must exist before the first load completes, because onCompletedSucceed and
		// onCompletedFailed call it.
		initGridView();
		
		loaderMap.put("page", page + "");
		loaderMap.put("mingxingName", mingxingName);
		loader = new DataLoader(this);
		loader.setOnCompletedListerner(this);
		loader.startLoading(loaderMap);
		
		

	}

	private void initView() {
		textMingxingName = (TextView) findViewById(R.id.text_shop1_title);
		textMingxingName.setText(mingxingName);
		
		layout = (RelativeLayout) findViewById(R.id.layout_shop1);
		loadImage();
		
		wodeImageView = (ImageView) findViewById(R.id.image_shop1_wode);
		wodeImageView.setOnClickListener(this);
		
		layout_back = (LinearLayout) findViewById(R.id.layout_shop1_back);
		layout_back.setOnClickListener(this);
	}

	/**
	 * Fetches the bitmap for the first URL argument off the main thread, then sets it as the
	 * header layout's background back on the main thread.
	 */
	@SuppressLint("NewApi")
	private class LoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return HttpUtils.getNetWorkBitmap(params[0]);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			layout.setBackground(new BitmapDrawable(result));
		}
		
	}
	
	private void loadImage() {
		LoadTask task = new LoadTask();
		task.execute(new String[]{pictureUrl});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A footer tap loads only when the status is 1, so a tap during a running request (2) or
		// after the end (4) does nothing.
		case R.id.foot_view_layout:
			if (adapter != null) {
				if (adapter.getFooterView().getStatus() == 1) {
					loadMoreData();
				}
			}
			break;
		case R.id.layout_shop1_back:
			// With no stored user row, back opens MainActivity before closing; otherwise it just
			// closes.
			if (manager.getCount("user_infoo") == 0) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.image_shop1_wode:
			// Without a stored user row the icon opens MainActivity; with one it opens
			// HomeActivity.
			if (manager.getCount("user_infoo") == 0) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}
			break;
		}
		
	}
	
	/**
	 * The page counter is raised before the request; a failed request lowers it again, so the next
	 * try asks for the same page.
	 */
	private void loadMoreData() {
		if (loader != null) {
			page++;
			loaderMap.put("page", page + "");
			loaderMap.put("mingxingName", mingxingName);
			if (adapter != null) {
				// Status 2 marks a request in flight, which stops the scroll listener and footer
				// taps from starting another.
				adapter.setFooterViewStatus(2);
			}
			loader.startLoading(loaderMap);
		}
	}
	
	//for gridview
	private void initGridView() {
		adapter = new GridviewAdapter(this, list);
		adapter.setOnFooterViewClickListener(this);
		gridview.setAdapter(adapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last adapter position visible, e.g. a count
				// of 9 and a last visible position of 8.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLoadFinished && 
							adapter.getFooterView().getStatus() != 2) {
						loadMoreData();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Placeholder rows are null and are skipped; real rows must hold "id" and
				// "status". Only ONLINE opens the detail screen, and statuses other than the three
				// listed do nothing.
				Map<String, Object> map = list.get(position);
				if (map != null) {
					String id_ = map.get("id").toString();
					String status = map.get("status").toString();
					if ("ONLINE".equals(status)) {
						Intent intent = new Intent(Shop01Activity.this, Shop02Activity.class);
						intent.putExtra("id", id_);
						startActivity(intent);
					} else if ("SALEOUT".equals(status)) {
						Toast.makeText(getApplicationContext(), "该商品已售完", Toast.LENGTH_SHORT).show();
					} else if ("OFFLINE".equals(status)) {
						Toast.makeText(getApplicationContext(), "该商品已下线", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//for network
	@Override
	public void onCompletedSucceed(List<Map<String, Object>> items) {
		
		// Takes away the trailing null placeholders from the previous page before the new items are
		// appended.
		while (adapter.isFooterViewEnable() && list.get(list.size() - 1) == null) {
			list.remove(list.size() - 1);
		}
		// For example, a first page of 5 items gives 5 items plus 2 nulls. A second page of 4
		// first strips both nulls, then ends with 9 items plus 1 null.
		list.addAll(items);
		
		// null entries are placeholders for the footer row
		if (items.size() % 2 == 0) {
			list.add(null);
		} else {
			list.add(null);
			list.add(null);
		}
		// With the footer enabled, the next successful page strips these placeholders before
		// appending.
		adapter.setFootreViewEnable(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCompletedFailed(String message) {
		// Messages other than these two are ignored and leave the footer status as it was.
		if (message.equals("faild")) {
			Toast.makeText(this, "出错啦！", Toast.LENGTH_LONG).show();
			// The failed page is asked for again by the next scroll or tap on the footer.
			page--;
			adapter.setFooterViewStatus(1);
		} else if (message.equals("noMore")){
			// Status 4 is set when the loader reports there are no more pages.
			adapter.setFooterViewStatus(4);
		}
	}

	/**
	 * Required by DataLoader.OnCompletedListener; the count is not used here.
	 */
	@Override
	public void getCount(int count) {
	}
	
}

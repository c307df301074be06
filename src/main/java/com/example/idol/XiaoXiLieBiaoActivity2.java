/*
 * Shows the user's message thread with customer service and sends new messages. initData fetches
 * page "1" of the user's messages and turns each record into one user row, followed by a service
 * row when the record has a reply, keeping server order. Sending posts the typed text; on rspCode
 * "0000" the input is cleared and initData reloads the whole thread. XiaoXiAdapter renders each
 * row with one of two layouts, chosen by its kefu flag.
 */
package com.example.idol;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*与客服的消息列表：用户的留言及客服的回复*/
public class XiaoXiLieBiaoActivity2 extends Activity implements View.OnClickListener {
	private LinearLayout layout_back;
	private ListView listView;
	private EditText edit_xiaoxi;
	private Button btn_send;
	private RequestQueue queue;
	private DBManager manager;
	private String userId;
	// 每行一条消息：kefu为true时是客服的回复
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Created with the field so initView can attach it before any data arrives; it reads list
	 * directly.
	 */
	private XiaoXiAdapter adapter = new XiaoXiAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_xiao_xi_lie_biao2);
		queue = MyAppLication.getQueue(getApplicationContext());
		manager = new DBManager(getApplicationContext());
		// Needs manager set first, since it reads the user_infoo table.
		userId = getUserID();
		initView();
		initData();
	}

	private String getUserID() {
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_xiaoxiliebiao_back);
		listView = (ListView) findViewById(R.id.list_xiaoxi);
		edit_xiaoxi = (EditText) findViewById(R.id.edit_xiaoxi);
		btn_send = (Button) findViewById(R.id.team_singlechat_id_send);
		listView.setAdapter(adapter);
		layout_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	private void initData() {
		StringRequest request = new StringRequest(URLUtils.getqueryPageByUserIdUrl(userId, "1"),
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// Each data element is expected to carry content and, optionally, reply.
						List<Map<String, Object>> l = (List<Map<String, Object>>) JsonUtils.fromJson(response).get("data");
						// Clearing before refilling means a reload after sending replaces the rows
						// instead of appending duplicates.
						list.clear();
						for (int i = 0; i < l.size(); i++) {
							list.add(row(false, l.get(i).get("content")));
							// A null reply adds no service row, so each record yields one or two
							// rows; three records with one reply produce four rows.
							if (l.get(i).get("reply") != null) {
								list.add(row(true, l.get(i).get("reply")));
							}
						}
						adapter.notifyDataSetChanged();
						// Jumps to the last row so the most recent message is in view.
						listView.setSelection(list.size() - 1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
	}

	private Map<String, Object> row(boolean kefu, Object content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("kefu", kefu);
		map.put("content", content.toString());
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_xiaoxiliebiao_back:
			finish();
			break;
		case R.id.team_singlechat_id_send:
			String content = edit_xiaoxi.getText().toString();
			// trim only decides whether the message is empty; the untrimmed text is what gets
			// sent.
			if (content.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				StringRequest request = new StringRequest(URLUtils.getUserCommunicationUrl(userId, content),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Map<String, Object> map = JsonUtils.fromJson(response);
								// On success the sent text is not appended locally; the thread is
								// reloaded from the server instead.
								if (map.get("rspCode").toString().equals("0000")) {
									edit_xiaoxi.setText("");
									initData();
								} else {
									// Any other code shows the server's rspMsg and leaves the
									// typed text in place.
									Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				queue.add(request);
			}
			break;
		}
	}

	private class XiaoXiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let ListView recycle user and service rows separately, so a reused
			// convertView always has the layout for its type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 1 for service rows and 0 for user rows, which must stay within 0 to
			// getViewTypeCount()-1.
			return (Boolean) list.get(position).get("kefu") ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean kefu = getItemViewType(position) == 1;
			// Inflates only when there is no view to reuse; the view-type split ensures a reused
			// view already holds the matching text id.
			if (convertView == null) {
				convertView = LayoutInflater.from(XiaoXiLieBiaoActivity2.this).inflate(
						kefu ? R.layout.item_xiaoxiliebiao_kefu : R.layout.item_xiaoxiliebiao_yonghu, null);
			}
			TextView textView = (TextView) convertView.findViewById(
					kefu ? R.id.text_xiaoxiliebiao_xiaoxi_1 : R.id.text_xiaoxiliebiao_yonghu);
			textView.setText(list.get(position).get("content").toString());
			return convertView;
		}
	}
}

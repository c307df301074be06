/*
 * Province, city and district picker. The constructor parses area.json from assets once, shows the
 * provinces and selects the first one, which fills the city list and selects its first city and
 * district. Taps in each column cascade the same way, tracked by provinceName, cityIndex and
 * districtIndex. The confirm button passes the chosen names and the district's code to
 * CallBackAddress, then dismisses.
 */
package com.example.idol.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.idol.R;
import com.example.idol.utils.JsonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 选择省、市、区的对话框，地区数据来自assets/area.json
 */
public class AddressDialog extends Dialog implements View.OnClickListener {
	private CallBackAddress callBackAddress;
	private ListView provinceView, cityView, districtView;
	/**
	 * cities and districts always hold the lists shown in the second and third columns; each
	 * cascade replaces them.
	 */
	private List<Map<String, Object>> provinces, cities, districts;
	private int cityIndex, districtIndex;
	private String provinceName;

	@SuppressWarnings("unchecked")
	public AddressDialog(Context context, int theme, CallBackAddress callBackAddress) {
		super(context, theme);
		this.callBackAddress = callBackAddress;
		setContentView(R.layout.adddialog);
		// Expects a top-level province array. Each item has name and city, each city has name and
		// district, and each district has name and code.
		provinces = (List<Map<String, Object>>) JsonUtils.fromJson(readArea(context)).get("province");
		provinceView = (ListView) findViewById(R.id.id_province);
		cityView = (ListView) findViewById(R.id.id_city);
		districtView = (ListView) findViewById(R.id.id_district);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		provinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectProvince(position);
			}
		});
		cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(position);
			}
		});
		districtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				districtIndex = position;
			}
		});
		showList(provinceView, provinces);
		// This first cascade fills the city and district columns, so confirm has lists to read
		// even if nothing is tapped.
		selectProvince(0);
	}

	private String readArea(Context context) {
		try {
			InputStream in = context.getAssets().open("area.json");
			// The \A delimiter makes next() return the whole stream as one token. Any read failure
			// is rethrown unchecked, so a missing asset fails construction.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String area = scanner.next();
			scanner.close();
			return area;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 选中省份后显示它的城市，默认第一个
	@SuppressWarnings("unchecked")
	private void selectProvince(int position) {
		provinceName = provinces.get(position).get("name").toString();
		cities = (List<Map<String, Object>>) provinces.get(position).get("city");
		showList(cityView, cities);
		// Selecting a province always resets the city and the district to their first entries.
		selectCity(0);
	}

	@SuppressWarnings("unchecked")
	private void selectCity(int position) {
		cityIndex = position;
		districts = (List<Map<String, Object>>) cities.get(position).get("district");
		showList(districtView, districts);
		// Matches the row that showList checks, so confirming without tapping a district picks the
		// first one.
		districtIndex = 0;
	}

	private void showList(ListView listView, List<Map<String, Object>> data) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> map : data) {
			names.add(map.get("name").toString());
		}
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_activated_1, names));
		// Highlights row 0 to match the index the selection methods reset to.
		listView.setItemChecked(0, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Reads districtIndex within the current districts list, so the index always refers to
			// the city shown.
			Map<String, Object> district = districts.get(districtIndex);
			callBackAddress.callbackAddress(provinceName, cities.get(cityIndex).get("name").toString(),
					district.get("name").toString(), district.get("code").toString());
			dismiss();
			break;
		}
	}
}

/*
 * Shows each SortModel's name in a row and shows its letter header only on the first row whose
 * sort letter matches. getView asks getPositionForSection where that letter first appears and
 * compares it with the row's own position. updateListView swaps the whole backing list and redraws
 * it, so both methods always read the list last passed in.
 */
package com.example.idol.sanfang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.idol.R;

import java.util.List;

/**
 * 艺人列表，每个字母的第一行显示该字母
 */
public class SortAdapter extends BaseAdapter {

	/**
	 * Replaced, not copied, by updateListView, and read by every adapter method, so positions
	 * always refer to this list.
	 */
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	// 过滤后刷新列表
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// The row is inflated with no parent, and its holder is stored as the tag so that a
			// recycled row skips the findViewById lookups.
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		// Each model's sortLetters must be non-empty, or charAt(0) throws. For the list [A, A, B],
		// row 1 finds the first A at 0, and 0 ≠ 1, so row 1 hides its header.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			// A recycled row may still show a header from its last use, so it must be hidden here
			// explicitly.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());
		return view;
	}

	// 该字母第一次出现的位置，没有则为-1
	public int getPositionForSection(char section) {
		// Scans from the top for every call, so each getView costs time that grows with the list,
		// and only the first character is compared.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}

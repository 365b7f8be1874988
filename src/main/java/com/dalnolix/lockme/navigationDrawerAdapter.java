package com.dalnolix.lockme;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The favourite apps of the lock screen's left drawer; in edit mode (imageSaveToList visible)
 * each row shows a remove mark.
 */
public class navigationDrawerAdapter extends applicationAdapter {

	private ImageView imageSaveToList;

	public navigationDrawerAdapter(Context context, int resource, List<ResolveInfo> list, ImageView imageSaveToList) {
		super(context, resource, list);
		this.imageSaveToList = imageSaveToList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.rowRemove).setVisibility(imageSaveToList.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		return row;
	}
}

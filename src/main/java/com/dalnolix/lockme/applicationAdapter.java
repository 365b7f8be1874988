/*
 * Fills one list row per resolved activity with the icon and label that the package manager loads
 * for it. The row layout is the resource the caller names, and it must contain rowIcon and
 * rowLabel.
 */
package com.dalnolix.lockme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of apps: each shows the app's icon and label from the package manager. The lock screen's
 * drawer adapters reuse these rows.
 */
public class applicationAdapter extends ArrayAdapter<ResolveInfo> {

	private int resource;

	public applicationAdapter(Context context, int resource, List<ResolveInfo> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, without attaching it, since the list adds it. A recycled
		// row is just refilled, so every view set below must be set for every position.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ResolveInfo info = getItem(position);
		PackageManager pm = getContext().getPackageManager();
		((ImageView) convertView.findViewById(R.id.rowIcon)).setImageDrawable(info.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.rowLabel)).setText(info.loadLabel(pm));
		return convertView;
	}
}

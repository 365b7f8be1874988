package com.dalnolix.lockme;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

/** The installed apps of the lock screen's right drawer, to be added to the favourites. */
public class navigationDrawerAdapter_title extends applicationAdapter {

	public navigationDrawerAdapter_title(Context context, int resource, List<ResolveInfo> list) {
		super(context, resource, list);
	}
}

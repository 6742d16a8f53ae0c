package com.seltarex.icomania.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.seltarex.logging.GLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashSet;

/**
 * Ids of icons that must not be shown, read from the asset banned_icons.json (a JSON array of ids).
 * The id set also contains every Icon with a banned id, so photos.removeAll(getBannedIds()) drops
 * them.
 */
public class BannedIcons {

	private static final String FILENAME = "banned_icons.json";

	private final Collection<Integer> bannedIds = new HashSet<Integer>() {
		@Override
		public boolean contains(Object o) {
			return super.contains(o instanceof Icon ? ((Icon) o).getId() : o);
		}
	};

	public static BannedIcons load(Context context) {
		BannedIcons bannedIcons = new BannedIcons();
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open(FILENAME), "UTF-8");
			int[] ids = new Gson().fromJson(reader, int[].class);
			reader.close();
			for (int id : ids) {
				bannedIcons.bannedIds.add(id);
			}
		} catch (IOException e) {
			GLog.e("BannedIcons", "", e);
		}
		return bannedIcons;
	}

	public Collection<Integer> getBannedIds() {
		return bannedIds;
	}
}

/*
 * Collects a source activity, optional extras and a target class through chained setters, then
 * jump starts the target from the source; from and to must be set first, and they stay set for
 * later jumps.
 */
package com.seltarex.icomania.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltarex.icomania.activity.Main;
import com.seltarex.icomania.activity.Quiz;

public class Jumper {

	protected final String tag = getClass().getSimpleName();

	private Activity from;
	private Class<?> to;
	private Bundle extras;

	public Jumper from(Activity from) {
		this.from = from;
		return this;
	}

	public Jumper with(Bundle extras) {
		this.extras = extras;
		return this;
	}

	public Jumper to(Class<?> to) {
		this.to = to;
		return this;
	}

	public void jump() {
		Intent intent = new Intent(from, to);
		int flags = generateFlags(to);
		if (flags != 0)
			intent.setFlags(flags);
		if (extras != null)
			intent.putExtras(extras);
		from.startActivity(intent);
	}

	/**
	 * Main reuses its running instance (CLEAR_TOP with SINGLE_TOP); Quiz gets CLEAR_TOP alone;
	 * every other target gets 0, so no flags are set.
	 */
	private int generateFlags(Class<?> to) {
		if (Main.class.equals(to))
			return Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		if (Quiz.class.equals(to))
			return Intent.FLAG_ACTIVITY_CLEAR_TOP;
		return 0;
	}

}

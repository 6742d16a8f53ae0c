/*
 * Tracks the activity's lifecycle state and forwards each change to bound components, which may
 * also claim activity results. The chosen language is applied before creation, so every screen
 * shows its texts in it. Clicks play a sound, so subclasses that override onClick call super to
 * keep it.
 */
package com.seltarex.icomania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.lifecycle.LifecycleComponent;
import com.seltarex.lifecycle.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the game's screens: strings in the chosen language, a click sound, and lifecycle
 * forwarding to bound components.
 */
public class IcomaniaActivity extends FragmentActivity implements View.OnClickListener {

	private final List<LifecycleComponent> components = new ArrayList<LifecycleComponent>();
	private LifecycleState state;

	/**
	 * A component bound later than onCreate first gets the states it missed, in order.
	 */
	public void bindComponentToLifecycle(LifecycleComponent component) {
		components.add(component);
		// values() runs in declaration order; a component bound after onResume receives CREATE,
		// START and RESUME in a row.
		if (state != null) {
			for (LifecycleState s : LifecycleState.values()) {
				component.onActivityStateChanged(this, s);
				if (s == state)
					break;
			}
		}
	}

	private void changeState(LifecycleState newState) {
		state = newState;
		// Iterating a copy lets a component bind another during the callback.
		for (LifecycleComponent component : new ArrayList<LifecycleComponent>(components))
			component.onActivityStateChanged(this, newState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so restored fragments and inflated views already use the
		// chosen locale.
		Icomania.updateLanguageResources(this);
		super.onCreate(savedInstanceState);
		changeState(LifecycleState.CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		changeState(LifecycleState.START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeState(LifecycleState.RESUME);
	}

	@Override
	protected void onPause() {
		// Pause, stop and destroy notify components before super, while create, start and resume
		// notify after it.
		changeState(LifecycleState.PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		changeState(LifecycleState.STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		changeState(LifecycleState.DESTROY);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (LifecycleComponent component : components) {
			// The first component returning true consumes the result; super runs only when none
			// does.
			if (component.onActivityResult(requestCode, resultCode, data))
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance(this).click();
	}
}

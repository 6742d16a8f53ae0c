package com.seltarex.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface LifecycleComponent {

	void onActivityStateChanged(Activity activity, LifecycleState newState);

	/**
	 * @return true if the result was handled and no other component should get it
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Activity lifecycle stages that LifecycleComponent.onActivityStateChanged receives as the new
 * state.
 */
package com.seltarex.lifecycle;

public enum LifecycleState {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY
}

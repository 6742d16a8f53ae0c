/*
 * Checks that a multi-word solution is split into rows whose slots line up in a SlotLayout, that
 * special characters start filled and locked, and that typing the solution keys reports a correct
 * fill.
 */
package com.seltarex.icomania.entity;

import static org.junit.Assert.*;

import android.widget.RelativeLayout;

import com.seltarex.icomania.widget.SlotLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconTest {

	@After
	public void tearDown() {
		com.seltarex.icomania.TestSupport.reset();
	}

	private static int top(SlotLayout slots, int index) {
		return ((RelativeLayout.LayoutParams) slots.getChildAt(index).getLayoutParams()).topMargin;
	}

	@Test
	public void rowsAndSpecialCharsLineUpWithSlots() {
		// Spaces split the solution into rows of 5, 9 and 5 characters, giving 19 slots: indices
		// 0-4, 5-13 and 14-18.
		Icon icon = new Icon("X-RAY FEUERWEHR~AUTO");
		SlotLayout slots = new SlotLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		final boolean[] correct = new boolean[1];
		slots.setSlotListener(new SlotLayout.SlotListener() {
			public void onSlotCleared(String key, int slot) {
			}

			public void onSlotFilledCorrect() {
				correct[0] = true;
			}

			public void onSlotFilledIncorrect() {
			}
		});
		slots.setSolution(icon);

		assertEquals(3, icon.getSolutionRowCount());
		assertEquals("FEUERWEHR", icon.getSolutionRow(1));
		assertEquals("~AUTO", icon.getSolutionRow(2));
		assertEquals(9, icon.getMaxSolutionRowLength());
		assertEquals(19, slots.getChildCount());
		// Top margins differ between rows and match within one row: slots 5 and 13 share the
		// second row.
		assertTrue(top(slots, 0) < top(slots, 5));
		assertEquals(top(slots, 5), top(slots, 13));
		assertTrue(top(slots, 13) < top(slots, 14));

		// '-' at index 1 and '~' at index 14 are filled in advance, leaving 17 of the 19 slots
		// unlocked.
		assertEquals("-~", slots.getFilledLetters());
		List<Integer> unlocked = slots.getUnlockedSlotIndices();
		assertEquals(17, unlocked.size());
		assertFalse(unlocked.contains(1) || unlocked.contains(14));

		for (char key : icon.getSolutionKeys().toCharArray()) {
			slots.fillNextSlot(String.valueOf(key));
		}
		assertTrue(correct[0]);
	}
}

/*
 * Checks that NestRadioGroup keeps a single checked RadioButton even when buttons sit inside a
 * nested LinearLayout, and that its listener hears each change of checked id once.
 */
package com.solrazo.yimei.custom_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

@RunWith(RobolectricTestRunner.class)
public class NestRadioGroupTest {

	private RadioButton button(Context context, int id) {
		RadioButton button = new RadioButton(context);
		button.setId(id);
		return button;
	}

	@Test
	public void oneNestedButtonCheckedAtATime() {
		Context context = RuntimeEnvironment.getApplication();
		NestRadioGroup group = new NestRadioGroup(context);
		LinearLayout nest = new LinearLayout(context); // filled first, as inflation does
		RadioButton first = button(context, 1), second = button(context, 2), third = button(context, 3);
		nest.addView(first);
		nest.addView(second);
		// The group gets the nest with its buttons already inside, so it must find buttons below a
		// child as well as direct ones.
		group.addView(nest);
		group.addView(third);
		final List<Integer> heard = new ArrayList<Integer>();
		group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup g, int checkedId) {
				heard.add(checkedId);
			}
		});

		first.setChecked(true);
		second.setChecked(true);
		group.check(3);
		third.performClick();

		// Three events for four check actions: clicking the already checked third button reports
		// nothing new.
		assertEquals(Arrays.asList(1, 2, 3), heard);
		assertFalse(first.isChecked());
		assertFalse(second.isChecked());
		assertTrue(third.isChecked());
		assertEquals(3, group.getCheckedRadioButtonId());
	}
}

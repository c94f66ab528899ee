/*
 * Checks that the manifest's launch intent names SoundList and that the list shows each bird name
 * from the calling_sounds array in order. It also checks that a tap on a row starts SoundDetail
 * with the tapped position as a string extra.
 */
package com.galrorex.forthebirds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundListTest {

	@Test
	public void launcherListsTheBirdsAndATapOpensThatBird() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galrorex.forthebirds");
		assertEquals(SoundList.class.getName(), launch.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(SoundList.class, launch).setup().get();

		ListView listView = (ListView) list.findViewById(R.id.listView1);
		String[] birds = list.getResources().getStringArray(R.array.calling_sounds);
		// The array holds 31 birds, positions 0 to 30, which the detail tests rely on for their
		// last case.
		assertEquals(31, listView.getCount());
		for (int i = 0; i < birds.length; i++) {
			assertEquals(birds[i], listView.getItemAtPosition(i));
		}
		// setup lays out the list, so the first row view exists and shows the name in its label.
		assertEquals(birds[0], ((TextView) listView.getChildAt(0).findViewById(R.id.label)).getText().toString());

		shadowOf(listView).performItemClick(3);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SoundDetail.class.getName(), detail.getComponent().getClassName());
		// Position 3 arrives as the string "3", not as an int extra.
		assertEquals("3", detail.getStringExtra("calling_sound"));
	}
}

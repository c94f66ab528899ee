/*
 * Drives the path from the bird list's options menu to the about screen, then checks that screen.
 * The test calls the list's menu callbacks by hand and takes the intent the list started. It
 * builds the about activity from that intent, then checks its three link texts and the intent its
 * mail button sends.
 */
package com.galrorex.forthebirds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopUpAboutTest {

	@Test
	public void listMenuOpensAboutWithLinksAndAMailButton() {
		Activity list = Robolectric.setupActivity(SoundList.class);
		// A PopupMenu supplies an empty Menu to inflate into, because no options menu is opened on
		// screen.
		Menu menu = new PopupMenu(list, null).getMenu();
		assertTrue(list.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(list.getString(R.string.about), menu.findItem(R.id.about).getTitle());
		assertTrue(list.onOptionsItemSelected(menu.findItem(R.id.about)));
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PopUpAbout.class.getName(), intent.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(PopUpAbout.class, intent).setup().get();

		for (int id : new int[] { R.id.app_descr2, R.id.app_source_icons, R.id.app_source_image }) {
			TextView text = (TextView) about.findViewById(id);
			Spanned spanned = (Spanned) text.getText();
			// Each text must hold exactly one link span, and LinkMovementMethod is what makes that
			// link respond to taps.
			assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
			assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		}

		about.findViewById(R.id.button_mail).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		// The mail must be a plain-text ACTION_SEND whose recipient array holds just the one
		// address from the string resources.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { about.getString(R.string.email_address) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}

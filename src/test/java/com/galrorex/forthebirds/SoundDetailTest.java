/*
 * Checks the bird detail screen reached by a tap on the list. For every bird it checks the name,
 * picture, description and sound; it also checks the looping player across the activity lifecycle,
 * the volume slider, the description popup, the web page online and offline, and the undo button.
 * Each test opens the screen through open, which goes through SoundList so that the intent matches
 * what a real tap sends. Network state is set on Robolectric's ConnectivityManager shadow before
 * open is called, because the tests read its effect from the freshly built screen.
 */
package com.galrorex.forthebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundDetailTest {

	/**
	 * Runs before each test, so every test starts with media info for any sound and with WIFI or
	 * MOBILE type names on the default networks.
	 */
	@Before
	public void givePhoneServices() {
		PhoneHost.givePhoneServices();
	}

	/** Opens a bird's screen as a tap on the list does. */
	private static ActivityController<SoundDetail> open(int position) {
		// Goes through the real list and its click listener, so the detail screen gets the same
		// string extra that a tap would send.
		SoundList list = Robolectric.setupActivity(SoundList.class);
		((ListView) list.findViewById(R.id.listView1)).performItemClick(null, position, position);
		// setup runs create, start and resume, and the controller is returned so that tests can
		// drive later lifecycle steps.
		return Robolectric.buildActivity(SoundDetail.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	/** Disconnects the phone's WIFI and MOBILE networks. */
	private static void goOffline() {
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", false);
		connect(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
	}

	/**
	 * Replaces the network of the given type with one in the requested state, whether connected or
	 * disconnected.
	 */
	private static void connect(int type, String typeName, boolean connected) {
		NetworkInfo network = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance takes no type name, so it is written by reflection, as PhoneHost does for
		// the default networks.
		ReflectionHelpers.setField(network, "mTypeName", typeName);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, network);
	}

	private static String popupTitle(SoundDetail detail) {
		return ((TextView) detail.findViewById(R.id.location_name)).getText().toString();
	}

	@Test
	public void everyBirdOpensWithItsNamePictureDescriptionAndSound() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] birds = res.getStringArray(R.array.calling_sounds);
		String[] scientific = res.getStringArray(R.array.scientific_names);
		Set<Integer> pictures = new HashSet<>();
		Set<Object> sounds = new HashSet<>();
		// Kept outside the loop so that after the loop ends it holds the last bird's picture.
		int picture = 0;
		for (int position = 0; position < birds.length; position++) {
			SoundDetail detail = open(position).get();
			assertEquals(birds[position] + " (" + scientific[position] + ")",
					((TextView) detail.findViewById(R.id.textView1)).getText().toString());

			// The drawable's shadow reports the resource id it was loaded from, which gives the
			// picture's resource name.
			picture = shadowOf(((ImageView) detail.findViewById(R.id.imageView1)).getDrawable())
					.getCreatedFromResId();
			pictures.add(picture);
			// Each bird's picture and description share a resource name.
			String name = res.getResourceEntryName(picture);
			TextView description = (TextView) detail.findViewById(R.id.location_description);
			// The description is the HTML string resource of that name, rendered by Html.fromHtml,
			// so tags become spans and only the plain text is compared.
			assertEquals(Html.fromHtml(res.getString(res.getIdentifier(name, "string", detail.getPackageName())))
					.toString(), description.getText().toString());
			assertTrue(description.getText().toString().startsWith(birds[position]));
			Spanned text = (Spanned) description.getText();
			assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
			assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);

			// Holds the player's data source for each bird; a set with as many entries as birds
			// shows that no two birds share a sound.
			sounds.add(shadowOf(detail.mp).getDataSource());
		}
		// Position 30 is the switch's default case.
		assertEquals(R.drawable.gaio, picture);
		// As many distinct pictures as birds, so no two positions share one.
		assertEquals(birds.length, pictures.size());
		assertEquals(birds.length, sounds.size());
	}

	@Test
	public void callLoopsFromTheStartPausesWithTheScreenAndIsReleasedWhenItCloses() {
		ActivityController<SoundDetail> controller = open(0);
		SoundDetail detail = controller.get();
		MediaPlayer player = detail.mp;
		// The call is already looping and playing once setup has run, before any click.
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());

		// button1 toggles playback: one click pauses the call and the next resumes it.
		View play = detail.findViewById(R.id.button1);
		play.performClick();
		assertFalse(player.isPlaying());
		play.performClick();
		assertTrue(player.isPlaying());

		// A lifecycle pause stops the sound, and resume brings it back when the user had it
		// playing.
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
		// A call that the user paused stays paused when the screen comes back.
		play.performClick();
		controller.pause().resume();
		assertFalse(player.isPlaying());

		// Tearing the screen down releases the player: the field is cleared and the shadow reaches
		// END.
		controller.pause().stop().destroy();
		assertNull(detail.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// A click after release must not throw, since any exception fails the test.
		play.performClick();
	}

	@Test
	public void sliderSetsTheMusicVolumeAndItsToastShowsTheRoundedPercentage() {
		SoundDetail detail = open(0).get();
		AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
		SeekBar slider = (SeekBar) detail.findViewById(R.id.seekBar1);
		// Robolectric's music stream tops out at 15, and the slider's range mirrors it, one step
		// per volume level.
		assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		assertEquals(15, slider.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), slider.getProgress());

		// Moving the slider sets the volume at once; the toast appears only when tracking stops.
		slider.setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		// 7 of 15 is 46.67 percent, which rounds to 47.
		assertEquals("Volume: 47%", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupStartsHiddenAndItsButtonsShowAndHideIt() {
		SoundDetail detail = open(4).get();
		View popup = detail.findViewById(R.id.popup_window);
		View show = detail.findViewById(R.id.imageButton1);
		View hide = detail.findViewById(R.id.hide_popup_button);
		assertEquals("Pato-real", popupTitle(detail));
		// The popup starts hidden, and at each step exactly one of the show and hide buttons is
		// enabled.
		assertEquals(View.GONE, popup.getVisibility());
		assertTrue(show.isEnabled());
		assertFalse(hide.isEnabled());

		show.performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertFalse(show.isEnabled());
		assertTrue(hide.isEnabled());

		hide.performClick();
		assertEquals(View.GONE, popup.getVisibility());
		assertTrue(show.isEnabled());
		assertFalse(hide.isEnabled());
	}

	@Test
	public void onlineThePageLoadsTheBirdsLinkAndKeepsFollowedLinks() {
		SoundDetail detail = open(4).get();
		WebView page = (WebView) detail.findViewById(R.id.webview);
		assertEquals("https://pt.wikipedia.org/wiki/Anas_platyrhynchos", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());

		String followed = "https://pt.wikipedia.org/wiki/Anatidae";
		// Returning true means the client handles the link itself; it loads the link in the same
		// WebView, so the last loaded URL becomes the followed one.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, followed));
		assertEquals(followed, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void offlineThePopupSaysSoAndThePageStaysEmpty() {
		// Must come before open, since the checks read the state that the screen was built with.
		goOffline();
		SoundDetail detail = open(4).get();
		assertEquals(detail.getString(R.string.no_internet), popupTitle(detail));
		// Offline no page is loaded at all, so the shadow's last URL stays null.
		assertNull(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void onlyAConnectedWifiOrMobileNetworkCountsAsOnline() {
		goOffline();
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", true);
		// A connected WIFI network alone is enough to show the bird's title instead of the
		// no-internet text.
		assertEquals("Pato-real", popupTitle(open(4).get()));

		goOffline();
		// A connected ethernet network still counts as offline, so only the WIFI and MOBILE types
		// are accepted.
		connect(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), popupTitle(open(4).get()));
	}

	@Test
	public void undoClosesTheScreen() {
		SoundDetail detail = open(0).get();
		detail.findViewById(R.id.undo_detail).performClick();
		// Undo calls finish on the screen, which isFinishing then reports.
		assertTrue(detail.isFinishing());
	}
}

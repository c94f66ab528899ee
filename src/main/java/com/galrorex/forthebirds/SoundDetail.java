/*
 * Shows the detail screen for one bird, chosen by a zero-based position passed as the string extra
 * "calling_sound". That position indexes parallel string arrays for the common name, scientific
 * name and Wikipedia link, and picks the image, looping sound and HTML description in a switch. A
 * seek bar sets the music stream volume directly and reports it as a percentage when released. The
 * single MediaPlayer field is shared by the play toggle and the lifecycle callbacks. A slide-in
 * panel built by initPopup shows the bird name, or a no-internet message, and the Wikipedia page
 * loads only when a connection is found.
 */
package com.galrorex.forthebirds;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class SoundDetail extends Activity {
	/**
	 * Kept as a field because the seek bar listener writes the volume through it long after
	 * onCreate returns.
	 */
	AudioManager audioManager;
	/**
	 * Created once in onCreate from the chosen sound resource, and set back to null in onDestroy;
	 * every other user checks for null first.
	 */
	MediaPlayer mp;
	/**
	 * Loaded in initPopup and reused by the panel's show and hide buttons on every click.
	 */
	private Animation animShow, animHide;
	private WebView mWebView;

	/**
	 * Last volume as a whole percentage of the stream maximum, written by onProgressChanged and
	 * read when the user releases the seek bar.
	 */
	int percentagem;
	/**
	 * Common name followed by the scientific name in brackets, as shown in the title view.
	 */
	private String fullName;
    

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Final so the anonymous listener can capture it; it is also the seek bar maximum, so each
		// progress step is exactly one stream volume step.
		final int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		SeekBar volControl = findViewById(R.id.seekBar1);

		volControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The toast appears only when the drag ends, not on every step, so the
						// user sees one message with the final level.
						String volume = getString(R.string.volume) + ": "
								+ Integer.toString(percentagem) + "%";
						Toast toast = Toast.makeText(
								getApplicationContext(), volume,
								Toast.LENGTH_SHORT);
						toast.show();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Flags 0 changes the volume without showing the system volume overlay,
						// since the seek bar already shows it.
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
						// Float division, so that 7 of 15 rounds to 47.
						percentagem = Math
								.round((progress * 100f) / maxVolume);
					}
				});

		// The listener is attached before setProgress, so moving the bar to the current volume
		// runs onProgressChanged and fills percentagem; with a maximum of 15 and a current volume
		// of 7, percentagem starts at 47.
		volControl.setMax(maxVolume);
		volControl.setProgress(curVolume);

        // Its checked state is not set here; onResume reads it to decide whether the sound was
        // paused by the user.
        ToggleButton btnPlay = findViewById(R.id.button1);
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The player is released in onDestroy
				if (mp == null) {
					return;
				}
				// Pause if playing, otherwise resume
				if(mp.isPlaying()){
					mp.pause();

				}else{
					mp.start();
				}
			}
		});
		
		ImageButton undoButton = findViewById(R.id.undo_detail);
		undoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// The extra holds the position as text; a value that is not a number makes
		// Integer.parseInt throw a NumberFormatException.
		Bundle recdData = getIntent().getExtras();

		int _itemPos = Integer.parseInt(recdData.getString("calling_sound"));

		
		// calling_sounds, scientific_names and links_wikipedia are read with the same index, so
		// their entries must stay in the same order.
		String sounds[] = getResources().getStringArray(
				R.array.calling_sounds);
		String[] sounds_science = getResources().getStringArray(R.array.scientific_names);

		String _item = sounds[_itemPos];

		TextView tv = findViewById(R.id.textView1);
		// For example, a name "X" with scientific name "Y" becomes "X (Y)".
		fullName = _item + " (" + sounds_science[_itemPos] + ")";
		tv.setText(fullName);

		// Runs before the WebView and the switch, so the panel is hidden and its buttons are wired
		// before the sound starts.
		initPopup(_item, _itemPos);

		TextView locationDescription = findViewById(R.id.location_description);
		
		mWebView = findViewById(R.id.webview);
		// JavaScript is switched on and the page requested only when a Wi-Fi or mobile connection
		// is reported; offline, the WebView stays empty.
		if(haveNetworkConnection()) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			String[] links = getResources().getStringArray(R.array.links_wikipedia);
			mWebView.loadUrl(links[_itemPos]);			
		}
		
		ImageView iv = findViewById(R.id.imageView1);
		
		// The switch adds one to the zero-based position, so position 0 selects case 1 and
		// position 29 selects case 30; every other position falls through to the default image,
		// sound and text.
		switch (_itemPos + 1) {
		case 1:
			iv.setImageResource(R.drawable.perdiz_vermelha);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.perdiz);
			locationDescription
			.setText(Html.fromHtml(getString(R.string.perdiz_vermelha)));
			break;
		case 2:
			iv.setImageResource(R.drawable.faisao);			
			mp = MediaPlayer.create(getApplicationContext(), R.raw.faisao);
			locationDescription.setText(Html.fromHtml(getString(R.string.faisao)));
			break;
		case 3:
			iv.setImageResource(R.drawable.rola_comum);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.rolacomum22seglv);
			locationDescription
			.setText(Html.fromHtml(getString(R.string.rola_comum)));
			break;
		case 4:
			iv.setImageResource(R.drawable.codorniz);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.codorniz28seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.codorniz)));
			break;
		case 5:
			iv.setImageResource(R.drawable.pato_real);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.patoreal10seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.pato_real)));
			break;
		case 6:
			iv.setImageResource(R.drawable.frisada);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.frisadabirdforumnet);
			locationDescription.setText(Html.fromHtml(getString(R.string.frisada)));
			break;
		case 7:
			iv.setImageResource(R.drawable.marrequinha);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.marrequinha18seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.marrequinha)));
			break;
		case 8:
			iv.setImageResource(R.drawable.pato_trombeteiro);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.patotrombeteirobirdforumnet);
			locationDescription.setText(Html.fromHtml(getString(R.string.pato_trombeteiro)));
			break;
		case 9:
			iv.setImageResource(R.drawable.marreco);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.marreco14seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.marreco)));
			break;
		case 10:
			iv.setImageResource(R.drawable.arrabio);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.arrabiobirdforumnet);
			locationDescription.setText(Html.fromHtml(getString(R.string.arrabio)));
			break;
		case 11:
			iv.setImageResource(R.drawable.piadeira);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.piadeira30seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.piadeira)));
			break;
		case 12:
			iv.setImageResource(R.drawable.zarro_comum);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.zarrocomum7seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.zarro_comum)));
			break;
		case 13:
			iv.setImageResource(R.drawable.negrinha);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.negrinha27seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.negrinha)));
			break;
		case 14:
			iv.setImageResource(R.drawable.galinha_dagua);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.galinhadagua26seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.galinha_dagua)));
			break;
		case 15:
			iv.setImageResource(R.drawable.galeirao);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.galeirao17seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.galeirao)));
			break;
		case 16:
			iv.setImageResource(R.drawable.pombo_torcaz);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.pombotorcaz13seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.pombo_torcaz)));
			break;
		case 17:
			iv.setImageResource(R.drawable.pombo_da_rocha);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.columbaliviabirdforumnet);
			locationDescription.setText(Html.fromHtml(getString(R.string.pombo_da_rocha)));
			break;
		case 18:
			iv.setImageResource(R.drawable.pombo_bravo);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.pombobravo12seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.pombo_bravo)));
			break;
		case 19:
			iv.setImageResource(R.drawable.galinhola);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.galinhola13seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.galinhola)));
			break;
		case 20:
			iv.setImageResource(R.drawable.narceja_comum);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.narcejacomum13seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.narceja_comum)));
			break;
		case 21:
			iv.setImageResource(R.drawable.narceja_galega);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.narcejagalegarapid);
			locationDescription.setText(Html.fromHtml(getString(R.string.narceja_galega)));
			break;
		case 22:
			iv.setImageResource(R.drawable.tarambola_dourada);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.taramboladourada54seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.tarambola_dourada)));
			break;
		case 23:
			iv.setImageResource(R.drawable.tordeia);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.tordeia21seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.tordeia)));
			break;
		case 24:
			iv.setImageResource(R.drawable.tordo_zornal);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.tordozornal14seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.tordo_zornal)));
			break;
		case 25:
			iv.setImageResource(R.drawable.tordo_ruivo);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.tordoruivo20seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.tordo_ruivo)));
			break;
		case 26:
			iv.setImageResource(R.drawable.tordo_comum);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.tordocomum29seglev);
			locationDescription.setText(Html.fromHtml(getString(R.string.tordo_comum)));
			break;
		case 27:
			iv.setImageResource(R.drawable.melro);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.melro18seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.melro)));
			break;
		case 28:
			iv.setImageResource(R.drawable.estorninho_malhado);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.estorninhomalhado64seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.estorninho_malhado)));
			break;
		case 29:
			iv.setImageResource(R.drawable.gralha_preta);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.gralhapreta46seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.gralha_preta)));
			break;
		case 30:
			iv.setImageResource(R.drawable.pega);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.pega22seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.pega)));
			break;
		default:
			iv.setImageResource(R.drawable.gaio);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.gaio24seglv);
			locationDescription.setText(Html.fromHtml(getString(R.string.gaio)));
			break;
		}
				
		// The sound starts as soon as the screen opens and repeats until paused or until onDestroy
		// releases it.
		mp.setLooping(true);
		mp.start();
		// Set after the description text is filled, so the links in the HTML description can be
		// followed by tapping.
		locationDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Installs the client that keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebView.setWebViewClient(new MyWebViewClient()); 
		
	}

	/**
	 * Returning true after calling loadUrl tells the WebView that the navigation has been handled
	 * here, so each tapped link opens in the same view.
	 */
	private class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
	}
	
	@Override
	public void onPause() {
		// Pauses the sound when the screen leaves the foreground; onResume plays it again.
		super.onPause();
		if (mp != null) {
			mp.pause();
		}
	}

	@Override
	public void onResume() {
		// Plays the sound again unless the user paused it with the play button.
		super.onResume();
		// The toggle's checked state stands for a pause the user chose, so the sound comes back
		// only if the toggle is not checked.
		if (mp != null && !((ToggleButton) findViewById(R.id.button1)).isChecked()) {
			mp.start();
		}
	}

	@Override
	public void onDestroy() {
		// Stops and frees the player when the screen closes; nulling it makes the play button
		// skip it.
		super.onDestroy();
		if (mp != null) {
			mp.stop();
			// release frees the player's native resources; after it the object cannot be used,
			// which is why the field is cleared next.
			mp.release();
			mp = null;
		}
	}

	/**
	 * Hides the panel, loads its two animations and wires the show and hide buttons, then fills
	 * the panel title with item when a connection is found, or with the no-internet message
	 * otherwise; pos is accepted but not read here.
	 */
	private void initPopup(String item, int pos) {
		// Get a reference to the views of interest
		final TransparentPanel popup = findViewById(R.id.popup_window);
		// If the popup is initially visible we hide it
		popup.setVisibility(View.GONE);
		// Load the animations
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		// Both animations are stored in fields so the click listeners below reuse the same
		// instances instead of loading them on each click.
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

		// Get references to the show and hide buttons
		final ImageButton showButton = findViewById(R.id.imageButton1);
		// The show and hide buttons are declared final so the listeners can capture them and flip
		// each other's enabled state.
		final Button hideButton = findViewById(R.id.hide_popup_button);
		// Attach a custom listener to the button that hides the Popup
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Run the hide animation
				popup.startAnimation(animHide);
				// Enable the show button again so it can be pressed
				showButton.setEnabled(true);
				// The show and hide buttons are kept in opposite enabled states, so only one of
				// the two actions is available at a time.
				hideButton.setEnabled(false);
				// Hide the popup
				popup.setVisibility(View.GONE);
			}
		});

		// Attach a listener to the button that is visible when the Popup is hidden
		// Same as above but showing the popup
		showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.setVisibility(View.VISIBLE);
				// Run the show animation
				popup.startAnimation(animShow);
				// Disable the button so it cannot be clicked (until the popup
				// is hidden again)
				showButton.setEnabled(false);
				// Mirrors the hide listener: once the panel is showing, only the hide button can
				// be pressed.
				hideButton.setEnabled(true);
			}
		});

		// This title is the only panel content set here, and it uses the same connection check as
		// the WebView.
		TextView locationName = findViewById(R.id.location_name);
		
		if(haveNetworkConnection()) {
			locationName.setText(item);							
		} else {
			locationName.setText(R.string.no_internet);
		}
		
		

	}
	
	/**
	 * Checks every network reported by the ConnectivityManager and returns true when any network
	 * of type WIFI or MOBILE is connected; other network types do not count.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getAllNetworkInfo returns one entry per network type, and each one is tested below.
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        // The type names are compared without regard to case, so "wifi" and "WIFI" both match.
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
}

/*
 * Shows the about screen from the popup_about layout, makes three of its text views open the links
 * they contain when tapped, and turns the mail button into a plain-text send request whose
 * recipient and subject come from string resources.
 */
package com.galrorex.forthebirds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class PopUpAbout extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_about);

		TextView descr2 = findViewById(R.id.app_descr2);
		// LinkMovementMethod is what makes links inside the text respond to taps; without it they
		// render but do nothing.
		descr2.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView appSourceIcons = findViewById(R.id.app_source_icons);
		appSourceIcons.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView appSourceImage = findViewById(R.id.app_source_image);
		appSourceImage.setMovementMethod(LinkMovementMethod.getInstance());
		
		ImageButton btnMail = findViewById(R.id.button_mail);
		btnMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SEND with the text/plain type lets the system offer whichever installed
				// apps accept shared text; EXTRA_EMAIL must be a String array, hence the
				// one-element tos.
				Intent it = new Intent(Intent.ACTION_SEND);
				String[] tos = { getString(R.string.email_address) };
				it.putExtra(Intent.EXTRA_EMAIL, tos);
				it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
				it.setType("text/plain");
				startActivity(it);
				
			}
		});

	}

}

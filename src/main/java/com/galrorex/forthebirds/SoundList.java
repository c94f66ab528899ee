package com.galrorex.forthebirds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: the list of birds; a tap opens the bird's detail screen, and the options menu
 * opens the about screen.
 */
public class SoundList extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		ListView listView = findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_row, R.id.label,
				getResources().getStringArray(R.array.calling_sounds)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// SoundDetail reads the position as a string.
				Intent intent = new Intent(SoundList.this, SoundDetail.class);
				intent.putExtra("calling_sound", Integer.toString(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.about) {
			startActivity(new Intent(this, PopUpAbout.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the preference screen, stored under a name decoded when the class loads, with a button
 * that closes it. onCreate sets that name before it loads the preference XML, then registers this
 * activity for change callbacks. onDestroy unregisters it from the same preferences object.
 */
package com.alvofen.universefree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class UniversePreferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String prefsName;

	// Decodes the obfuscated preferences name with a rotating five-value XOR key
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		// One character is decoded per pass of the do-while, using the key for its position modulo
		// 5; the loop stops when pos reaches length, and an empty array skips it.
		if (length == 1 || length > pos) {
			do {
				int keyIndex = pos;
				char[] buffer = chars;
				while (true) {
					char ch = buffer[pos];
					int key;
					switch (keyIndex % 5) {
						case 0:
							key = 70;
							break;
						case 1:
							key = 66;
							break;
						case 2:
							key = 34;
							break;
						case 3:
							key = 80;
							break;
						default:
							key = 111;
							break;
					}
					buffer[pos] = (char) (key ^ ch);
					pos = keyIndex + 1;
					if (length != 0) {
						break;
					}
					buffer = chars;
					keyIndex = pos;
					pos = length;
				}
			} while (length > pos);
		}
		prefsName = new String(chars).intern();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before addPreferencesFromResource, or the items would bind to the default
		// preferences file instead of this one.
		getPreferenceManager().setSharedPreferencesName(prefsName);

		addPreferencesFromResource(R.xml.preferences);

		setContentView(R.layout.start);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	public void buttonClick(View view) {
		finish();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}

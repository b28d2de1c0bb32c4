/*
 * Shows a reminder screen that clears its own notification as soon as it opens and offers two
 * button handlers. One handler just closes the screen. The other starts an intent built from a
 * three-entry string table and then closes. The class initializer fills that table before any
 * handler can run.
 */
package com.alvofen.universefree;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class ReminderActivity extends Activity {
	
	/**
	 * Filled in the order 0, 1, 2 by the static initializer; upgradeClick uses entry 1 as the
	 * intent action and entry 0 as its data URI.
	 */
	private static final String[] strings;
	
	NotificationManager notificationManager;
	
	// Decodes the obfuscated string table with a rotating five-value XOR key
	static {
		String[] target = new String[3];
		String encoded = "";
		int stage = -1;
		String[] result = target;
		int index = 0;
		// Stage -1 stores its result at index 0, stage 0 at index 1 and stage 1 at index 2; only
		// stage 1 assigns strings and leaves the loop, so the field is set once all three entries
		// hold values.
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int checkEnd;
			// A one-character input is decoded before the end check; any other length checks for
			// the end first.
			if (length == 1) {
				pos = 0;
				checkEnd = 0;
			} else {
				pos = 0;
				checkEnd = 1;
			}
			while (true) {
				if (checkEnd == 0) {
					int keyIndex = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 78;
								break;
							case 1:
								key = 19;
								break;
							case 2:
								key = 74;
								break;
							case 3:
								key = 15;
								break;
							default:
								key = 68;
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
					checkEnd = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (stage) {
						case 0:
							target[index] = value;
							index = 2;
							target = result;
							encoded = "";
							stage = 1;
							continue outer;
						case 1:
							target[index] = value;
							strings = result;
							break outer;
						default:
							target[index] = value;
							encoded = "";
							index = 1;
							target = result;
							stage = 0;
							continue outer;
					}
				}
				checkEnd = 0;
			}
		}
	}
	
	public void cancelClick(View view) {
		finish();
	}
	
	public void upgradeClick(View view) {
		startActivity(new Intent(strings[1],
				Uri.parse(strings[0])));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);
		
		notificationManager = getApplicationContext()
				.getSystemService(NotificationManager.class);
		
		// Uses the id shared with ReminderNotifier, so opening this screen removes the
		// notification that led to it.
		notificationManager.cancel(ReminderNotifier.NOTIFICATION_ID);		
	}
	
}

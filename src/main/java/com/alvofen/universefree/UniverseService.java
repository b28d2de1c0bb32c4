/*
 * Provides the wallpaper service: each call to onCreateEngine returns a new
 * UniverseWallpaperEngine bound to this service. A label string is decoded once when the class
 * loads.
 */
package com.alvofen.universefree;

import android.service.wallpaper.WallpaperService;

public class UniverseService extends GLWallpaperService {
	
	public static final String label;
	
	// Decodes the obfuscated label with a rotating five-value XOR key
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		// One character is decoded per pass, using the key for its position modulo 5; the loop
		// ends when pos reaches length, and an empty array skips it.
		if (length == 1 || length > pos) {
			do {
				int keyIndex = pos;
				char[] buffer = chars;
				while (true) {
					char ch = buffer[pos];
					int key;
					switch (keyIndex % 5) {
						case 0:
							key = 97;
							break;
						case 1:
							key = 50;
							break;
						case 2:
							key = 111;
							break;
						case 3:
							key = 18;
							break;
						default:
							key = 104;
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
		label = new String(chars).intern();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		// A fresh engine is built on every call, so no engine state is shared between the engines
		// this service hands out.
		return new UniverseWallpaperEngine(this);
	}
}

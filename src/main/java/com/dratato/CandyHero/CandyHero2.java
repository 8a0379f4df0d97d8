package com.dratato.CandyHero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CandyHero2 extends Activity {
	static {
		// The game itself runs in this native library.
		System.loadLibrary("game");
	}

	/**
	 * Holds the last created game screen; openCamera needs onCreate to have run, or it throws on
	 * null.
	 */
	private static CandyHero2 instance;
	private Reminder reminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		reminder = new Reminder(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player is back: no reminder needed.
		reminder.cancleReminder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume's cancel, so only a player who stays away gets reminded.
		reminder.addReminder();
	}

	/**
	 * Called by the game to open the photo screen.
	 */
	public static void openCamera() {
		instance.startActivity(new Intent(instance, CHCameraActivity.class));
	}
}

/*
 * At process start, creates the CandyHero2 folder on external storage and stores the application
 * context that Utils reads.
 */
package com.dratato.CandyHero;

import android.app.Application;

public class CandyHero2Application extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		FileUtils.makeDir("CandyHero2");
		Utils.appContext = getApplicationContext();
	}
}

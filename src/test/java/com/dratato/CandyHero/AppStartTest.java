/*
 * Runs the app the way the manifest launches it and follows it from the application object through
 * the splash screen to the game screen, then on to the photo screen. A single test carries the
 * state forward. The launch intent picks the first activity. The splash's delayed start yields the
 * intent that builds the game screen. That screen must exist before its static openCamera call can
 * start anything.
 */
package com.dratato.CandyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app as the manifest starts it, from the application to the game screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsSplashThenOpensGameScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof CandyHero2Application);
		assertSame(app, Utils.appContext);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the manifest's launch intent rather than named, so the
		// test fails if the manifest points anywhere but the splash.
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(SplashActivity.class, splash.getClass());
		assertEquals(R.drawable.splash,
				shadowOf(shadowOf(splash.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
		assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		splash.onBackPressed();
		assertFalse(splash.isFinishing());

		// Nothing has been started yet, so the start must be posted to the main looper with a
		// delay of at most the two seconds idled next.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent game = shadowOf(splash).getNextStartedActivity();
		assertEquals(CandyHero2.class.getName(), game.getComponent().getClassName());
		// back from the game leaves the app rather than returning to the splash
		assertTrue(splash.isFinishing());

		// Building the game screen runs its onCreate, which stores the static instance that
		// openCamera starts the photo screen from.
		Activity gameScreen = Robolectric.buildActivity(CandyHero2.class, game).setup().get();
		CandyHero2.openCamera();
		assertEquals(CHCameraActivity.class.getName(),
				shadowOf(gameScreen).getNextStartedActivity().getComponent().getClassName());
	}
}

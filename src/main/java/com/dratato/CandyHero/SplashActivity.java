/*
 * Shows a full-screen splash image for two seconds, then starts CandyHero2 and finishes; the back
 * key is ignored in the meantime.
 */
package com.dratato.CandyHero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class SplashActivity extends Activity {
	/**
	 * Created on the main thread, so it runs on the UI thread; any message starts the game,
	 * whatever its what value.
	 */
	private Handler mMainHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {	         
    		Intent data = new Intent(SplashActivity.this, CandyHero2.class);
    		startActivity(data);   
    		finish();
        }  
    };  
	
    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Only API levels above JELLY_BEAN_MR2 have the immersive sticky flag, which is why
		// hideSystemUI carries @SuppressLint.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			View decorView = getWindow().getDecorView();
	        hideSystemUI(decorView);
		}
		// The image is set as the window background, so no layout is inflated.
		getWindow().setBackgroundDrawableResource(R.drawable.splash);
		// After 2 seconds the game starts and the splash finishes, so back from the game leaves the
		// app.
		mMainHandler.sendEmptyMessageDelayed(0, 2000);
	}
    
    @Override
    public void onBackPressed() {
    	//disable click back key when splash
    }
    
    /**
     * Hides the status and navigation bars and lays content out behind them; sticky immersive mode
     * brings the bars back briefly on a swipe.
     */
    @SuppressLint("NewApi")
    private static void hideSystemUI(View view) {
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

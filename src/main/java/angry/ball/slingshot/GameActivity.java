/*
 * Hosts the game's OpenGL surface full screen and manages a banner ad and an interstitial ad
 * around it. Callers on other threads change the banner or show the interstitial through
 * runOnUiThread. The interstitial is loaded at start and requested again after each close. Back
 * presses, interstitial closes, pause and resume are passed on to the surface view or to its
 * renderer.
 */
package angry.ball.slingshot;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends Activity{
	private static final String TAG="GameActivity";
	private GameSurfaceView gameSurfaceView;
	private AdView adView;
	private int adPosition=1;
	/**
	 * Last visibility that was asked for. It is set on the caller's thread before the UI update,
	 * so the banner's load callback can restore it.
	 */
	private boolean bannerAdIsVisible=true;
	private InterstitialAd mInterstitialAd;
	private boolean isInterstitialLoaded=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); //set media volume, used for effect music
		setContentView(R.layout.activity_game);
		gameSurfaceView=(GameSurfaceView)findViewById(R.id.gameScreen);
		
		//banner ad
		adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest=new AdRequest.Builder().
				build();
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				Log.d(TAG, "onAdLoaded");
				// Each load hides the banner, then shows it again only if it was visible before,
				// so a banner the game hid stays hidden.
				boolean wasVisble=bannerAdIsVisible;
				showHideAdView(false);
				if (wasVisble)
					showHideAdView(true);
			}
		});
		adView.loadAd(adRequest);
		
		//interstitial ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            	// Cleared before the new request, so isInterstitialAdLoaded returns false until
            	// onAdLoaded runs again.
            	isInterstitialLoaded=false;
            	((GL2GameSurfaceRenderer)gameSurfaceView.getRenderer()).onInterstitialAdClosed();
            	
                requestNewInterstitial();
            }
            
            @Override
            public void onAdLoaded(){
            	isInterstitialLoaded=true;
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode){
            	//ERROR_CODE_NETWORK_ERROR if the ad request was unsuccessful due to network connectivity. ==> 3
            	if (errorCode==3)
            		requestNewInterstitial();
            }
        });
        requestNewInterstitial();
	}
	
	private void requestNewInterstitial(){
		AdRequest adRequest=new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	public boolean isInterstitialAdLoaded(){
		Log.d(TAG, "isInterstitialLoaded: "+isInterstitialLoaded);
		return isInterstitialLoaded;
	}
	
	public void showInterstitial(){
		Log.d(TAG, "showInterstitial");
		//the ad must be shown on the UI thread
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// If the ad is not loaded, the call does nothing; the game can ask
				// isInterstitialAdLoaded first.
				if (mInterstitialAd.isLoaded())
					mInterstitialAd.show();
			}
		});
	}
	
	public void changeAdPosition(final int gravity){
		this.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AdView adView=(AdView)findViewById(R.id.adView);
				// The cast requires the banner's parent to be a FrameLayout, or this throws.
				FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)adView.getLayoutParams();
				lp.gravity=gravity;
				adView.setLayoutParams(lp);
			}
		});
	}
	
	public void showHideAdView(final boolean toShow){
		bannerAdIsVisible=toShow;
		this.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (toShow)
					adView.setVisibility(View.VISIBLE);
				else
					adView.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Before ECLAIR the framework does not call onBackPressed itself. The first press (repeat
		// count 0) is routed there by hand, and key repeats fall through.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ECLAIR&&keyCode==KeyEvent.KEYCODE_BACK
				&&event.getRepeatCount()==0){
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Replaces the default finish; the renderer decides what back does.
	 */
	@Override
	public void onBackPressed(){
		((GL2GameSurfaceRenderer)gameSurfaceView.getRenderer()).onBackPressed();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		adView.resume();
		gameSurfaceView.onResume();
	}
	
	@Override
	protected void onPause(){
		// The banner is paused before the activity and the GL surface pause.
		adView.pause();
		super.onPause();
		gameSurfaceView.onPause();
	}
	
	@Override
	protected void onDestroy(){
		// Releases the banner's resources before the activity is destroyed.
		adView.destroy();
		super.onDestroy();
	}
}

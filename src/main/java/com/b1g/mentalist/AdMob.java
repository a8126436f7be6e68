/*
 * Manages one banner ad and one interstitial ad for an activity through Google Mobile Ads.
 * Initialize creates a single shared instance from the current Mentalist activity, builds the
 * banner view once in a hidden state and starts loading it; ShowAdBanner then shows or hides it.
 * All view and SDK work is posted with runOnUiThread, while four boolean flags record whether a
 * banner has loaded, whether a banner request is pending, and the same two facts for the
 * interstitial. The two nested listeners update those flags when the SDK reports a load, a failure
 * or a close. ShowInterstitial only does something after CacheInterstitial has led to onAdLoaded.
 */
package com.b1g.mentalist;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMob
{
	/**
	 * Stays null until the first Initialize call and is never replaced after that.
	 */
	public static AdMob	g_sharedInstance		= null;

	Activity		m_activity						= null;
    AdView			m_adBannerView					= null;		
    InterstitialAd	m_interstitial					= null;
    String			m_adBannerID					= null;
    String			m_interstitialID				= null;
    /**
     * Initialize passes null here, so the shared instance only clears its flags when an
     * interstitial closes.
     */
    protected IListener m_listener					= null;
    
    /**
     * Set only by the banner listener's onAdLoaded and never cleared, so once one banner has
     * loaded, ShowBanner treats the banner as ready.
     */
    protected boolean _hasValidAd 					= false;
    protected boolean _isRequestingAd				= false;
    protected boolean _hasCachedInterstitial		= false;
    protected boolean _isRequestingInterstitial		= false;

    
    public interface IListener 
    {
        public void OnDismissInterstitial();
    }
    
    /**
     * Only stores its arguments; no view is built and no ad is requested until CreateAdBannerView
     * or CacheInterstitial runs.
     */
    public AdMob(Activity activity, String banner, String interstitial, IListener listener)
    { 
        m_activity = activity;
        m_adBannerID = banner;
        m_interstitialID = interstitial;
        m_listener = listener;
        
    	_hasValidAd 				= false;
    	_isRequestingAd				= false;
    	_hasCachedInterstitial		= false;
    	_isRequestingInterstitial	= false;    	
    }
    
    public static void Initialize(String adBannerID, String adInterstitialID)
    {    
    	// Later calls do nothing, so banner and interstitial ids passed after the first call are
    	// ignored.
    	if(g_sharedInstance == null)
    	{    	 
    		g_sharedInstance = new AdMob(Mentalist.g_currentActivity, adBannerID, adInterstitialID, null);
	    	// Passing true for the second argument pins the banner to the top of the screen.
	    	g_sharedInstance.CreateAdBannerView(true, true);
    	}
    }
    
    public static void ShowAdBanner(boolean bannerAd)
    {
    	if(g_sharedInstance != null)
    	{
    		if(bannerAd)
    		{
    			g_sharedInstance.ShowBanner();
    		}
    		else
    		{
    			g_sharedInstance.HideBanner();
    		}
    	}
    }

    public void CreateAdBannerView(boolean useSmallBanner, boolean isPositionedOnTop) 
	{
  
		// Does nothing when no banner id was given or when a banner view already exists.
		if ((m_adBannerView == null) && (m_adBannerID != null)) 
		{ 
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
	            	m_adBannerView = new AdView(m_activity);
	            	m_adBannerView.setAdSize(AdSize.BANNER);
	            	m_adBannerView.setAdUnitId(m_adBannerID);
	            	m_adBannerView.setAdListener(new AdBannerListener(AdMob.this));
	            					
	            	LinearLayout layout = new LinearLayout(m_activity);
	            	// The wrapper layout is added over the existing content with addContentView,
	            	// and FrameLayout gravity places it at the top or bottom edge across the full
	            	// width.
	            	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            	params.gravity = (isPositionedOnTop ? Gravity.TOP : Gravity.BOTTOM);
	            	m_activity.addContentView(layout, params);
	            	
	            	LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    			layout.addView(m_adBannerView, adParams);
	            	
	            	// The banner starts hidden. onAdLoaded calls ShowBanner, which makes it
	            	// visible, so a banner can appear as soon as it loads even if HideBanner was
	            	// called earlier.
	            	m_adBannerView.setVisibility(View.GONE);
	            	m_adBannerView.setFocusable(true);
	            	m_adBannerView.setFocusableInTouchMode(true);
	            	
	                // Marking the request as pending first stops ShowBanner from starting a second
	                // load while this one is in flight.
	                _isRequestingAd = true;
	                m_adBannerView.loadAd(new AdRequest.Builder().build());
				}
	        });
		}
	}
	
	/**
	 * Does nothing while an interstitial request is pending or one is already cached. A new
	 * InterstitialAd object is created for each load.
	 */
	public void CacheInterstitial() 
	{
		if ((!_isRequestingInterstitial) && (!_hasCachedInterstitial)) 
		{
			_isRequestingInterstitial = true;
			_hasCachedInterstitial = false;
			
			m_activity.runOnUiThread(new Runnable() {
				public void run() {					
					m_interstitial = new InterstitialAd(m_activity);
			        m_interstitial.setAdUnitId(m_interstitialID);				
			        m_interstitial.setAdListener(new InterstitialAdListener(AdMob.this));
			        m_interstitial.loadAd(new AdRequest.Builder().build());
				}
	        });
		}
	}
	
	/**
	 * Returns true only when a banner has already loaded. The visibility change itself happens
	 * later on the UI thread. If nothing has loaded and no request is pending, it starts a new
	 * load and returns false. The banner then appears when onAdLoaded calls this method again.
	 */
	public boolean ShowBanner() 
	{
		boolean isBannerShown = false;
		if(m_adBannerView != null)
		{
			if(_hasValidAd)
			{
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_adBannerView.setVisibility(View.VISIBLE);
					}
		        });
				isBannerShown = true;
			}
			else if (!_isRequestingAd) 
			{
				_isRequestingAd = true;
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_adBannerView.loadAd(new AdRequest.Builder().build());
					}
		        });
			}			
		}
		return isBannerShown;
   }
	
	/**
	 * Leaves _hasValidAd set, so a later ShowBanner makes the banner visible again right away
	 * without a new request.
	 */
	public void HideBanner()
	{
		if(m_adBannerView != null)
		{
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					m_adBannerView.setVisibility(View.GONE);
				}
	        });
		}		
	}

	public boolean HasCachedInterstitial() { return _hasCachedInterstitial; }

	/**
	 * The cached flag is cleared before showing, so each loaded interstitial is shown at most
	 * once. Further calls return false until CacheInterstitial loads another one.
	 */
	public boolean ShowInterstitial() 
	{ 
		boolean isInterstitialShown = false;
		if (_hasCachedInterstitial) 
		{
			_hasCachedInterstitial = false;
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					m_interstitial.show();
				}
	        });
			isInterstitialShown = true;
		}
		return isInterstitialShown;
	}
	
	// Ad banner listener enclosure.
	
    public static class AdBannerListener extends AdListener 
    {
	    private AdMob m_receiver;
	
	    public AdBannerListener(AdMob receiver)
	    {
	        m_receiver = receiver;
	    }
	
		@Override
        public void onAdClosed() {}
	
		@Override
        public void onAdFailedToLoad(int errorCode) 
		{
		    // Clearing only the pending flag lets the next ShowBanner call retry the load.
		    m_receiver._isRequestingAd = false;
		}
	
		@Override
        public void onAdLoaded() 
		{
			// Setting the loaded flag and clearing the pending flag before calling ShowBanner
			// makes that call take the visible branch.
			m_receiver._hasValidAd = true;
		    m_receiver._isRequestingAd = false;
		    m_receiver.ShowBanner();
        }
    }
      
	// Interstitial listener enclosure.
	
    public static class InterstitialAdListener extends AdListener
    {
        private AdMob m_receiver;      
         
        public InterstitialAdListener(AdMob receiver)
        {
            m_receiver = receiver;
        }
         
		@Override
        public void onAdClosed() 
		{
		    // Closing does not start a new load. The next interstitial needs another
		    // CacheInterstitial call.
		    m_receiver._hasCachedInterstitial = false;
		    if (m_receiver.m_listener != null) 
		    {
		        m_receiver.m_listener.OnDismissInterstitial();
		    }
        }
         
		@Override
        public void onAdFailedToLoad(int errorCode) 
		{
		    // Clearing both flags lets CacheInterstitial start a fresh request.
		    m_receiver._hasCachedInterstitial = false;
		    m_receiver._isRequestingInterstitial = false;
        }
         
		@Override
        public void onAdLoaded() 
		{
			m_receiver._hasCachedInterstitial = true;
		    m_receiver._isRequestingInterstitial = false;
        }
    }  
}

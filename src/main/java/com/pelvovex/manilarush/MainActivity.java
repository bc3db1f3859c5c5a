/*
 * Unity host activity that starts Chartboost, Tapstream and the in-app billing wrapper in onCreate
 * and forwards Chartboost's start, stop and destroy lifecycle calls. Activity results go to the
 * billing wrapper first and reach the superclass only if it declines them. The getters hand the
 * Tapstream handler and billing wrapper to callers; the wrapper still needs InitShop before it can
 * purchase.
 */
package com.pelvovex.manilarush;

import android.content.Intent;
import android.os.Bundle;

import com.pelvovex.googlestoreiap.IAPWrapper;
import com.pelvovex.tapstream.TapstreamHandler;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.unity.CBPlugin;
import com.facebook.unity.FBUnityPlayerActivity;

public class MainActivity extends FBUnityPlayerActivity {
	
	private TapstreamHandler tapStreamHandler;
	private IAPWrapper googleIAPWrapper;
	
	private final static String TAPSTREAM_ACCOUT_NAME = "YOUR_TAPSTREAM_ACCOUNT_NAME";
	private final static String TAPSTREAM_SECRET_KEY = "YOUR_TAPSTREAM_SECRET_KEY";
	
	@Override 
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Chartboost Init
        CBPlugin.onCreate(this);
        
        tapStreamHandler = new TapstreamHandler(this,TAPSTREAM_ACCOUT_NAME,TAPSTREAM_SECRET_KEY);
        // Creating the wrapper only builds its listeners; no billing connection exists until
        // InitShop.
        googleIAPWrapper = new IAPWrapper(this);
    }
	
	@Override
    public void onStart()
    {
    	super.onStart();
    	Chartboost.sharedChartboost().onStart(this);
    	Chartboost.sharedChartboost().startSession();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		boolean handled = false;
		
		if(googleIAPWrapper != null)
			handled = googleIAPWrapper.handleActiviyResult(requestCode, resultCode, data);
		
		// Results the billing helper does not claim, because of another request code or no helper,
		// fall through to the Facebook Unity activity.
		if(!handled)
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStop(){
		Chartboost.sharedChartboost().onStop(this);
        super.onStop();
	}
	
	@Override
	public void onDestroy(){
		Chartboost.sharedChartboost().onDestroy(this);
		// Disposes the billing helper before the superclass tears the activity down.
		googleIAPWrapper.destroy();
		super.onDestroy();
	}
	
	public TapstreamHandler getTapstreamHandler(){
		return tapStreamHandler;
	}
	
	public IAPWrapper getIAPWrapper(){
		return googleIAPWrapper;
	}	
}

/*
 * Bridges Google Play in-app billing, through IabHelper, to a Unity scene. InitShop builds the
 * helper and sets isConnected from an asynchronous setup callback; only after that do
 * StartPurchase and StartRestore post their billing calls to the activity's UI thread. Results
 * come back through three listeners built in the constructor, which report to Unity's
 * handleInAppResponse on StoreGameObject as "STATUS|KIND|sku" strings. consumablePurchase and
 * itemSkus are written by the start methods and read later by the listeners, so they reflect only
 * the most recent call. Purchase results reach the helper only if the activity forwards
 * onActivityResult to handleActiviyResult.
 */
package com.pelvovex.googlestoreiap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.androidiap.util.IabHelper;
import com.android.androidiap.util.IabResult;
import com.android.androidiap.util.Inventory;
import com.android.androidiap.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class IAPWrapper {

	private Activity currentActivity;
	/**
	 * Null until InitShop and again after CloseShop.
	 */
	private IabHelper mHelper; 
	/**
	 * Passed to launchPurchaseFlow; the helper's handleActivityResult uses it to recognise the
	 * purchase result among other activity results.
	 */
	private final int REQUEST_CODE = 1000;
	private static final String COMPLETED = "COMPLETED";
	private static final String FAILED = "FAILED";
	
	private static final String UNITY_STORE_OBJECT = "StoreGameObject";
	private static final String UNITY_STORE_FUNCTION = "handleInAppResponse";
	private static final String PURCHASE = "StorePurchase";
	private static final String RESTORE = "StoreRestore";
	
	/**
	 * Set only by the setup callback in InitShop; while false, StartPurchase and StartRestore
	 * return without doing anything or notifying Unity.
	 */
	private boolean isConnected = false;
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	private IabHelper.QueryInventoryFinishedListener mGetInventoryListener;
	
	private Purchase purchaseItem = null;
	/**
	 * Chosen by StartPurchase and read when the purchase listener fires, to decide whether the
	 * item is consumed before success is reported.
	 */
	private boolean consumablePurchase = false;
	
	/**
	 * SKUs the inventory listener looks up; replaced on each StartRestore.
	 */
	private ArrayList<String> itemSkus;
	// ///////////////////////////////////
	// INIT
	// ///////////////////////////////////
	
	public IAPWrapper(Activity activity){

		currentActivity = activity;
		isConnected = false;
		
		// Listeners are created here, before any purchase or restore can start, so the helper is
		// never handed a null listener.
		initPurchasedItemListener();
		initConsumeFinishedListener();
		initGetInventoryListener();
	}
	
	// ///////////////////////////////////
	// PUBLIC FUNCTIONS
	// ///////////////////////////////////

	public String GetBundleID(){
		return currentActivity.getPackageName();
	}
	
	public void InitShop(String publicKey){
		mHelper = new IabHelper(currentActivity, publicKey);
        mHelper.enableDebugLogging(true);

        Log.d("GoogleStoreIAP", "Initializing");
        // Setup completes asynchronously, so isConnected stays false until this callback runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

		        if (!result.isSuccess()) {
		        		Log.d("GoogleStoreIAP", "Initialize:FAILED");
		          	isConnected = false;
		        }
		        else{
		        		Log.d("GoogleStoreIAP", "Initialize:SUCCESS");
		        		isConnected = true;
		        }
            }
        });
	}
	
	public void CloseShop()
	{
		// The null check lets CloseShop run safely before InitShop or more than once.
		if(mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}
	
	public void StartPurchase(final String sku, boolean isConsumable)
	{		
		if(isConnected){
			Log.d("GoogleStoreIAP", "Purchase:START");
			consumablePurchase = isConsumable;

			if(consumablePurchase)
				Log.d("GoogleStoreIAP", "Purchase:START_CONSUMABLE: "+sku);
			else
				Log.d("GoogleStoreIAP", "Purchase:START_NONCONSUMABLE:" + sku);
			
			currentActivity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// The empty string is the developer payload attached to the purchase; the
					// result arrives later through onActivityResult and mPurchaseFinishedListener.
					mHelper.launchPurchaseFlow(currentActivity, sku, REQUEST_CODE, mPurchaseFinishedListener, "");					
				}
			});

		}
		
	}
	
	public void StartRestore(String[] nonConsumableSku){
		if(isConnected){
			Log.d("GoogleStoreIAP", "Restore:START");
			itemSkus = new ArrayList<String>();
			// Copies the array into the list the inventory listener iterates; an empty array leads
			// to no restore messages at all.
			for(int i=0;i<nonConsumableSku.length;i++){
				itemSkus.add(nonConsumableSku[i]);
			}
			
			currentActivity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					mHelper.queryInventoryAsync(mGetInventoryListener);				
				}
			});
		}	
	}
	

	
	// ///////////////////////////////////
	// INITIALIZATION OF LISTENERS
	// ///////////////////////////////////
	
	private void initPurchasedItemListener(){
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
            		
            		Log.d("GoogleStoreIAP", "Purchase");
            		
            		if (result.isFailure()) {
            			// On any failure no purchase is kept, and Unity receives "null" in place
            			// of a SKU.
            			purchaseItem = null;
            			// 7: item already owned
            			if(result.getResponse() == 7)
            			{
                			Log.d("GoogleStoreIAP", "Purchase:OWNED");
            				// An already-owned item is reported as a completed purchase, e.g.
            				// "COMPLETED|StorePurchase|null", without a SKU.
            				UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, COMPLETED+"|"+PURCHASE+"|null");
            			}
            			else
            			{
                			Log.d("GoogleStoreIAP", "Purchase:FAILED");
                			UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, FAILED+"|"+PURCHASE+"|null");
            			}
            		} 
            		else {
            			
            			// Logs true when the result succeeded but carried no purchase.
            			Log.d("GoogleStoreIAP", "Success: "+(info == null));
            			
            			if(!verifyDeveloperPayload(info)){
            				purchaseItem = null;
            				Log.d("GoogleStoreIAP", "Purchase:FAILED");
            				UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, FAILED+"|"+PURCHASE+"|null");
            			}
            			else{
	            			purchaseItem = info;
	            			
	            			// With a null purchase, no message is sent to Unity.
	            			if(purchaseItem != null){
		            			
		            			// For consumables the Unity message is deferred to
		            			// mConsumeFinishedListener, which reports only once consumption
		            			// finishes.
		            			if(consumablePurchase)
		            				mHelper.consumeAsync(purchaseItem, mConsumeFinishedListener);
		            			else{
		            				Log.d("GoogleStoreIAP", "Purchase:SUCCESS_NONCONSUMABLE");
		            				// E.g. "COMPLETED|StorePurchase|" followed by the purchased
		            				// SKU.
		            				UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, COMPLETED+"|"+PURCHASE+"|"+info.getSku());
		            			}
	            			}
	            		}
            		}
            }
        };
	}
	
	private void initConsumeFinishedListener(){
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {

            		if (result.isFailure()) {
            			    Log.d("GoogleStoreIAP", "Purchase:FAILED_CONSUMABLE");
            			    UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, FAILED+"|"+PURCHASE+"|null");
            		} 
            		else {
            			    Log.d("GoogleStoreIAP", "Purchase:SUCCESS_CONSUMABLE");
            			    // Reports the consumed purchase's SKU, so a successful consumable ends
            			    // in one COMPLETED message.
            			    UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, COMPLETED+"|"+PURCHASE+"|"+purchase.getSku());
            		}
            }
        };
	}
	
	private void initGetInventoryListener(){
		mGetInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				Purchase restoredItem = null;
				
				// A failed query or missing inventory sends nothing to Unity; otherwise each
				// listed SKU found in state 0 sends its own message, so one restore can produce
				// zero or several messages.
				if (result.isSuccess() && inv != null) {
					for (String restoreIter : itemSkus) {
						restoredItem = inv.getPurchase(restoreIter);
						if (restoredItem != null) {
							// Check payload if needed
							if (verifyDeveloperPayload(restoredItem)) {
								if (restoredItem.getPurchaseState() == 0) { // Success
									Log.d("GoogleStoreIAP", "Restore:SUCCESS");
									UnityPlayer.UnitySendMessage(UNITY_STORE_OBJECT, UNITY_STORE_FUNCTION, COMPLETED+"|"+RESTORE+"|"+restoredItem.getSku());
								}
							}
						}
					}
				}
			}
		};
	}
	
	// ///////////////////////////////////
	// UTILITY FUNCTIONS
	// ///////////////////////////////////

	private boolean verifyDeveloperPayload(Purchase p) {
		// Reads the payload but returns true for every purchase, so the checks in both listeners
		// always pass.
		p.getDeveloperPayload();
		return true;
	}
	
	// # Checks if the Activity Result has to be handled here
	public boolean handleActiviyResult(int requestCode, int resultCode,
			Intent data) 
	{
		// Returns false before InitShop or after CloseShop, so the activity passes the result to
		// its superclass.
		if(mHelper == null)
			return false;
		else
			return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	public void destroy() {
		CloseShop();
	   }
}

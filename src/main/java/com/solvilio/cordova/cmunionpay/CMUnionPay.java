/*
 * The pay action stores the caller's callback, registers the plugin for activity results and
 * starts the payment on the UI thread; onActivityResult later answers that stored callback from
 * the "pay_result" extra.
 */
package com.solvilio.cordova.cmunionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that starts UnionPay payments and checks whether the payment app is installed.
 */
public class CMUnionPay extends CordovaPlugin {
	/**
	 * Callback of the latest pay call; a second pay before the first returns replaces it, so only
	 * the newer caller is answered.
	 */
	private CallbackContext callbackContext = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, and with no intent data no reply is sent at all.
		if(data != null) {
			Bundle bundle  = data.getExtras();
			String str = bundle.getString("pay_result");
			if(callbackContext != null) {
				// Any casing of "success" counts as success; every other value goes to the error
				// callback, lowercased.
				if( str.equalsIgnoreCase("success")) {
					callbackContext.success(str.toLowerCase());
				}else {
					callbackContext.error(str.toLowerCase());
				}
			}
		}
	}

	@Override
	public boolean execute(final String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if (action.equals("pay")) {
			// optString yields an empty string for a missing argument instead of throwing.
			final String tn = inputs.optString(0);
			final String mode = inputs.optString(1);
			final Activity activity = this.cordova.getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Qualified because the parameter of the same name shadows the field.
					CMUnionPay.this.callbackContext  = callbackContext;
					cordova.setActivityResultCallback(CMUnionPay.this);
					UPPayAssistEx.startPay(activity, null, null, tn,mode);
				}
			});
			result = true;
		} else if (action.equals("isPaymentAppInstalled")) {
			Activity activity = this.cordova.getActivity();
			if (UPPayAssistEx.checkInstalled(activity)) {
				callbackContext.success("true");
			} else {
				// Not installed is reported through the error callback rather than as a false
				// success value.
				callbackContext.error("false");
			}
			result = true;
		} else {
			callbackContext.error("undefined");
		}
		return result;
	}
}

/*
 * Cordova plugin whose "open" action launches one fixed target package if it is installed,
 * otherwise opens its page in the first usable market app from a candidate list, otherwise opens a
 * web detail page. The activity captured in initialize supplies the context for every MarketUtils
 * call, so execute relies on initialize having run first. No action ever replies through the
 * callback context.
 */
package com.solvilio.cordova.cmopenotherapp;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CMOpenOtherApp extends CordovaPlugin {
	
	/**
	 * Candidate market packages, rebuilt on every "open" call; their order decides priority, since
	 * only the first usable one is tried.
	 */
	private ArrayList<String> myMarketList;
	private Activity activity;
    private String packageName = "";
    private String url = "";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {	
    	// Kept so execute can reach the application context without going through cordova again.
    	this.activity = cordova.getActivity();
    }
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	boolean flag = false;
    	if( "open".equals(action)){
        	//应用市场apk的包名
            myMarketList = new ArrayList<String>();
            myMarketList.add("com.tencent.android.qqdownloader");
            myMarketList.add("com.xiaomi.market");
            myMarketList.add("com.qihoo.appstore");
            myMarketList.add("com.baidu.appsearch");
            myMarketList.add("com.lenovo.leos.appstore.pad");
            myMarketList.add("com.wandoujia.phoenix2");
            myMarketList.add("com.letv.app.appstore");
            myMarketList.add("com.pp.assistant");
            packageName = "com.carrefour.chinaapp";
            //app store detail page url
            url = "http://sj.qq.com/myapp/detail.htm?apkName=com.carrefour.chinaapp";
            // The boxed Boolean is unboxed by the if below.
            Boolean install = MarketUtils.checkApkExist(activity.getApplicationContext(),packageName);
            if (install) {
            	MarketUtils.openAppByPackageName(activity.getApplicationContext(),packageName);
        	 } else {
        	     List<String> availablePkgList = new ArrayList<String>();
        	     // Whatever list this returns, its first entry is the market used below; an empty
        	     // list falls back to the web page.
        	     availablePkgList = MarketUtils.filterInstalledPkgs(activity.getApplicationContext(), myMarketList);
        	     if(availablePkgList.size()>0) {
        	     	MarketUtils.launchAppDetail(activity.getApplication(),packageName,availablePkgList.get(0));
        	     } else {
        	        MarketUtils.openUri(activity.getApplicationContext(),url);
        	     }
        	}
        	// "open" always returns true here, whichever of the three branches ran, but sends
        	// nothing to the JS side.
        	flag = true;
    	}else if(  "openForParam".equals(action)){
    		// Accepted without doing anything, so the JS caller gets no reply; any other action
    		// returns false, which Cordova reports as an invalid action.
    		flag = true;
    	}
    	return flag;
    }
    
    
      @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }
}

package cn.carrefour.app.mobile;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: Cordova reads res/xml/config.xml and loads its content page.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate reads config.xml and sets launchUrl, so it must run first.
        loadUrl(launchUrl);
    }
}

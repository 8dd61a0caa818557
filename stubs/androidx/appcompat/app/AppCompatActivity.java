// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: Cordova's
// CordovaActivity extends it and calls only android.app.Activity's own methods on it.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike androidx's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}

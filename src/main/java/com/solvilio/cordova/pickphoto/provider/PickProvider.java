/*
 * Extends the support library FileProvider without adding or overriding anything.
 */
package com.solvilio.cordova.pickphoto.provider;

import android.support.v4.content.FileProvider;

public class PickProvider extends FileProvider {
}

/*
 * Opens a photo-picking activity with grid and selection settings from JavaScript, keeps the JS
 * callback open while it runs, then turns each picked file into a Base64 JPEG scaled to a
 * requested width. The width passed to execute is stored in withSpc and read later by getheight
 * and getBaseOfBitmap, so results use the width from the latest takePicture call.
 */
package com.solvilio.cordova.pickphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.solvilio.cordova.pickphoto.activity.PickPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPickPhoto extends CordovaPlugin {
    public CallbackContext callbackContext;
    /**
     * Target output width in pixels; 320 until takePicture overwrites it with the first argument.
     */
    private int withSpc = 320;
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
            throws JSONException {
        this.callbackContext = callbackContext;
        if(action.equals("takePicture")){
            // Arguments are positional: width, grid span count, maximum picks, whether to show the
            // camera; getInt and getBoolean throw JSONException when one is missing or not
            // convertible.
            withSpc = data.getInt(0);
            int spancount = data.getInt(1);
            int pickphotosize = data.getInt(2);
            boolean showcamera = data.getBoolean(3);
            Intent it = new Intent(cordova.getActivity(), PickPhotoActivity.class);
            it.putExtra("spancount",spancount);
            it.putExtra("pickphotosize",pickphotosize);
            it.putExtra("showcamera",showcamera);

            // The plugin is the result receiver, so onActivityResult below gets the pick result
            // for this request code.
            this.cordova.startActivityForResult(this, it, 21793);
            // NO_RESULT with keepCallback leaves the JS callback pending until success is sent
            // from onActivityResult.
            PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_PICKED produces a reply; any other result code leaves the JS callback
        // pending with no answer.
        if (resultCode == PickPhotoActivity.RESULT_PICKED) {
            List<String> selectPaths = (List<String>) intent.getSerializableExtra("intent_img_list_select");
            List<String> selectList = new ArrayList<>();
            for (int i = 0; i < selectPaths.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(selectPaths.get(i));

                // decodeFile returns null for a file that is not an image; its entry is then null.
                selectList.add(getBaseOfBitmap(bitmap));
            }
            int imageCount = selectList.size();
            String[] result = new String[imageCount];
            result = selectList.toArray(result);

            String tests =  Arrays.toString(result);

            // The reply is an array of Base64 strings in the same order as the returned paths.
            JSONArray mJSONArray = new JSONArray(selectList);

            this.callbackContext.success(mJSONArray);
        }
    }
    /**
     * Scales height by withSpc/width, with that ratio first rounded half-up to three decimals:
     * with withSpc 320, 3000x2000 gives 0.107 and 214, while 1000x800 gives 0.320 and 256; a zero
     * width makes divide throw ArithmeticException.
     */
    public long getheight(long width, long height){
        BigDecimal a1 = new BigDecimal(Double.toString(withSpc));
        BigDecimal b1 = new BigDecimal(Double.toString(width));
        double a = a1.divide(b1, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Math.round(height * a );
    }
    public String getBaseOfBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width is always withSpc and height comes from getheight, so the aspect ratio holds up to
        // that three-decimal rounding.
        int newWidth = withSpc;
        int newHeight = (int)getheight(width, height);
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, giving smoother pixels when the image is scaled.
        Bitmap bitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmapToBase64(bitMap);
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting, so the encoded strings stay large.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);


                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every written byte.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output, so the JS side receives
                // wrapped strings.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the bitmap is null or an IOException occurred.
        return result;
    }
}

/*
 * End-to-end tests of CMPickPhoto's takePicture under Robolectric. The plugin starts
 * PickPhotoActivity for a result. The picker lists photos from a test media-store provider and
 * lets the user tap tiles up to a limit. It returns the chosen paths, which the plugin scales and
 * sends to the callback as base64 JPEGs. Native graphics mode makes Bitmap compress and decode
 * produce real JPEG data with real sizes. Before each picker opens, openPicker writes three JPEGs
 * to the cache directory and lists their paths in the provider.
 */
package com.solvilio.cordova.pickphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.carrefour.app.mobile.CordovaHarness;
import cn.carrefour.app.mobile.MainActivity;
import cn.carrefour.app.mobile.R;

import com.solvilio.cordova.pickphoto.activity.PickPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CMPickPhotoTest {

    /** The device's media store, listing the photos the test wrote. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static and shared across tests, so openPicker clears it before adding this test's files.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row per path, in PATHS order; selection, arguments and sort order are ignored. A
            // projection of other than one column makes addRow throw on the length mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }
    }

    private MainActivity main;
    private final CordovaHarness.Results results = new CordovaHarness.Results();
    private ShadowActivity.IntentForResult pickerIntent;

    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * granted decides whether READ_MEDIA_IMAGES is held before the picker opens. pickPhotoSize is
     * the most tiles that can be chosen, and showCamera puts a camera tile at position 0.
     */
    private PickPhotoActivity openPicker(boolean granted, int pickPhotoSize, boolean showCamera) throws Exception {
        MediaStoreProvider.PATHS.clear();
        // Both 1000x750 and 640x480 are 4:3, so at width 320 each scales to 320x240.
        int[][] sizes = {{1000, 750}, {640, 480}, {800, 800}};
        for (int[] size : sizes) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), size[0] + "x" + size[1] + ".jpg");
            writeJpeg(new FileOutputStream(file), size[0], size[1]);
            MediaStoreProvider.PATHS.add(file.getPath());
        }
        // Registered under the media store's authority, so the picker's media query reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        main = CordovaHarness.start();
        if (granted) {
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // The tests expect 320 back as the width of each returned image and 3 as the grid's column
        // count.
        assertTrue(CordovaHarness.exec(CordovaHarness.plugin(main, "CMPickPhoto"), "takePicture", results,
                320, 3, pickPhotoSize, showCamera));
        pickerIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), pickerIntent.intent.getComponent().getClassName());
        // Robolectric only records the start, so the picker is built here from the recorded
        // intent.
        return Robolectric.buildActivity(PickPhotoActivity.class, pickerIntent.intent).setup().get();
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(R.id.pick_grid);
    }

    private static void tap(Activity picker, int position) {
        // The view passed is null, so the picker's click handling must work from the position
        // alone.
        grid(picker).performItemClick(null, position, position);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> picked(Activity picker) {
        assertEquals(PickPhotoActivity.RESULT_PICKED, shadowOf(picker).getResultCode());
        return (ArrayList<String>) shadowOf(picker).getResultIntent().getSerializableExtra("intent_img_list_select");
    }

    @Test
    public void takePictureReturnsChosenPhotosScaledToTheCallback() throws Exception {
        PickPhotoActivity picker = openPicker(true, 2, true);
        assertEquals(3, grid(picker).getNumColumns());
        // Three photos plus the camera tile.
        assertEquals(4, grid(picker).getAdapter().getCount());
        tap(picker, 1);
        tap(picker, 2);
        // With the camera at 0, taps 1 and 2 choose the first two paths; tap 3 passes the limit of
        // 2 and shows the limit toast.
        tap(picker, 3);
        assertEquals(picker.getString(R.string.pick_limit, 2), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.pick_done).performClick();
        List<String> chosen = picked(picker);
        assertEquals(MediaStoreProvider.PATHS.subList(0, 2), chosen);

        File text = new File(main.getCacheDir(), "note.txt");
        Files.writeString(text.toPath(), "not an image");
        ArrayList<String> sent = new ArrayList<>(chosen);
        // A file that is not an image is added to what the picker returns, to check how the plugin
        // handles it.
        sent.add(text.getPath());
        shadowOf(main).receiveResult(pickerIntent.intent, PickPhotoActivity.RESULT_PICKED,
                new Intent().putExtra("intent_img_list_select", sent));
        PluginResult result = results.last();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        JSONArray images = new JSONArray(result.getMessage());
        assertEquals(3, images.length());
        // The text file's slot is null; the two photos still decode.
        assertTrue(images.isNull(2));
        for (int i = 0; i < 2; i++) {
            byte[] jpeg = Base64.decode(images.getString(i), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // Worked example: 750 * 320 / 1000 = 240 and 480 * 320 / 640 = 240.
            assertEquals(320, bitmap.getWidth());
            assertEquals(240, bitmap.getHeight());
        }
    }

    @Test
    public void cameraTileReturnsTheTakenPhoto() throws Exception {
        PickPhotoActivity picker = openPicker(true, 2, true);
        tap(picker, 0);
        // Tapping the camera tile starts an image capture with EXTRA_OUTPUT set to a content URI
        // of the app's own provider.
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.carrefour.app.mobile.pickprovider", output.getAuthority());
        // No camera app runs here, so the test writes the 400x300 photo into that URI itself.
        writeJpeg(picker.getContentResolver().openOutputStream(output), 400, 300);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        List<String> chosen = picked(picker);
        assertEquals(1, chosen.size());
        // The picker returns the taken file unscaled; scaling happens later, in the plugin.
        assertEquals(400, BitmapFactory.decodeFile(chosen.get(0)).getWidth());
    }

    @Test
    public void limitToggleAndBackSendNothing() throws Exception {
        PickPhotoActivity picker = openPicker(false, 1, false);
        // Without permission the picker requests READ_MEDIA_IMAGES and shows no tiles.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grid(picker).getAdapter().getCount());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is passed to the picker by calling onRequestPermissionsResult directly with
        // request code 2. The grid then lists the three photos, with no camera tile because
        // showCamera is false.
        picker.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_MEDIA_IMAGES},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ListAdapter adapter = grid(picker).getAdapter();
        assertEquals(3, adapter.getCount());
        tap(picker, 0);
        tap(picker, 1);
        // With a limit of 1, tile 0 stays chosen and tapping tile 1 only shows the toast.
        assertEquals(picker.getString(R.string.pick_limit, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, adapter.getView(0, null, grid(picker)).findViewById(R.id.pick_check).getVisibility());
        tap(picker, 0);
        // Tapping a chosen tile again unchooses it and hides its check mark.
        assertEquals(View.GONE, adapter.getView(0, null, grid(picker)).findViewById(R.id.pick_check).getVisibility());

        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pickerIntent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), results.last().getStatus());
        // The callback received exactly one result, of status NO_RESULT, so cancelling sends
        // neither images nor an error.
        assertEquals(1, results.results.size());
    }
}

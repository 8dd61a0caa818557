package com.solvilio.cordova.pickphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.carrefour.app.mobile.R;

import com.solvilio.cordova.pickphoto.util.SoleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's photos in a grid, newest first, and returns the chosen paths in the order
 * chosen, or the path of a photo taken with the camera tile.
 */
public class PickPhotoActivity extends Activity {
    /** The result code CMPickPhoto waits for. */
    public static final int RESULT_PICKED = 21793;
    /**
     * Request codes that tell the camera result and the permission answer apart in the two
     * callbacks.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_READ = 2;
    /**
     * API 33 and later grant image access through READ_MEDIA_IMAGES, and earlier versions through
     * READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private final List<String> photos = new ArrayList<>();
    /**
     * Declared as ArrayList so that finishWith can put it into the result intent directly.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int pickPhotoSize;
    private boolean showCamera;
    private File cameraFile;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The camera tile adds one entry, so 5 photos with showCamera give 6 tiles.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Shifts past the camera tile. With showCamera, position 0 yields null and position 3
            // yields photos.get(2). Without it, position 3 yields photos.get(3).
            return showCamera && position == 0 ? null : photos.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.pick_photo_item, parent, false);
            }
            ImageView image = view.findViewById(R.id.pick_image);
            String path = (String) getItem(position);
            if (path == null) {
                image.setImageResource(R.drawable.pick_camera);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The first decode reads only the bounds. The sample size then scales the longer
                // side toward 200 px: a 4000x3000 photo gets 4000 / 200 = 20. Any image whose
                // longer side is under 400 px gets 1 and is decoded at full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
                options.inJustDecodeBounds = false;
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            }
            // The camera tile passes null, which onTile never adds to selected, so its check mark
            // stays hidden.
            view.findViewById(R.id.pick_check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_photo);
        // pickphotosize caps the selection and defaults to 1. showcamera adds the camera tile.
        // spancount sets the number of grid columns and defaults to 3.
        pickPhotoSize = getIntent().getIntExtra("pickphotosize", 1);
        showCamera = getIntent().getBooleanExtra("showcamera", false);
        GridView grid = findViewById(R.id.pick_grid);
        grid.setNumColumns(getIntent().getIntExtra("spancount", 3));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTile((String) adapter.getItem(position));
            }
        });
        findViewById(R.id.pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        // Runtime permission checks only exist from API 23. Below that the install-time grant is
        // enough, so the photos load at once.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {PERMISSION}, REQUEST_READ);
        } else {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        photos.clear();
        // The DATA column holds each image's file path. That path is used both for decoding and as
        // the value returned.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!SoleUtils.isEmpty(path)) {
                    photos.add(path);
                }
            }
            cursor.close();
        }
        // Until this call the grid shows at most the camera tile.
        adapter.notifyDataSetChanged();
    }

    /**
     * null means the camera tile. Tapping a selected path removes it even at the limit. A new path
     * beyond pickPhotoSize only shows the pick_limit toast. For example, with a limit of 1, a
     * second photo is refused until the first is tapped off.
     */
    private void onTile(String path) {
        if (path == null) {
            takePhoto();
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= pickPhotoSize) {
            Toast.makeText(this, getString(R.string.pick_limit, pickPhotoSize), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // The file lives under getFilesDir, so the camera app receives it only through the
        // FileProvider authority, which is the package name plus .pickprovider. The timestamp
        // keeps each capture's name distinct.
        File dir = new File(getFilesDir(), "photos");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".pickprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the image into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or empty answer leaves the grid with at most the camera tile, and the
        // permission is not requested again.
        if (requestCode == REQUEST_READ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture keeps the activity open with its selection unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> taken = new ArrayList<>();
            taken.add(cameraFile.getPath());
            // The captured photo replaces any grid selection instead of joining it.
            finishWith(taken);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        // The done button with nothing chosen returns an empty list under the same result code.
        setResult(RESULT_PICKED, new Intent().putExtra("intent_img_list_select", paths));
        finish();
    }
}

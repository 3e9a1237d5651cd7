/*
 * A screen with no layout that asks the camera app for a picture, decodes a barcode from the
 * returned image, and finishes. On success it sets RESULT_OK with the decoded text. Cancelling,
 * getting no picture or finding no code leaves the default RESULT_CANCELED, and a picture without
 * a code shows a toast first. If no camera app exists, it shows a toast and finishes at once.
 */
package com.belvalin.android.module.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR code scan: takes a picture with the device's camera app, decodes the code in it (ZXing) and
 * returns its text under "qr_scan_result" with RESULT_OK.
 */
public class CaptureActivity extends Activity {
    public static final String KEY_RESULT = "qr_scan_result";
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation starts the camera; after the activity is recreated, the earlier
        // request is still pending and its answer arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture, and
            // starting the intent would then throw.
            if (camera.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            startActivityForResult(camera, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No output uri is given to the camera app, so it returns only a small thumbnail Bitmap
        // under the extra data, and that thumbnail is what gets decoded.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String text = picture == null ? null : decode(picture);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, text));
        } else if (picture != null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Copies every pixel into an int array, one int per pixel, so a 160x120 thumbnail takes 19200
     * ints, or 76800 bytes. HybridBinarizer turns the luminance into black and white, and
     * MultiFormatReader tries every format it supports; when nothing is found, the result is null.
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}

/*
 * Captures a view's current drawing as a standalone bitmap. captureView builds the view's drawing
 * cache and copies it through copyBitmap into a fresh ARGB_8888 bitmap. It then recycles the cache
 * and turns caching off, so the returned bitmap stays valid after the cache is gone.
 */
package sdk.kit.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ViewCapture {

    private static Bitmap copyBitmap(Bitmap oldBmp) {
        if (oldBmp == null) {
            return null;
        }
        int width = oldBmp.getWidth();
        int height = oldBmp.getHeight();

        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (newBmp != null) {
            Canvas canvas = new Canvas(newBmp);
            Rect frame = new Rect(0, 0, width, height);
            // Using the same rectangle for source and destination copies pixels one to one with no
            // scaling.
            canvas.drawBitmap(oldBmp, frame, frame, null);
        }

        return newBmp;
    }

    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        // When no cache is built this is null, and the method then returns null.
        Bitmap drawingCache = view.getDrawingCache(true);
        // The copy must be made before the recycle below, which frees the cache's pixels.
        Bitmap bitmap = copyBitmap(drawingCache);

        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

}

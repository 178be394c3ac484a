// Replacement for uCrop (com.yalantis.ucrop), which no registry serves. start() does the crop at
// once, with no crop screen: the source image, cut around its centre to the aspect ratio and
// scaled down to the maximum size, is written to the destination as JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {

    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    /**
     * The public uCrop start opens its crop activity and returns the result through
     * onActivityResult; this stub instead crops on the calling thread, delivers no activity
     * result, and only logs a failure.
     */
    public void start(Activity activity) {
        try {
            crop(activity);
        } catch (IOException | RuntimeException e) {
            Log.e("UCrop", "Crop failed", e);
        }
    }

    private void crop(Activity activity) throws IOException {
        Bitmap image;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // A 400x300 image with ratio 1:1 gives 400 > 300, so width becomes 300 and the cut starts
        // 50 pixels from the left.
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = Math.round(height * aspectX / aspectY);
            } else {
                height = Math.round(width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        try (OutputStream out = activity.getContentResolver().openOutputStream(destination)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Settings of the crop screen; this replacement has no screen, so they are only kept.
     */
    public static class Options {
        public boolean freeStyleCropEnabled;
        public int toolbarColor;
        public int statusBarColor;
        public int activeWidgetColor;

        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyleCropEnabled = enabled;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setActiveWidgetColor(int color) {
            activeWidgetColor = color;
        }
    }
}

/*
 * Loads bitmaps from the app's assets and wraps them as drawables, plain or as nine-patches when
 * the decoded bitmap carries a valid chunk. Every loader goes through decode, which turns a
 * missing asset into a logged null.
 */
package com.drararo.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from the SDK's assets; null when the asset is missing.
 */
public class DrawableUtils {

    /** path is relative to the assets folder. */
    public static Drawable loadAssetDrawable(Context context, String path) {
        Bitmap bitmap = decode(context, path);
        // decodeStream also gives null for data that is not an image, and that null is passed on.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** name is under drararo_pay_res; a bitmap without nine-patch chunk is drawn plain. */
    public static Drawable loadNinePatch(Context context, String name) {
        Bitmap bitmap = decode(context, "drararo_pay_res/" + name);
        if (bitmap == null) {
            return null;
        }
        // The chunk is present only when the image holds compiled nine-patch data; without it the
        // bitmap is stretched whole.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives the drawable no padding.
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap decode(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed in finally, even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            PayLogger.log("no asset " + path);
            return null;
        }
    }
}

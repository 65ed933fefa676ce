/*
 * Bitmap helpers for avatar-style images: scaling, cropping to a circle, drawing a letter
 * placeholder, drawing a two-tone rounded level bar, and saving, loading, checking and deleting
 * files by name. The helpers that take an id or name all resolve the same directory. That is the
 * app's dataDir from PackageManager, or the bare package name as a relative path when that lookup
 * throws. So a name written by saveBitmap2Local(context, bitmap, id) or saveFile2Local is the one
 * that loadBitmapFromLocal, isFileExisted, getFilePath and deleteBitmapInLocal find. I/O errors
 * are logged and swallowed, so callers learn of a failure only through a null or false return, and
 * the save methods don't report it at all.
 */
package com.velnedor.edgepeoplepro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static String TAG = "EdgePeople_BitmapUtils";
    /**
     * Scales src so its longer side equals bMaxSize, keeping the aspect ratio with integer
     * truncation. A bitmap already within bounds is returned as the same object. Example: 1000x500
     * with bMaxSize 200 gives 200x(500*200/1000) = 200x100. A square source goes through the
     * portrait branch and comes out bMaxSize on both sides. The false argument turns off
     * filtering.
     */
    public static Bitmap resizeBitmap(Bitmap src, int bMaxSize) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= bMaxSize && h <= bMaxSize) {
            return src;
        }

        if (w > h) { // landscape
            int sh = h * bMaxSize / w;
            w = bMaxSize;
            h = sh;
        } else { // portrait
            int sw = w * bMaxSize / h;
            w = sw;
            h= bMaxSize;
        }
        return Bitmap.createScaledBitmap(src, w, h, false);

    }

    /**
     * Crops the centered square of src and masks it to a circle in a new ARGB_8888 bitmap. If
     * allocating output throws, src is returned unmasked, so callers can't assume the result is
     * circular.
     */
    public static Bitmap getCircleBitmap(Bitmap src) {
        if(src == null){
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int size = (w > h) ? h : w;
        Bitmap output;
        // An even side keeps size / 2 exact, so the circle's centre and radius fall on whole
        // pixels. For example, a 301x199 source gives size 198 and radius 99.
        if (size % 2 != 0) {
            --size;
        }

        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "getCircleBitmap w: " + w + ", h: "+ h+", size: "+size);
        }
        try {
            output = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return src;
        }

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        // These offsets centre the crop. For 301x199 with size 198, space_w = (301-198)/2 = 51 and
        // space_h = 0, so src_rect spans x 51..249.
        int space_w = (w - size) / 2;
        int space_h = (h - size) / 2;
        Rect src_rect = new Rect(space_w, space_h,
                space_w + size, space_h + size);
        Rect dst_rect = new Rect(0, 0, size, size);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        // Order matters here. The circle is drawn first with plain paint, then SRC_IN keeps the
        // bitmap's pixels only where that circle already has alpha, which leaves the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, src_rect, dst_rect, paint);

        return output;
    }

    /**
     * Draws a w x w placeholder: a circle in the first colour, a circle in the second colour drawn
     * 2 pixels smaller so a 2-pixel ring remains, and the label's first character centred on top.
     * Returns null for a null or empty label, or when the bitmap can't be created, such as for a w
     * of zero or less.
     */
    public static Bitmap getLetterBitmapIcon(String label, int w){
        if(label== null || label.isEmpty())
                return null;
        Bitmap bm;
        Canvas canvas;
        Paint paint;
        // Width is capped at Constants.MAX_AVATAR_SIZE_LETTER, so a larger request yields a
        // smaller bitmap rather than an error.
        if(w > Constants.MAX_AVATAR_SIZE_LETTER) w = Constants.MAX_AVATAR_SIZE_LETTER;
        try {
            bm = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        } catch (Exception ex) {
            Log.e(TAG, "getLetterBitmapIcon create bitmap fail: " + ex.toString());
            ex.printStackTrace();
            return null;
        }
        // Text size is 65/128 of the width, using integer division: 65 for w = 128, 32 for w = 64.
        int font_w = 65 * w / 128;

        canvas = new Canvas(bm);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FF929292"));
        int c_x = w / 2;
        canvas.drawCircle(c_x, c_x, c_x, paint);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        canvas.drawCircle(c_x, c_x, c_x-2, paint);
        // Upper-casing happens before the first character is taken, so a label of "edge" draws
        // "E".
        String c = label.toUpperCase();
        c = c.substring(0,1);
        paint.setColor(Color.parseColor("#FF929292"));
        paint.setTextSize(font_w);
        // measureText gives the glyph's advance width. Half of it is subtracted below to centre
        // the letter horizontally.
        float x = paint.measureText(c);
        // Center the letter vertically using the font's ascent and descent.
        float y = (canvas.getHeight() / 2) - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(c, canvas.getWidth()/2 -x/2, (int)y, paint);
        return bm;
    }

    /**
     * Writes bitmap as PNG to a file named id in the shared directory, replacing any existing file
     * of that name. A null bitmap is logged and skipped. A write failure is logged, and the stream
     * is still closed in finally.
     */
    public static void saveBitmap2Local(Context context, Bitmap bitmap, String id) {
        if (bitmap == null) {
            Log.e(TAG, "saveBitmap2Local bitmap is null, id: "+id);
            return;
        }
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            // If getPackageInfo throws, app_name keeps the package name and the file is created
            // relative to the working directory. The other helpers use the same fallback, so they
            // still point at the same place.
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "saveBitmap2Local exp 1: " + ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, id);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(circleFile);
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception ex) {
            Log.e(TAG, "saveBitmap2Local exp 2: " + ex.toString());
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is absent. decodeFile also returns null for content it can't
     * decode, so a null result does not prove the file is missing.
     */
    public static Bitmap loadBitmapFromLocal(Context context, String id){
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "loadBitmapFromLocal exp: "+ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, id);
        if(circleFile.exists()) {
            return BitmapFactory.decodeFile(circleFile.getAbsolutePath());
        }else{
            if(Constants.ENABLE_DEBUGGING){
                Log.e(TAG, "loadBitmapFromLocal file not exist: "+ circleFile.getAbsolutePath());
            }
        }

        return null;
    }

    /**
     * Checks only that the file exists, not that it decodes as an image.
     */
    public static boolean isFileExisted(Context context, String id){
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "isFileExisted() exp: "+ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, id);
        if(circleFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the path built from the directory and id, or null when no file exists there. It is
     * the same file loadBitmapFromLocal would read.
     */
    public static String getFilePath(Context context, String id){
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "getFilePath() exp: "+ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, id);
        if(circleFile.exists()) {
            return circleFile.getPath();
        }
        return null;
    }

    /**
     * Returns true only when a file existed and File.delete succeeded. A missing file returns
     * false, the same as a failed delete.
     */
    public static boolean deleteBitmapInLocal(Context context, String id){
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "deleteBitmapInLocal() exp"+ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, id);
        boolean isDelete = false;
        if(circleFile.exists()){
            isDelete = circleFile.delete();
        }
        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "deleteBitmapInLocal() id: "+id+", isDelete: "+isDelete);
        }
        return isDelete;
    }

    /**
     * Draws a vertical bar 65x140 dp with 16 dp rounded corners. It is filled from the bottom in
     * the light colour up to level/max_level of its height, with the dark colour above. The
     * branches cover empty, full, a boundary in the straight middle, and a boundary inside either
     * rounded end, where one corner shape must be split between two colours.
     */
    public static Bitmap getRoundBackground(Context c, int level, int max_level){

        float dp_ex = c.getResources().getDisplayMetrics().density;

        Log.d(TAG, "getRoundBackground level: "+level+", totalLevel: "+max_level+", density: "+dp_ex);
        int width = (int) (65 * dp_ex);
        int height = (int) (140 * dp_ex);
        int corner_size = (int) (16 * dp_ex);
        Log.d(TAG, "getRoundBackground width: "+width+", height: "+height+", radius: "+corner_size);
        Bitmap bg_bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RectF dimRect = null;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bg_bmp);
        canvas.drawColor(Color.TRANSPARENT);

        // This is the level height in pixels. With density 2, height is 280 and corner is 32, and
        // level 3 of 10 gives 280/10*3 = 84.
        int _level = (int)((float)height / (float)max_level * (float)level);

        Log.d(TAG, "getRoundBackground levelHeight: "+_level);
        // The exact 0 and full heights are tested before the corner ranges. Otherwise 0 would fall
        // into the _level < corner_size branch and full into the last branch, each creating a
        // bitmap of height 0, which Bitmap.createBitmap rejects.
        if (_level == 0) {
            dimRect = new RectF(0,0,width, height);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(corner_size, true, true, true, true, dimRect), paint);
        }
        else if(_level == height){
            dimRect = new RectF(0,0,width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(corner_size, true, true, true, true, dimRect), paint);
        }
        else if(_level >= corner_size && _level <= height - corner_size){
            dimRect = new RectF(0,0,width, height-_level);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(corner_size, true, true, false, false, dimRect), paint);

            dimRect = new RectF(0,height-_level, width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(corner_size, false, false, true, true, dimRect), paint);
        }
        else if(_level < corner_size){
            dimRect = new RectF(0,0,width, height-corner_size);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(corner_size, true, true, false, false, dimRect), paint);

            // bitmap_1 is h_0 = 22 rows tall, so only the top 22 rows of the 32-tall
            // bottom-rounded shape survive. Drawn at y 248, it fills 248..270 in dark.
            int h_0 = corner_size-_level; // bitmap_1, dark first
            Bitmap bitmap_1 = Bitmap.createBitmap(width, h_0, Bitmap.Config.ARGB_8888);
            Canvas canvas_1 = new Canvas(bitmap_1);
            RectF dimRect_1 = null;
            paint.setColor(Color.parseColor("#59000000"));
            dimRect_1 = new RectF(0, 0, width, corner_size);
            canvas_1.drawPath(getPath(corner_size, false, false, true, true, dimRect_1), paint);
            canvas.drawBitmap(bitmap_1, 0, height - corner_size, null);

            Bitmap bitmap_2 = Bitmap.createBitmap(width, _level, Bitmap.Config.ARGB_8888);
            Canvas canvas_2 = new Canvas(bitmap_2);
            RectF dimRect_2 = null;
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            // The rect starts at -h_0, so the shape is still 32 tall but only its lowest 10 rows,
            // with the rounded corners, fall inside bitmap_2. bitmap_2 is then placed at 270..280.
            dimRect_2 = new RectF(0, -h_0, width, _level);
            canvas_2.drawPath(getPath(corner_size, false, false, true, true, dimRect_2), paint);
            canvas.drawBitmap(bitmap_2, 0, height - _level, null);
        }else if(_level > height-corner_size){
            dimRect = new RectF(0, corner_size, width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(corner_size, false, false, true, true, dimRect), paint);
            Log.d(TAG, "getRoundBackground dimRect: "+dimRect);

            int h_0 = height-_level; // bitmap_2, dark
            int h_1 = corner_size - h_0; // bitmap_1, light
            Bitmap bitmap_1 = Bitmap.createBitmap(width, h_1, Bitmap.Config.ARGB_8888);
            Log.d(TAG, "getRoundBackground bitmap_1: "+bitmap_1.getHeight());
            Canvas canvas_1 = new Canvas(bitmap_1);
            RectF dimRect_1 = null;
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            // The rect is shifted up by h_0, so only the lower h_1 rows of the 32-tall top-rounded
            // shape land in bitmap_1, which is drawn at y = h_0.
            dimRect_1 = new RectF(0, 0-h_0, width, h_1);
            canvas_1.drawPath(getPath(corner_size, true, true, false, false, dimRect_1), paint);
            canvas.drawBitmap(bitmap_1, 0, h_0, null);
            Log.d(TAG, "getRoundBackground dimRect_1: "+dimRect_1);

            Bitmap bitmap_2 = Bitmap.createBitmap(width, h_0, Bitmap.Config.ARGB_8888);
            Log.d(TAG, "getVolumeBackground bitmap_2: "+bitmap_2.getHeight());
            Canvas canvas_2 = new Canvas(bitmap_2);
            RectF dimRect_2 = null;
            paint.setColor(Color.parseColor("#59000000"));
            // Clipped to h_0 rows, this shape keeps only its rounded top, drawn in dark over rows
            // 0..h_0.
            dimRect_2 = new RectF(0,0, width, corner_size);
            canvas_2.drawPath(getPath(corner_size, true, true, false, false, dimRect_2), paint);
            canvas.drawBitmap(bitmap_2, 0, 0, null);
            Log.d(TAG, "getVolumeBackground dimRect_2: "+dimRect_2);
        }
        return bg_bmp;
    }

    /**
     * Builds a rounded rectangle over ov, where each flag chooses radius r or a square corner for
     * one corner.
     */
    private static Path getPath(float r, boolean isLeftTopCurve, boolean isRightTopCurve, boolean isRightBottomCurve, boolean isLeftBottomCurve, RectF ov){
        Path path = new Path();
        float tl = 0, tr = 0, bl = 0, br = 0;
        // Path.addRoundRect reads x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Entries left unset stay 0, which gives square corners.
        float[] radii = new float[8];
        if (isLeftTopCurve) {
            tl = r;
            radii[0] = tl;
            radii[1] = tl;
        }

        if (isRightTopCurve) {
            tr = r;
            radii[2] = tr;
            radii[3] = tr;
        }

        if (isRightBottomCurve) {
            br = r;
            radii[4] = br;
            radii[5] = br;
        }

        if (isLeftBottomCurve) {
            bl = r;
            radii[6] = bl;
            radii[7] = bl;
        }

        path.addRoundRect(ov, radii, Path.Direction.CW);

        return path;

    }

    /**
     * Writes to base_name/save_name exactly as given, without resolving the app data directory. A
     * null bitmap returns silently with no log.
     */
    public static void saveBitmap2Local(Context context, Bitmap bitmap, String base_name, String save_name) {
        if (bitmap == null) {
            return;
        }

        File circleFile = new File(base_name, save_name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(circleFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception ex) {
            Log.e(TAG, "saveBitmap2Local exp 2: " + ex.toString());
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes raw bytes to name in the same directory the id-based bitmap helpers use, so
     * getFilePath or isFileExisted finds it under the same name. Any existing content is replaced.
     */
    public static void saveFile2Local(Context context, byte[] bytes, String name) {
        if (bytes == null) {
            Log.e(TAG, "saveFile2Local bytes is null, fileName: "+name);
            return;
        }
        PackageManager manager=context.getPackageManager();
        String app_name= context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(app_name, 0);
            app_name = info.applicationInfo.dataDir;
        } catch (Exception ex) {
            Log.e(TAG, "saveFile2Local exp 1: " + ex.toString());
            ex.printStackTrace();
        }
        File circleFile = new File(app_name, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(circleFile);
            fos.write(bytes);
        } catch (Exception ex) {
            Log.e(TAG, "saveFile2Local exp 2: " + ex.toString());
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

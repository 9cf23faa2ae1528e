/*
 * Loads, scales, reshapes and saves Android bitmaps. The URL and file loaders first read the whole
 * source into a byte array and then decode it with BitmapFactory. The URL loader and
 * readBitmapForBig add a bounds-only decode that picks an inSampleSize from a target height. The
 * loaders catch OutOfMemoryError, and the stream loaders also catch IOException, so failures come
 * back as null rather than exceptions and callers must check for that. scaleBitMap keeps its
 * results in MemoryCache under a per-index key, so the scale factors matter only on the first
 * request for an index.
 */
package com.renrania.goodlook.reader.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtil {

    /**
     * 截取当前屏幕
     * @param act 当前Activity
     */
    public static Bitmap cutScreen(Activity act) {
        View view = act.getWindow().getDecorView();
        Display display = act.getWindowManager().getDefaultDisplay();
        // 设置控件的形式大小
        view.layout(0, 0, display.getWidth(), display.getHeight());
        // The drawing cache is built at the size just laid out, so the captured bitmap spans the
        // whole display. The cache stays enabled on the decor view after this method returns.
        view.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Returns null for a null url, a malformed url, an OutOfMemoryError while reading, or data
     * that cannot be decoded. The sample size is outHeight / height, truncated and clamped to
     * 1..3. For example, a 2400-pixel-high image with height 800 gives 3, and with height 1000 it
     * gives 2 (2.4 truncated). A height of 0 divides to infinity, which casts to Integer.MAX_VALUE
     * and so clamps to 3.
     */
    public static Bitmap loadImageFromUrl(String url, int height) {
        Bitmap bitmap = null;
        byte[] buffer = new byte[1024];
        if (url == null) {
            return bitmap;
        }
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            URL _url = new URL(url);
            is = (InputStream) _url.getContent();
            BufferedInputStream buff = new BufferedInputStream(is, 1024 * 4);
            out = new ByteArrayOutputStream();
            int hasRead = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream. The 4 KB buffer only
            // reduces the number of reads on the network stream.
            while ((hasRead = buff.read(buffer)) != -1) {
                out.write(buffer, 0, hasRead);
            }
            out.close();
            buff.close();
        } catch (OutOfMemoryError e) {
            System.gc();// 内存溢出
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // out is null only when the failure came before it was created, for example while opening
        // the URL, and then null is returned.
        if (null != out) {
            byte[] data = out.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels, so the
            // size can be checked cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            int sampleWidthSize = (int) (options.outHeight / (float) height);
            int samplesize = sampleWidthSize;
            if (samplesize <= 0) {
                samplesize = 1;
            } else if (samplesize > 3) {
                samplesize = 3;
            }
            options.inSampleSize = samplesize;
            // If the full decode runs out of memory, bitmap stays null and null is returned after
            // asking for a garbage collection.
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (java.lang.OutOfMemoryError e) {

                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * 读取项目中的图片图片
     * 
     * @param :Context context
     * @param :int resId
     * @param :int inSampleSize 缩放的倍数
     */
    public static Bitmap readBitMapForPJ(Context context, int resId, int inSampleSize) {

        // Decodes a raw resource straight from its stream, without the byte-array copy the file
        // loaders make.
        Bitmap bitmap = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha. inPurgeable and
        // inInputShareable are deprecated hints that newer Android releases ignore.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Passed through unchecked: the decoder treats values of 1 or less as 1, and 4 gives a
        // quarter of the width and height.
        opt.inSampleSize = inSampleSize;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        } finally {
            // The stream is closed in every case, including after an OutOfMemoryError, which
            // leaves the result null.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 读取SD中的图片
     * 
     * @param :String file
     * @param :int sampleSize 缩放的倍数
     */
    public static Bitmap readBitMapForSD(String file, int sampleSize) {
        // Uses the caller's fixed sample size with RGB_565, while readBitmapForBig derives its
        // sample size from a target height and keeps the default config.
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;

        java.io.FileInputStream is = null;
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            is = new java.io.FileInputStream(file);
            inputStream = new BufferedInputStream(is, 1024 * 4);
            out = new ByteArrayOutputStream();
            int hasRead = 0;
            while ((hasRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, hasRead);
            }
            out.close();
            inputStream.close();
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();// 内存溢出
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != out) {
            byte[] data = out.toByteArray();
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                        options);
            } catch (java.lang.OutOfMemoryError e) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // After a failed decode, asks the VM to collect and finalize so that memory is
                // freed for the caller's next attempt. The method then returns null.
                System.gc();
                System.runFinalization();
            }
        }
        return bitmap;
    }

    /**
     * Height 0 skips sampling entirely, so the file decodes at full size. Any other height gives
     * outHeight / height, truncated and clamped to 1..16. For example, a 5000-pixel-high image
     * with height 300 gives 16 (16.67 truncated), and with height 1200 it gives 4.
     */
    public static Bitmap readBitmapForBig(String file,int height) {
        Bitmap bitmap = null;
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            inputStream = new BufferedInputStream(fin, 1024 * 4);
            out = new ByteArrayOutputStream();
            int hasRead = 0;
            while ((hasRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, hasRead);
            }
            out.close();
            inputStream.close();
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();// 内存溢出
            return bitmap;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes the FileInputStream under it. If opening the
            // file failed, inputStream is still null and there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != out) {
            byte[] data = out.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            if (height != 0) {
                int sampleHeightSize = (int) (options.outHeight / (float) height);
                int samplesize = sampleHeightSize;
                samplesize = samplesize > 0 ? samplesize : 1;
                samplesize  =samplesize > 16 ? 16 : samplesize;
                options.inSampleSize = samplesize;
            }
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (java.lang.OutOfMemoryError e) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();
                System.runFinalization();
            }
        }
        return bitmap;
    }

    /**
     * Writes PNG to path and replaces any file already there. PNG is lossless, so the quality
     * value 90 is ignored. Errors are only printed, and the caller gets no signal that the save
     * failed.
     */
    public static void savePic(Bitmap bitmap, String path) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(path);
            if (outStream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
                outStream.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param :累加放大 缩小倍数
     * @param :需要处理的图片
     * @param :index为第几幅图
     * @return :返回缩放后的图
     */
    public static synchronized Bitmap scaleBitMap(Bitmap bitmap, float sacle_w,
            float sacle_h, int index) {
        // If MemoryCache holds a bitmap under "baground"+index, that bitmap is returned and the
        // given bitmap and factors are not used. Otherwise the source is scaled, cached and
        // returned: a 400x300 bitmap with factors 1.5 and 2 gives 600x600. The method is
        // synchronized, so two callers of this method cannot both miss the cache for one index and
        // each store a bitmap.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sacle_w, sacle_h);
        Bitmap bt = null;
        Canvas canvas = new Canvas();
        if (MemoryCache.get("baground" + index) != null) {
            bitmap = MemoryCache.get("baground" + index);
            bt = bitmap;
        } else {
            bt = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);// 缩放图片
            MemoryCache.put("baground" + index, bt);
        }
        return bt;
    }
	
	/**
     *  把图片变成圆角
     * @param bmp 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bmp, int pixels) {
        // Builds an alpha mask of a rounded rectangle, using pixels as both the x and y corner
        // radius. The source is then drawn through that mask with SRC_IN, so only pixels inside
        // the rounded shape keep the source colours.
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the full alpha of this colour matters, because SRC_IN keeps the mask's alpha and
        // takes its colour from the source bitmap.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from fully transparent, so the corners outside the rounded rectangle keep zero
        // alpha in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;
    }
}

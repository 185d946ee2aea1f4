/*
 * Fetches an image by URL over HTTP and decodes it to a Bitmap; run as an AsyncTask,
 * doInBackground passes its first parameter to getBitmap off the main thread. Static helpers scale
 * a bitmap so its longer side is 150 pixels and encode a bitmap as PNG bytes. The pre- and
 * post-execute hooks only call the superclass.
 */
package cn.rallerel.ht.shr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapAsynTask extends AsyncTask<String, Void, Bitmap> {
    private static final int THUMB_SIZE = 150;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        String url = strings[0];
        return getBitmap(url);
    }

    //以最长边为基准缩放到THUMB_SIZE，整张图等比例缩放
    public static Bitmap newBitmap(Bitmap b) {
        Bitmap bitmap = null;
        if (null == b) {
            return null;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        if (w > h) {
            // Landscape: e.g. 600x400 gives height 400*150/600 = 100; integer division rounds
            // down.
            int height = h * THUMB_SIZE / w;
            bitmap = Bitmap.createScaledBitmap(b, THUMB_SIZE, height, true);
        } else if (w < h) {
            // Portrait: e.g. 300x900 gives width 300*150/900 = 50.
            int width = w * THUMB_SIZE / h;
            bitmap = Bitmap.createScaledBitmap(b, width, THUMB_SIZE, true);
        } else {
            bitmap = Bitmap.createScaledBitmap(b, THUMB_SIZE, THUMB_SIZE, true);
        }
        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // A URL whose connection isn't HTTP fails this cast; the exception is caught below and
            // null is returned.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.connect();
            InputStream is = httpConn.getInputStream();
            if (null == is) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // The whole body is buffered in memory so decodeByteArray can decode it in one call.
            while (true) {
                int readLength = is.read(b);
                if (readLength == -1) {
                    break;
                }
                baos.write(b, 0, readLength);
            }
            byte[] buf = baos.toByteArray();
            bm = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            baos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // With needRecycle true the bitmap is freed after compressing, so the caller must not
            // draw or reuse it afterwards; PNG ignores the quality value.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

package pf.isi.Radio1.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Loads a picture off the main thread into an ImageView. The view is tagged with the URL it last
 * asked for, so a recycled list row only shows the picture of its own row.
 */
public class ImageDownloader {

    public void download(String url, ImageView imageView) {
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        new BitmapDownloaderTask(imageView, url).execute();
    }

    private static class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private final String url;

        BitmapDownloaderTask(ImageView imageView, String url) {
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewReference.get();
            if (bitmap != null && imageView != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

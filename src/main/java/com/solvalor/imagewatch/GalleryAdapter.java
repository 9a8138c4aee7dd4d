/*
 * Feeds a Gallery with one full-screen page per position, where each position can carry a large
 * and a small source string. getView picks a loader from the form of those strings. Remote http(s)
 * addresses go through UrlImageViewHelper, with the cached small image as placeholder. Strings
 * starting with "/" are decoded as local files, and anything else is parsed as a resource id. The
 * owning WatchImageActivity supplies the context and is told each position as its page is built.
 */
package com.solvalor.imagewatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvalor.image.UrlImageViewCallback;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
    /**
     * Large-image sources indexed by gallery position; may be null or shorter than smallItems.
     */
    private List<String> mItems;
    /**
     * Small-image sources at the same positions, used as placeholder or as fallback when the large
     * entry is missing.
     */
    private List<String> smallItems;
    private WatchImageActivity mActivity;

    private ImageCacheManager imageCache;

    /**
     * Views scanned by the handler below; each entry needs a non-null tag or the equals call
     * throws.
     */
    private ArrayList<MyImageView> imageViews = new ArrayList<MyImageView>();

    /**
     * Takes a Bitmap from msg.obj and a "url" string from the message data, and sets that bitmap
     * on every tracked view whose tag equals the url, so the tag written in getView acts as the
     * match key.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bitmap bitmap = (Bitmap) msg.obj;
            String url = msg.getData().getString("url");

            for (int i = 0; i < imageViews.size(); i++)
            {
                if (imageViews.get(i).getTag().equals(url))
                {
                    imageViews.get(i).setImageBitmap(bitmap);
                }
            }
        }
    };


    /**
     * The context is cast to WatchImageActivity here and later used for resources and page-dot
     * updates, so any other context fails with ClassCastException.
     */
    public GalleryAdapter(Context context)
    {
        mActivity = (WatchImageActivity) context;
        imageCache = ImageCacheManager.getInstance(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without copying it and asks the gallery to redraw.
     */
    public void setSmallData(List<String> items)
    {
        smallItems = items;
        notifyDataSetChanged();
    }

    public void setData(List<String> items)
    {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Counts large items, falling back to the small list only when the large one is null or empty;
     * 0 large and 3 small give 3, while 2 large and 5 small give 2, so the extra small entries are
     * not shown.
     */
    public int getCount()
    {
        int count = 0;
        if (mItems != null)
            count = mItems.size();
        if (count == 0)
        {
            if (smallItems != null)
                count = smallItems.size();
        }

        return count;
    }

    /**
     * No item object is exposed; pages are identified by position only.
     */
    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    LayoutInflater mInflater;

    /**
     * Inflates a fresh item layout on every call instead of reusing convertView, so each page gets
     * its own image view and spinner.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final RelativeLayout childView = (RelativeLayout) mInflater
                .inflate(R.layout.picture_view_item, null);
        final MyImageView imageView = (MyImageView) childView
                .findViewById(R.id.picture_view_item_image);
        final ProgressBar probar = (ProgressBar) childView
                .findViewById(R.id.picture_view_item_progress);
        // Gallery layout params filling both dimensions make each page take the whole gallery.
        childView.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

        // The bounds checks let the two lists differ in length; a position past either list leaves
        // that entry null.
        String item = null;
        if (mItems != null && position < mItems.size())
            item = mItems.get(position);
        String smallItem = null;
        if (smallItems != null && position < smallItems.size())
            smallItem = smallItems.get(position);
        // The spinner stays visible until a branch below reports the image loaded or the load
        // throws.
        probar.setVisibility(View.VISIBLE);
        try
        {
            // Branch order sets priority: remote large, remote small, local large file, local
            // small file, then resource ids.
            if (item != null && (item.startsWith("http://") || item.startsWith("https://")))
            {
                Drawable da = null;
                // The small image's cached file serves as placeholder while the large address
                // downloads; if that file cannot be read the placeholder is null.
                if (smallItem != null)
                    da = Drawable.createFromPath(UrlImageViewHelper
                            .getImagePathForUrl(smallItem));
                UrlImageViewHelper.setUrlDrawable(imageView, item, da,
                        new UrlImageViewCallback() {
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
                                    String url, boolean loadedFromCache)
                            {
                                // Hides the spinner once the helper reports the image loaded, from
                                // network or cache.
                                probar.setVisibility(View.GONE);
                            }
                        });

            }
            else if (smallItem != null && (smallItem.startsWith("http://") || smallItem.startsWith("https://")))
            {
                UrlImageViewHelper.setUrlDrawable(imageView, smallItem,
                        new UrlImageViewCallback() {
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
                                    String url, boolean loadedFromCache)
                            {
                                probar.setVisibility(View.GONE);
                            }
                        });

            }
            else if (item != null && item.startsWith("/"))
            {

                // Local files are decoded synchronously here, so the spinner can be hidden right
                // away.
                Bitmap bmp = UrlImageViewHelper.getNativeImage(mActivity, item);
                imageView.setImageBitmap(bmp);
                probar.setVisibility(View.GONE);

            }
            else if (smallItem != null && smallItem.startsWith("/"))
            {
                Bitmap bmp = UrlImageViewHelper.getNativeImage(mActivity, smallItem);
                imageView.setImageBitmap(bmp);
                probar.setVisibility(View.GONE);
            }
            else
            {
                // Items that are neither URLs nor paths are treated as resource ids
                int sresid = -1, bresid = -1;
                // Each id is parsed in its own try block, so a non-numeric entry leaves only its
                // own id at -1.
                try
                {
                    sresid = Integer.valueOf(smallItem);
                }
                catch (Exception e)
                {

                }
                try
                {
                    bresid = Integer.valueOf(item);
                }
                catch (Exception e)
                {

                }
                // Only positive ids are decoded and the large id wins; item "abc" with smallItem
                // "12" gives bresid -1 and sresid 12, so resource 12 is decoded. If neither
                // parses, the view stays empty but the spinner is still hidden.
                if (bresid > 0)
                {
                    Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
                            bresid);
                    imageView.setImageBitmap(bmp);
                }
                else if (sresid > 0)
                {
                    Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
                            sresid);
                    imageView.setImageBitmap(bmp);
                }
                probar.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any load error hides the spinner so the page does not show progress indefinitely.
            probar.setVisibility(View.GONE);
        }
        // The tag holds the preferred source, large over small, which the long-press save and the
        // handler's match read; empty strings are skipped and leave the tag unset.
        if (item != null && !item.equals(""))
        {
            imageView.setTag(item);
        }
        else if (smallItem != null && !smallItem.equals(""))
        {
            imageView.setTag(smallItem);
        }

        // Tells the activity this position was built so it highlights the matching page dot.
        mActivity.selectCurrentPagePoint(position);

        return childView;
    }

    /**
     * Fetches a bitmap from ImageCacheManager by key on a background thread and shows it on the
     * given view, with the optional progress bar visible for the duration.
     */
    class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap>
    {
        ImageView imageView;
        ProgressBar progressBar;

        public LoadBitmapTask(ImageView imageView, ProgressBar progressBar)
        {
            this.imageView = imageView;
            this.progressBar = progressBar;
        }

        protected void onPreExecute()
        {   //开始时调用
            super.onPreExecute();
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        protected Bitmap doInBackground(String... params)
        {   //子线程中执行，params表传递进来的参数
            Bitmap bitmap = null;
            try
            {
                // An IOException is printed and leaves the result null.
                bitmap = imageCache.get(params[0]);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onProgressUpdate(Integer... values)
        {   //它在doInBackground中的publishProgress方法后被调用
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(Bitmap result)
        {   //执行后调用，这里的result就是上面方法的result
            super.onPostExecute(result);
            // A null result keeps whatever image the view already had, but the bar is still
            // hidden.
            if (result != null)
            {
                imageView.setImageBitmap(result);
            }
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}

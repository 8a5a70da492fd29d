/*
 * Loads remote images through three layers: a map of soft-referenced bitmaps keyed by URL, one
 * file per URL at GiftUtils.getImagePath, and an HTTP download. load with an ImageView serves a
 * memory hit on the calling thread, or else queues a LoadTask that decodes the file or downloads
 * and then decodes it, caches the bitmap and sets it if the view's tag still matches. load with a
 * GiftShowEntity only makes sure the picture file exists and reports that through setLoaded, while
 * load with a String decodes synchronously. Downloads write a per-thread temp file that is renamed
 * into place under the class lock.
 */
package com.obsadex.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obsadex.appwall.AppWallData;
import com.obsadex.appwall.GiftShowEntity;
import com.obsadex.appwall.R;
import com.obsadex.appwall.util.GiftUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 加载图片的工具类
 * 
 */
public class AppWallImageLoader
{
  /**
   * The prefetch executor handles downloads with no view and GiftShow tasks, the download executor
   * downloads for views, and the decode executor decodes files already on disk. Core threads time
   * out after 10 s idle.
   */
  private static ThreadPoolExecutor mPrefetchExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
  private static ThreadPoolExecutor mDownloadExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
  /**
   * A single decode thread runs file decodes one at a time, in submission order.
   */
  private static ThreadPoolExecutor mDecodeExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

  /**
   * In milliseconds, applied only as the connection timeout.
   */
  private static final int TIMEOUT = 10000;
  /**
   * Soft references let the VM reclaim bitmaps under memory pressure. Every read checks for null
   * or recycled entries. Synchronised: the pools' threads fill it while the main thread reads it.
   */
  private static Map<String, SoftReference<Bitmap>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

  static
  {
    // Idle pools drop to zero threads after 10 s, so the static pools hold no threads between
    // bursts of work.
    mPrefetchExecutor.allowCoreThreadTimeOut(true);
    mDownloadExecutor.allowCoreThreadTimeOut(true);
    mDecodeExecutor.allowCoreThreadTimeOut(true);
  }

  /**
   * 加载图片，imageview可以为null，不更新UI
   * 
   * @param imageview
   * @param imageUrl
   */
  public static void load(ImageView imageview, String imageUrl)
  {
    if (imageview != null)
    {
      // The tag is set before any early return, so an older pending LoadTask for this view sees a
      // different URL and leaves the image alone.
      imageview.setTag(imageUrl);
    }

    SoftReference<Bitmap> cache = mCache.get(imageUrl);

    if (cache != null)
    {
      Bitmap bm = cache.get();

      if (bm != null && !bm.isRecycled())
      {
        if (imageview != null)
        {
          imageview.setImageBitmap(bm);
        }
        return;
      }
    }

    String filePath = GiftUtils.getImagePath(imageUrl);
    File file = new File(filePath);

    // If the file exists but no view was given, nothing is queued, as a prefetch only needs the
    // file on disk.
    if (file.exists())
    {
      if (imageview != null)
      {
        new LoadTask(imageview, imageUrl).executeOnExecutor(mDecodeExecutor);
      }
    }
    else
    {
      // Missing files go to the prefetch pool when there is no view, so downloads for views do not
      // wait behind prefetches.
      new LoadTask(imageview, imageUrl).executeOnExecutor(imageview == null ? mPrefetchExecutor : mDownloadExecutor);
    }
  }

  public static void load(GiftShowEntity entity)
  {
    new GiftShowTask(entity).executeOnExecutor(mPrefetchExecutor);
  }

  /**
   * 得到缓存中的图片
   * 
   * @param iconPath
   * @return
   */
  public static Bitmap load(String iconPath)
  {
    // Runs on the calling thread and decodes from disk on a miss; if the file is missing or
    // undecodable, a reference to null is cached, which the next call treats as a miss again.
    SoftReference<Bitmap> cache = mCache.get(iconPath);

    if (cache != null)
    {
      Bitmap bm = cache.get();

      if (bm != null && !bm.isRecycled())
      {
        return bm;
      }
    }

    Bitmap bm = BitmapFactory.decodeFile(GiftUtils.getImagePath(iconPath));
    mCache.put(iconPath, new SoftReference<Bitmap>(bm));

    return bm;
  }

  /**
   * 清空缓存
   */
  public static void clearCache()
  {
    // Under the map's lock, so no load puts an entry while the keys are walked.
    synchronized (mCache)
    {
      // Every cached bitmap is recycled before the map is emptied, so a view still showing one
      // must get a new image before it draws again.
      if (!mCache.isEmpty())
      {
        Iterator<String> it = mCache.keySet().iterator();

        while (it.hasNext())
        {
          SoftReference<Bitmap> cache = mCache.get(it.next());

          if (cache != null)
          {
            Bitmap bm = cache.get();
            if (bm != null)
            {
              bm.recycle();
            }
          }
        }

        mCache.clear();
      }
    }
  }

  /**
   * Returns true if the file already exists or was fully downloaded. It writes to a .temp file of
   * its own thread and renames it, so the final path never holds a partial image, and overlapping
   * downloads of one URL each rename a whole file.
   */
  public static boolean loadBitmapFromNet(String imageUrl)
  {
    String filePath = GiftUtils.getImagePath(imageUrl);
    File file = new File(filePath);
    // For a path /x/a.png on thread 12 the temp file is /x/a.png.12.temp.
    File temp = new File(filePath + "." + Thread.currentThread().getId() + ".temp");

    if (file.exists())
    {
      return true;
    }

    InputStream is = null;
    OutputStream os = null;

    try
    {
      HttpClient client = new DefaultHttpClient();
      client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);

      HttpGet get = new HttpGet(imageUrl);
      HttpResponse response = null;
      response = client.execute(get);

      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
      {
        is = response.getEntity().getContent();

        // Directory creation and temp-file setup are serialised across threads on the class lock,
        // while the copy itself runs outside it.
        synchronized (AppWallImageLoader.class)
        {
          if (!temp.getParentFile().exists())
          {
            temp.getParentFile().mkdirs();
          }

          if (temp.exists())
          {
            temp.delete();
          }

          if (!temp.createNewFile())
          {
            return false;
          }
        }

        os = new FileOutputStream(temp);

        byte[] buffer = new byte[1024];
        int len = 0;

        while ((len = is.read(buffer)) != -1)
        {
          os.write(buffer, 0, len);
        }

        os.flush();

        synchronized (AppWallImageLoader.class)
        {
          if (temp.renameTo(file))
          {
            return true;
          }
          else
          {
            temp.delete();
            return false;
          }
        }
      }
      // Reached only for a non-200 status, since every path inside the 200 branch returns or
      // throws; control then falls through to return false.
      client.getConnectionManager().shutdown();
    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (temp.exists())
      {
        temp.delete();
      }

      return false;
    }
    finally
    {
      // Runs after every return above, including those inside the 200 branch, so both streams are
      // closed on every path.
      GiftUtils.closeStream(is);
      GiftUtils.closeStream(os);
    }

    return false;
  }

  /**
   * Makes sure the picture file for a GiftShowEntity is on disk, then reports the outcome to
   * setLoaded on the main thread.
   */
  static class GiftShowTask extends AsyncTask<Integer, Void, Boolean>
  {
    private GiftShowEntity entity;

    public GiftShowTask(GiftShowEntity entity)
    {
      this.entity = entity;
    }

    @Override
    protected Boolean doInBackground(Integer... params)
    {
      // 先尝试文件缓存中读取，如果失败，再到网络请求
      String picturePath = entity.getEntity().getPicturePath();
      String filePath = GiftUtils.getImagePath(picturePath);
      File file = new File(filePath);

      // An existing file returns true without any network request.
      if (file.exists())
      {
        return true;
      }

      return loadBitmapFromNet(entity.getEntity().getPicturePath());
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
      entity.setLoaded(result);
    }
  }

  /**
   * Decodes or downloads one URL in the background, caches the bitmap and applies it on the main
   * thread if the view's tag still matches.
   */
  static class LoadTask extends AsyncTask<Void, Void, Bitmap>
  {
    private ImageView imageview;
    private String imageUrl;
    /**
     * Set whenever loadBitmapFromNet returns true, including when the file already existed but the
     * first decode returned null.
     */
    private boolean isFromNet;

    public LoadTask(ImageView imageview, String imageUrl)
    {
      this.imageview = imageview;
      this.imageUrl = imageUrl;
    }

    @Override
    protected void onPreExecute()
    {
      if (imageview != null)
      {
        // The placeholder stays in place if the load fails.
        imageview.setImageResource(R.drawable.gift_default_icon);
      }
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
      // 先尝试文件缓存中读取，如果失败，再到网络请求
      String filePath = GiftUtils.getImagePath(imageUrl);
      File file = new File(filePath);

      if (file.exists())
      {
        // decodeFile returns null for a corrupt file; the code then reaches the download step,
        // which returns true at once because the file exists, and the second decode fails the same
        // way.
        Bitmap bm = BitmapFactory.decodeFile(filePath);

        if (bm != null)
        {
          mCache.put(imageUrl, new SoftReference<Bitmap>(bm));
          return bm;
        }
      }

      // 一定是需要下载
      if (loadBitmapFromNet(imageUrl))
      {
        isFromNet = true;

        if (file.exists())
        {
          Bitmap bm = BitmapFactory.decodeFile(filePath);

          if (bm != null)
          {
            mCache.put(imageUrl, new SoftReference<Bitmap>(bm));
            return bm;
          }
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
      // Only bitmaps that this task downloaded and decoded are passed to addSwitchData.
      if (isFromNet && result != null)
      {
        if (imageUrl != null)
        {
          AppWallData.getInstance().addSwitchData(imageUrl);
        }
      }

      // 图片下载结束后，图片名变更不作处理
      if (result != null && imageview != null && imageUrl != null)
      {
        // Drops the result when the view has been given another URL since load was called.
        if (imageUrl.equals(imageview.getTag()))
        {
          imageview.setImageBitmap(result);
        }
      }
    }
  }
}

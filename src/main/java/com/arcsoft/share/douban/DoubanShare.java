/*
 * Posts the shared content and an optional local image to Douban, asking the user to sign in when
 * no valid stored token exists. setShareDataWithImageUrl loads the stored token. A valid token is
 * passed to auth and the method returns; otherwise a DoubanAuthDialog is opened. The auth
 * listener's onSuccess creates the client lazily and calls client.share with the static app key.
 * DoubanResponseHandler turns the response into progress dismissal plus a complete or cancel
 * notification. setAppKey must be called before onSuccess runs.
 */
package com.arcsoft.share.douban;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.action.AppKey;
import com.arcsoft.share.douban.net.DoubanJsonCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class DoubanShare extends ShareBase
{
  /**
   * Set lazily by getInstance and cleared by release.
   */
  public static DoubanShare instance;
  /**
   * Static and set only through setAppKey; a null key makes onSuccess throw at appKey.getKey().
   */
  private static AppKey appKey;
  private DoubanAuth auth;
  private DoubanClient client;
  private DoubanAuth.DoubanAuthListener authListener = new DoubanAuth.DoubanAuthListener()
  {
    @Override
    public void onError(String error)
    {
      DoubanShare.this.notifyCancel(ShareChannel.Platform.Douban);
    }

    @Override
    public void onSuccess()
    {
      // Built on the first successful authorization and reused after that.
      if (DoubanShare.this.client == null)
        DoubanShare.this.client = new DoubanClient(DoubanShare.this.activity);
      try
      {
        DoubanShare.this.notifyFailure(ShareChannel.Platform.Douban);
        DoubanShare.this.notifyProgress(ShareChannel.Platform.Douban);
        Log.d("Broadcast", "Broadcast start");
        // getImageUrl is read as a local file path; when it is null, the share is sent without an
        // image.
        File imageFile = DoubanShare.this.getImageUrl() != null ? new File(DoubanShare.this.getImageUrl()) : null;
        DoubanShare.this.client.share(DoubanShare.appKey.getKey(), DoubanShare.this.getContent(), imageFile, null, null, null, null, new DoubanResponseHandler(DoubanShare.this.activity));
      }
      catch (FileNotFoundException exception)
      {
        Log.d("Broadcast", "Broadcast onFailure : " + exception.toString());
        DoubanShare.this.dismissProgress();
        DoubanShare.this.notifyCancel(ShareChannel.Platform.Douban);
      }
    }
  };
  private DoubanToken token;

  public DoubanShare(Activity activity)
  {
    super(activity);
    this.auth = new DoubanAuth(activity);
    this.auth.setListener(this.authListener);
  }

  protected static AppKey getAppKey()
  {
    return appKey;
  }

  /**
   * The activity from the first call is kept, and later arguments are ignored until release().
   */
  public static DoubanShare getInstance(Activity activity)
  {
    if (instance == null)
      instance = new DoubanShare(activity);
    return instance;
  }

  public static void setAppKey(AppKey key)
  {
    appKey = key;
  }

  /**
   * Destroys, then clears, so the next getInstance builds a fresh object.
   */
  public static void release()
  {
    if (instance != null)
      instance.destroy();
    instance = null;
  }

  @Override
  public void clearAccount()
  {
    DoubanAccountStore.clear(this.activity);
  }

  @Override
  public boolean isSupported()
  {
    // Reloads the token from storage on each call and is true only for a stored, valid token.
    this.token = DoubanAccountStore.load(this.activity);
    return (this.token != null) && (this.token.isValid());
  }

  @Override
  public void setShareDataWithImageUrl(String title, String content, String image, ShareChannel.ShareListener listener)
  {
    super.setShareDataWithImageUrl(title, content, image, listener);
    this.token = DoubanAccountStore.load(this.activity);
    notifySuccess(ShareChannel.Platform.Douban);
    // With a valid stored token, the token is given to auth and no dialog opens.
    if ((this.token != null) && (this.token.isValid()))
    {
      this.auth.setToken(this.token.getAccessToken());
      return;
    }
    new DoubanAuthDialog(this.activity, this.auth, this.authListener).show();
  }

  /**
   * Overrides both callbacks of DoubanJsonCallback, so the base class's Gson parsing is never run
   * for share responses.
   */
  private class DoubanResponseHandler extends DoubanJsonCallback
  {
    public DoubanResponseHandler(Context context)
    {
      super(context);
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
      Log.d("Broadcast", "Broadcast onFailure content : " + content);
      DoubanShare.this.dismissProgress();
      DoubanShare.this.notifyCancel(ShareChannel.Platform.Douban);
    }

    @Override
    public void onSuccess(String content)
    {
      Log.d("Broadcast", "Broadcast onSuccess content : " + content);
      DoubanShare.this.dismissProgress();
      try
      {
        DoubanShare.this.notifyComplete(ShareChannel.Platform.Douban);
      }
      catch (Exception exception)
      {
        // A failure inside notifyComplete is logged, not propagated.
        exception.printStackTrace();
        logError(exception.toString());
      }
    }
  }
}

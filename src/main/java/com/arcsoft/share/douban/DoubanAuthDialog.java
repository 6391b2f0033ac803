/*
 * A full-screen dialog that hosts a WebView for Douban sign-in and closes itself when the sign-in
 * is over. onCreate creates the progress dialog, then the root layout, then calls initWebView,
 * which hands the WebView to the DoubanAuth object. The nested client passes every overridden URL
 * to auth.onRedirectUrl and shows the progress dialog while each page loads. It hides the WebView
 * until a page finishes. The dialog closes when a page starting with the redirect prefix begins,
 * when a load error arrives, or when a key reaches the progress dialog.
 */
package com.arcsoft.share.douban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DoubanAuthDialog extends Dialog
{
  private static final String TAG = "Douban-WebView";
  // android.R.style.Theme_Translucent_NoTitleBar
  private static int THEME = android.R.style.Theme_Translucent_NoTitleBar;
  /**
   * May be null; initWebView and shouldOverrideUrlLoading check it before each use.
   */
  private DoubanAuth auth;
  private DoubanAuth.DoubanAuthListener listener;
  /**
   * Created in onCreate; close() and the web client callbacks use it without a null check, so they
   * assume onCreate has run.
   */
  private ProgressDialog progressDialog;
  private RelativeLayout rootLayout;
  private WebView webView;
  private RelativeLayout webLayout;

  public DoubanAuthDialog(Context context, DoubanAuth auth, DoubanAuth.DoubanAuthListener listener)
  {
    super(context, THEME);
    this.listener = listener;
    this.auth = auth;
  }

  /**
   * Must run after onCreate assigns rootLayout, because the web layout is added to it. The WebView
   * starts invisible and stays hidden until onPageFinished makes it visible.
   */
  @SuppressLint({"SetJavaScriptEnabled"})
  private void initWebView()
  {
    this.webLayout = new RelativeLayout(getContext());
    this.webView = new WebView(getContext());
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.getSettings().setJavaScriptEnabled(false);
    this.webView.setWebViewClient(new DoubanWebViewClient());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.webView.setLayoutParams(layoutParams);
    this.webView.setVisibility(View.INVISIBLE);
    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.rootLayout.setBackgroundColor(Color.WHITE);
    this.webLayout.addView(this.webView, relativeParams);
    this.webLayout.setGravity(Gravity.CENTER);
    this.rootLayout.addView(this.webLayout, relativeParams);
    if (this.auth != null)
      this.auth.attachWebView(this.webView);
  }

  /**
   * Any exception during teardown is swallowed so that dismiss() at the end still runs. For
   * example, a call before onCreate fails on the null progressDialog, and a second call reaches a
   * WebView that is already destroyed.
   */
  protected void close()
  {
    try
    {
      this.progressDialog.dismiss();
      if (this.webView != null)
      {
        this.webView.stopLoading();
        this.webView.destroy();
      }
    }
    catch (Exception exception)
    {
    }
    dismiss();
  }

  /**
   * Order matters. requestWindowFeature must come before addContentView, as Android requires.
   * progressDialog must exist before initWebView attaches the client that uses it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.progressDialog = new ProgressDialog(getContext());
    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progressDialog.setMessage("Loading...");
    // Any key event on the progress dialog, back included, closes this dialog as well. Returning
    // false leaves the event to default handling.
    this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        DoubanAuthDialog.this.close();
        return false;
      }
    });
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    this.rootLayout = new RelativeLayout(getContext());
    initWebView();
    addContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private void handleRedirect(WebView view, String url)
  {
  }

  private class DoubanWebViewClient extends WebViewClient
  {
    private DoubanWebViewClient()
    {
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      Log.d("Douban-WebView", "onPageFinished URL: " + url);
      super.onPageFinished(view, url);
      // Pages that start at the redirect prefix never show the dialog, so check isShowing before
      // dismissing.
      if (DoubanAuthDialog.this.progressDialog.isShowing())
        DoubanAuthDialog.this.progressDialog.dismiss();
      // First reveal of the WebView, which initWebView left invisible.
      DoubanAuthDialog.this.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      Log.d("Douban-WebView", "onPageStarted URL: " + url);
      // Reaching the redirect page ends the authorization flow
      if (url.startsWith("http://www.redirect.example/"))
      {
        // stopLoading keeps the redirect page from loading, and the return skips showing the
        // progress dialog for it.
        DoubanAuthDialog.this.handleRedirect(view, url);
        view.stopLoading();
        DoubanAuthDialog.this.close();
        return;
      }
      super.onPageStarted(view, url, favicon);
      // Shown for each non-redirect page start and dismissed in onPageFinished.
      DoubanAuthDialog.this.progressDialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Any load error ends the flow by closing the dialog.
      DoubanAuthDialog.this.close();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
      super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Every URL the view is about to navigate to reaches auth before the default decision, which
      // lets the WebView load it itself.
      Log.d("Douban-WebView", "Redirect URL: " + url);
      if (DoubanAuthDialog.this.auth != null)
        DoubanAuthDialog.this.auth.onRedirectUrl(url);
      return super.shouldOverrideUrlLoading(view, url);
    }
  }
}

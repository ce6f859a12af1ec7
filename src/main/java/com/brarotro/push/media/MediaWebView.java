package com.brarotro.push.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarotro.push.lib.util.Util;

/**
 * Special web view capable of embedding media content into itself. Video content is also supported.
 */
public class MediaWebView extends WebView {
  public MediaWebView(Context context) {
    super(context);
    setupMediaWebView();
  }

  public MediaWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupMediaWebView();
  }

  public MediaWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupMediaWebView();
  }

  /**
   * Initializes the WebView into the state that allows media content insertion.
   * Called only once when created.
   */
  @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
  protected void setupMediaWebView() {
    WebSettings settings = getSettings();

    // allow content access and hide the on-screen zoom controls
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      settings.setAllowContentAccess(true);
      settings.setDisplayZoomControls(false);
    }
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
    }
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setBuiltInZoomControls(true);
    settings.setDefaultTextEncodingName("UTF-8");
    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new WebViewClient());
  }

  /**
   * Loads provided media data into the view.
   *
   * @param mediaData html data to load.
   */
  public void loadMediaData(String mediaData) {
    if (TextUtils.isEmpty(mediaData)) {
      Util.LogWarn("Provided media content is null or empty. Unable to load it into the MediaWebView.");
    } else {
      this.loadDataWithBaseURL(null, mediaData, "text/html", "UTF-8", null);
    }
  }

  /**
   * Loads provided media url into the view.
   *
   * @param mediaUrl url to load.
   */
  public void loadMediaUrl(String mediaUrl) {
    if (TextUtils.isEmpty(mediaUrl)) {
      Util.LogWarn("Provided media url is null or empty. Unable to load it into the MediaWebView.");
    } else {
      this.loadUrl(mediaUrl);
    }
  }
}

package com.obbevel.mygold;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbevel.mygold.ui.BaseFragment;

/**
 * A web page tab or screen part. The URL comes from the constructor or from loadUrl; the title and
 * the loading progress go to the listeners.
 */
public class WebViewFragment extends BaseFragment {
    public interface OnTitleListener {
        void onTitle(String title);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private String url;
    private boolean javaScript = true;
    private WebView webView;
    private OnTitleListener titleListener;
    private OnProgressListener progressListener;

    public WebViewFragment() {
    }

    public WebViewFragment(String url) {
        this.url = url;
    }

    public WebViewFragment(String url, boolean javaScript) {
        this.url = url;
        this.javaScript = javaScript;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        setup();
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /** Turns on the settings the pages need; runs again harmlessly when the view already has them. */
    @SuppressLint("SetJavaScriptEnabled")
    public void setup() {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                url = pageUrl;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        });
    }

    public void loadUrl(String url) {
        this.url = url;
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public String getUrl() {
        return webView != null && webView.getUrl() != null ? webView.getUrl() : url;
    }

    public void setOnTitleListener(OnTitleListener listener) {
        titleListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }
}

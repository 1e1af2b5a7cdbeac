/*
 * Shows a titled web page whose title and URL come from a JSON extra passed by the caller.
 * initView parses the extra, turns off the in-app guide and fills in the title. It then calls
 * configureWebView, which applies the WebView settings, loads the URL and attaches both clients.
 * The progress bar follows WebChromeClient progress and is also hidden when the page finishes,
 * while a failed main-frame load swaps the WebView for the error layout. The title-bar back icon
 * steps back through web history first, but the hardware back key always leaves the screen.
 */
package cn.fenvovan.light.ui.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewbinding.ViewBinding;

import app.ui.base.BaseActivity;
import app.ui.binding.WebViewBinding;
import app.addDevice.GuideSettings;

import cn.fenvovan.light.bean.WebViewData;
import cn.fenvovan.light.utils.JsonUtils;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    private void onBackPressedClicked(View view) {
        // Goes back one page when history exists and otherwise closes the screen.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finishWithoutResult();
        }
    }

    private void configureWebView(String targetUrl) {
        try {
            WebSettings settings = binding.webView.getSettings();
            // The settings allow pinch zoom without on-screen buttons, a wide viewport,
            // JavaScript, geolocation and DOM storage. Multiple windows are off, so links that ask
            // for a new window load in the same view.
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // 隐藏缩放按钮
            settings.setDisplayZoomControls(false);
            // 支持宽视口
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            settings.setJavaScriptEnabled(true);
            // 启用地理定位
            settings.setGeolocationEnabled(true);

            // 开启 DOM storage API 功能
            settings.setDomStorageEnabled(true);
            // 清除缓存
            binding.webView.clearCache(true);
            // 清理 WebView 浏览历史记录
            binding.webView.clearHistory();

            // Remote debugging of web content follows the app's debuggable flag, so it is on only
            // in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            binding.webView.loadUrl(targetUrl);
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the progress bar when the page finishes, whatever the last progress
                    // value was.
                    runOnUiThread(() -> hideProgressBar());
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A failing main-frame request swaps the WebView for the error layout.
                    if (request.isForMainFrame()) {
                        binding.layoutError.setVisibility(View.VISIBLE);
                        binding.webView.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.GONE);
                    }
                }

                private void hideProgressBar() {
                    binding.progressBar.setVisibility(View.GONE);
                }
            });
            binding.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100, and each update is posted to the UI thread
                    // before it touches the bar.
                    runOnUiThread(() -> updateProgress(newProgress));
                }

                private void updateProgress(int newProgress) {
                    binding.progressBar.setProgress(newProgress);
                    // The bar stays visible below 100 and hides at exactly 100.
                    binding.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            WebViewData data = JsonUtils.fromJson(extra, WebViewData.class);
            // The guide is turned off only when there is page data to show.
            GuideSettings.setGuideEnabled(false);
            binding.layoutEmpty.setVisibility(View.GONE);

            binding.titleBar.tvTitle.setText(data.getTitle());
            configureWebView(data.getUrl());
        } else {
            // Without an extra the screen finishes, although the back listener below is still
            // attached.
            finish();
        }

        binding.titleBar.ivBack.setOnClickListener(v -> onBackPressedClicked(v));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen directly without stepping through web history,
        // and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithoutResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    WebViewBinding binding;

    @Override
    protected ViewBinding getViewBinding() {
        // Keeps the inflated binding in the field that the other methods read.
        binding = WebViewBinding.inflate(getLayoutInflater());
        return binding;
    }
}

/*
 * Shows a purchase page in a WebView and reports the outcome to the app through a
 * PAY_RESULT_ACTION broadcast limited to this package. onCreate loads the page named by the
 * intent's "url" extra and registers JSObject as the "android" JavaScript bridge. After each load,
 * BaseWebViewClient checks whether the URL is a chapter page. If it is, it injects scripts that
 * pass the page HTML to savePrice and then saveContent, which broadcast the price and content with
 * canceled=false and close the screen. The header back button, or the back key when the WebView
 * has no history left, broadcasts canceled=true instead.
 */
package com.renrania.reader.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web page for buying chapters; reports the purchase result through a "PAY_RESULT_ACTION" broadcast.
 */
public class PurchaseActivity extends BaseContextActivity implements View.OnClickListener {
	private TextView mTitleTv;
	private ProgressBar mProgressBar;
	private View mBackButton;
	/**
	 * Both onReceivedError overloads set this, and the reload link and back-key navigation clear
	 * it. While it is true, onPageFinished leaves the error layout visible.
	 */
	private boolean isNetworkError = false;

	private View mExtraButton;
	private View networkErrorLay;
	private View reloadTv;
	private View mControlLay;
	private ImageView mBackwardIv;
	private ImageView mForwardIv;
	private ImageView mRefreshIv;
	private ImageView mStopIv;
	protected WebView mWebView;

	protected void onBackButtonClicked() {
		sendBroadcast(new Intent("PAY_RESULT_ACTION").setPackage(getPackageName()).putExtra("canceled", true));
		finish();
	}

	protected void onExtraButtonClicked() {
	}

	protected void setDefaultTitle(int titleId) {
		mTitleTv.setText(titleId);

	}

	protected void hideControlLay() {
		mControlLay.setVisibility(View.GONE);

	}

	private String mBookId;
	private String mChapterId;
	/**
	 * savePrice writes this from the JavaScript bridge and saveContent reads it. If the current
	 * page had no price tag, it can still be null or hold an earlier page's price.
	 */
	private String mPrice;
	private boolean mClearHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview_activity);

		mTitleTv = (TextView) findViewById(R.id.header_title);
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		mBackButton = findViewById(R.id.header_back);
		mExtraButton = findViewById(R.id.header_extra);
		mControlLay = findViewById(R.id.webview_control_lay);
		hideControlLay();
		mBackwardIv = (ImageView) findViewById(R.id.webview_backward_iv);
		mForwardIv = (ImageView) findViewById(R.id.webview_forward_iv);
		mRefreshIv = (ImageView) findViewById(R.id.webview_refresh_iv);
		mStopIv = (ImageView) findViewById(R.id.webview_stop_iv);
		mWebView = (WebView) findViewById(R.id.webview);
		networkErrorLay = findViewById(R.id.network_error_lay);
		reloadTv = findViewById(R.id.reload_tv);

		mTitleTv.setText("");
		
		mBackButton.setOnClickListener(this);
		mExtraButton.setOnClickListener(this);
		mBackwardIv.setEnabled(false);
		mBackwardIv.setOnClickListener(this);
		mForwardIv.setEnabled(false);
		mForwardIv.setOnClickListener(this);
		mRefreshIv.setOnClickListener(this);
		mStopIv.setOnClickListener(this);
		reloadTv.setOnClickListener(this);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes JSObject to page scripts as window.android. Its methods run on the WebView's
		// bridge thread, not the UI thread.
		mWebView.addJavascriptInterface(new JSObject(), "android");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles are ignored while the error layout is showing, so a failed load does not
				// replace the header text.
				if (!TextUtils.isEmpty(title) && networkErrorLay.getVisibility() == View.GONE) {
					mTitleTv.setText(title);
				}
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onCloseWindow(WebView window) {
				// If a page calls window.close(), the screen finishes without sending any
				// broadcast.
				finish();
			}
		});
		mWebView.setWebViewClient(new BaseWebViewClient());
		
		LogUtil.e("WangLei","Cookie in intent:" + (getIntent().getStringExtra("Cookie") != null));
		LogUtil.e("WangLei", "Cookie in manager:" + (CookieManager.getInstance().getCookie(getIntent().getStringExtra("url")) != null));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	private class BaseWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// Each history arrow is enabled only when the WebView can move in that direction.
			if (view.canGoBack()) {
				mBackwardIv.setEnabled(true);
			} else {
				mBackwardIv.setEnabled(false);
			}
			if (view.canGoForward()) {
				mForwardIv.setEnabled(true);
			} else {
				mForwardIv.setEnabled(false);
			}
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			mRefreshIv.setVisibility(View.VISIBLE);
			mStopIv.setVisibility(View.INVISIBLE);
			if (mClearHistory) {
				mClearHistory = false;
				mWebView.clearHistory();
			}
			// A failed load still reaches onPageFinished, so the error layout is hidden only when
			// no error was recorded since the last reload or back step.
			if (!isNetworkError) {
				networkErrorLay.setVisibility(View.GONE);
			}
			// Chapter page: parse "<bookId>/<chapterId>.htm?" and pass the page HTML to the JS bridge
			if (url.startsWith("http://wap.cmread.com/r/")) {
				// The prefix is 24 characters long. For ".../r/123/456.htm?x" this leaves
				// "123/456.htm?x", so the book id is "123" and the chapter id, cut at ".htm?", is
				// "456".
				mChapterId = url.substring(24);
				mBookId = mChapterId.substring(0, mChapterId.indexOf("/"));
				if (isId(mBookId)) {
					mChapterId = mChapterId.substring(mChapterId.indexOf("/") + 1, mChapterId.indexOf(".htm?"));
					if (isId(mChapterId)) {
						// savePrice is queued before saveContent so that the price is stored by
						// the time saveContent broadcasts it.
						view.loadUrl("javascript:window.android.savePrice(document.getElementsByTagName('html')[0].innerHTML);");
						view.loadUrl("javascript:window.android.saveContent(document.getElementsByTagName('html')[0].innerHTML);");
					}
				} else {
					mBookId = null;
				}
			}
			LogUtil.e("PurchaseActivity", url + ":\n", true);
			// Every finished page, chapter page or not, sends its HTML to saveSource, which only
			// logs it.
			view.loadUrl("javascript:window.android.saveSource(document.getElementsByTagName('html')[0].innerHTML);");
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			mRefreshIv.setVisibility(View.INVISIBLE);
			mStopIv.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The SDK check limits this older callback to devices below Android M. On M and later,
			// the request-based overload below handles errors.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				networkErrorLay.setVisibility(View.VISIBLE);
				isNetworkError = true;
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// On M and later this also fires for failed subresources, not only the main page, and
			// any such failure shows the error layout.
			networkErrorLay.setVisibility(View.VISIBLE);
			isNetworkError = true;
		}
		
	}
	
    /**
     * Returns true when the whole string is digits. The pattern allows zero digits, so an empty
     * string also counts as an id.
     */
    private boolean isId(String input) {
    	Pattern pattern = Pattern.compile("[0-9]*");
    	Matcher isNum = pattern.matcher(input);
		return isNum.matches();
	}

    /**
     * 与webview交互
     */
	public class JSObject {

		public JSObject() {
		}

		@JavascriptInterface
		public void saveSource(final String source) {
			LogUtil.e("PurchaseActivity",source,true);
		}
		
		@JavascriptInterface
		public void savePrice(final String source) {
			if (TextUtils.isEmpty(source)) {
				return;
			}
			// The searched tag, currency sign included, is 28 characters long, so
			// substring(priceTag + 28) starts at the amount. A match at index 0 is skipped because
			// the check is > 0.
			int priceTag = source.indexOf("<i class=\"newprice orange\">￥");
			if (priceTag > 0) {
				mPrice = source.substring(priceTag + 28);
				if (!TextUtils.isEmpty(mPrice)) {
					// Keeps two places after the first '.', so "12.50</i>" gives "12.50". With no
					// '.', indexOf returns -1 and only the first two characters are kept.
					mPrice = mPrice.substring(0, mPrice.indexOf('.') + 3);
				}
			}
		}
		
		@JavascriptInterface
		public void onPay() {
			
		}

		@JavascriptInterface
		public void saveContent(final String source) {
			if (TextUtils.isEmpty(source)) {
				return;
			}
			// The content runs from the first {"content": marker to the first '}' after it. For
			// {"content":"abc"} the whole object is kept, but a '}' inside the value ends the
			// content early.
			int contentTag = source.indexOf("{\"content\":");
			if (contentTag > 0) {
				String content = source.substring(contentTag);
				content = content.substring(0, content.indexOf('}') + 1);
				// This is the success path: the content and the last stored price are sent with
				// canceled=false, then the screen closes.
				sendBroadcast(new Intent("PAY_RESULT_ACTION").setPackage(getPackageName()).putExtra("price", mPrice)
						.putExtra("content", content).putExtra("canceled", false));
				finish();
			}
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			onBackButtonClicked();
			break;
		case R.id.webview_backward_iv:
			mWebView.goBack();
			break;
		case R.id.webview_forward_iv:
			mWebView.goForward();
			break;
		case R.id.webview_refresh_iv:
			mWebView.reload();
			break;
		case R.id.webview_stop_iv:
			mWebView.stopLoading();
			break;
		case R.id.header_extra:
			onExtraButtonClicked();
			break;
		case R.id.reload_tv:
			// Clearing the flag before reloading lets onPageFinished hide the error layout if the
			// retry succeeds.
			isNetworkError = false;
			mWebView.reload();
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed here. Every other key goes to the default handling, which
		// decides the return value.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mWebView.canGoBack()) {
				// Going back clears the error flag so that the earlier page's onPageFinished can
				// hide the error layout.
				isNetworkError = false;
				mWebView.goBack();
			} else {
				// With no history left, the back key acts like the header back button: it sends a
				// canceled broadcast and finishes.
				sendBroadcast(new Intent("PAY_RESULT_ACTION").setPackage(getPackageName()).putExtra("canceled", true));
				finish();
			}
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

}

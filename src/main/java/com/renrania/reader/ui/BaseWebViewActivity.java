/*
 * Hosts a WebView with a title header, a progress bar and a back/forward/refresh/stop bar, and
 * serves as a base for subclasses that call loadUrl, addJavascriptInterface and the other
 * protected helpers after super.onCreate has set up the views. When a page asks for a file upload,
 * a bottom dialog offers the camera or the gallery. onActivityResult then runs the chosen image
 * through a square crop into one fixed cache file and hands that file's Uri to the waiting
 * callback. mFilePathCallback is the state shared by these steps and is cleared once answered. The
 * token and cm headers go only to URLs whose scheme and host match the last loaded URL.
 */
package com.renrania.reader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseWebViewActivity extends BaseContextActivity implements
		View.OnClickListener {

	/**
	 * Request codes come in low/high pairs: low answers a single-Uri callback from
	 * openFileChooser, high answers a Uri[] callback from onShowFileChooser. onActivityResult maps
	 * a source code to its crop code by adding a fixed offset, so camera 1→5, 2→6 and file 3→5,
	 * 4→6; changing one value without the others breaks that mapping.
	 */
	private static final int CAMERA_REQUEST_CODE_FOR_LOW_VERSION = 1;
	private static final int CAMERA_REQUEST_CODE_FOR_HIGH_VERSION = 2;
	private static final int FILE_CHOOSER_REQUEST_CODE_FOR_LOW_VERSION = 3;
	private static final int FILE_CHOOSER_REQUEST_CODE_FOR_HIGH_VERSION = 4;
	private static final int IMAGE_CROP_REQUEST_CODE_FOR_LOW_VERSION = 5;
	private static final int IMAGE_CROP_REQUEST_CODE_FOR_HIGH_VERSION = 6;

	private TextView mTitleTv;
	private ProgressBar mProgressBar;

	private View mBackButton;
	private View mExtraButton;

	private View mControlLay;
	private ImageView mBackwardIv;
	private ImageView mForwardIv;
	private ImageView mRefreshIv;
	private ImageView mStopIv;

	private WebView mWebView;
	/**
	 * Set by clearHistory and consumed by onPageFinished, so history is cleared again after the
	 * next page finishes, not only at the moment of the call.
	 */
	private boolean mClearHistory;
	/**
	 * Filled once in onCreate from the intent's token and cm extras; sent with every loadUrl call
	 * and with links judged header targets.
	 */
	private Map<String, String> additionalHttpHeaders;
	/**
	 * Scheme and host of the last non-null URL passed to loadUrl; isHeaderTarget compares clicked
	 * links against them.
	 */
	private String mHeaderScheme;
	private String mHeaderHost;

	/**
	 * Pending upload callback: ValueCallback<Uri> for the low codes, ValueCallback<Uri[]> for the
	 * high codes; the casts in onActivityResult rely on the request code matching the type stored
	 * here. Null when no upload is waiting.
	 */
	private ValueCallback<?> mFilePathCallback;
	/**
	 * One file named portrait.jpg in the cache folder, set in onCreate; camera output, crop input
	 * after the camera, and crop output all use it, so each new pick overwrites the last.
	 */
	private Uri mPhotoUri;

	/**
	 * Asks the camera app to write the image to mPhotoUri instead of returning it in the result
	 * intent, so onActivityResult reads the file rather than the returned data.
	 */
	private void openCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The chosen image's Uri comes back as the result intent's data.
	 */
	private void openPhotoChooserImpl(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Stores the callback first so onCancel and onActivityResult can answer it. The dialog sits at
	 * the bottom at full screen width; touching outside does not dismiss it, but the back key
	 * cancels it.
	 */
	private Dialog showPhotoSourceChooserDialog(ValueCallback<?> filePathCallback, final boolean highVersion) {
		mFilePathCallback = filePathCallback;

		final Dialog dialog = new Dialog(this, R.style.activity_dialog_style);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		View contentView = LayoutInflater.from(this).inflate(R.layout.photo_source_chooser, null);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
				// Answering null tells the WebView the upload was dropped; clearing the field
				// keeps a later result from answering it again.
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			}
		});

		contentView.findViewById(R.id.photo_chooser_camera_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing rather than cancelling keeps the onCancel listener from answering the
				// callback before the picked image arrives.
				dialog.dismiss();
				openCamera(highVersion ? CAMERA_REQUEST_CODE_FOR_HIGH_VERSION : CAMERA_REQUEST_CODE_FOR_LOW_VERSION);
			}
		});

		contentView.findViewById(R.id.photo_chooser_galary_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openPhotoChooserImpl(highVersion ? FILE_CHOOSER_REQUEST_CODE_FOR_HIGH_VERSION : FILE_CHOOSER_REQUEST_CODE_FOR_LOW_VERSION);
			}
		});

		dialog.setContentView(contentView);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int defaultWidth = dm.widthPixels;

		wl.width = defaultWidth;
		window.setAttributes(wl);

		dialog.show();

		return dialog;
	}

	/**
	 * Outputs a 1:1 JPEG of 120 by 120 pixels into mPhotoUri without returning bitmap data; the
	 * result arrives under the given crop request code. After the camera, input and output are the
	 * same file.
	 */
	private void startCropPhoto(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 由于图片资源可以是video或image，只剪切图片则设置type为image/*
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例，1：1为正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// 设置输出文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Like the other helpers, only usable after onCreate, since mWebView is assigned there.
	 */
	protected void addJavascriptInterface(Object interfaceObject, String name) {
		mWebView.addJavascriptInterface(interfaceObject, name);
	}

	/**
	 * Besides clearing now, sets mClearHistory so onPageFinished clears again once the next page
	 * finishes.
	 */
	protected void clearHistory() {
		mClearHistory = true;
		mWebView.clearHistory();
	}

	/**
	 * Returns false when there is no history, letting callers fall back to closing the screen.
	 */
	protected boolean goBack() {
		boolean hasGoBack = mWebView.canGoBack();
		if (hasGoBack) {
			mWebView.goBack();
		}
		return hasGoBack;
	}

	protected void hideControlLay() {
		mControlLay.setVisibility(View.GONE);
	}

	/**
	 * Records the origin before loading so later clicks on the same scheme and host keep the
	 * headers; a null URL leaves the previous origin in place.
	 */
	protected void loadUrl(String url) {
		if (url != null) {
			Uri uri = Uri.parse(url);
			mHeaderScheme = uri.getScheme();
			mHeaderHost = uri.getHost();
		}
		mWebView.loadUrl(url, additionalHttpHeaders);
	}

	private boolean isHeaderTarget(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return host != null && host.equalsIgnoreCase(mHeaderHost)
				&& scheme != null && scheme.equalsIgnoreCase(mHeaderScheme);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			case FILE_CHOOSER_REQUEST_CODE_FOR_HIGH_VERSION:
			case CAMERA_REQUEST_CODE_FOR_HIGH_VERSION:
			case FILE_CHOOSER_REQUEST_CODE_FOR_LOW_VERSION:
			case CAMERA_REQUEST_CODE_FOR_LOW_VERSION:
				// A result with no pending callback, for example after the dialog was cancelled,
				// is ignored.
				if (mFilePathCallback != null) {
					Uri srcUri = null;
					// 映射到对应版本的裁剪请求码
					int cropRequestCode = requestCode;
					switch (requestCode) {
						case FILE_CHOOSER_REQUEST_CODE_FOR_HIGH_VERSION:
						case FILE_CHOOSER_REQUEST_CODE_FOR_LOW_VERSION:
							if (data != null && resultCode == RESULT_OK) {
								srcUri = data.getData();
							}
							// The offset here is 2, so file code 4 becomes crop code 6 and the
							// Uri[] form is kept.
							cropRequestCode += IMAGE_CROP_REQUEST_CODE_FOR_LOW_VERSION - FILE_CHOOSER_REQUEST_CODE_FOR_LOW_VERSION;
							break;
						case CAMERA_REQUEST_CODE_FOR_HIGH_VERSION:
						case CAMERA_REQUEST_CODE_FOR_LOW_VERSION:
							if (resultCode == RESULT_OK) {
								srcUri = mPhotoUri;
							}
							// The offset here is 4, so camera code 1 becomes crop code 5; the
							// photo is already in mPhotoUri, so the intent's data is not read.
							cropRequestCode += IMAGE_CROP_REQUEST_CODE_FOR_LOW_VERSION - CAMERA_REQUEST_CODE_FOR_LOW_VERSION;
							break;
					}
					// A cancelled picker, or one that returns no data, ends the upload with null
					// instead of cropping.
					if (srcUri == null) {
						mFilePathCallback.onReceiveValue(null);
						mFilePathCallback = null;
					} else {
						startCropPhoto(srcUri, cropRequestCode);
					}
					
				}
				break;
			case IMAGE_CROP_REQUEST_CODE_FOR_HIGH_VERSION:
			case IMAGE_CROP_REQUEST_CODE_FOR_LOW_VERSION:
				// The crop result is always read from mPhotoUri; the low code answers with one
				// Uri, the high code with a one-element array, and a non-OK result answers null
				// for either form.
				if (mFilePathCallback != null) {
					if (resultCode != RESULT_OK) {
						mFilePathCallback.onReceiveValue(null);
					} else if (requestCode == IMAGE_CROP_REQUEST_CODE_FOR_LOW_VERSION) {
						((ValueCallback<Uri>) mFilePathCallback).onReceiveValue(mPhotoUri);
					} else{
						((ValueCallback<Uri[]>) mFilePathCallback).onReceiveValue(new Uri[] { mPhotoUri });
					}
					// Cleared in every branch so a late result cannot answer the same callback
					// again.
					mFilePathCallback = null;
				}
				break;
		}
	}

	protected void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.header_back:
				onBackButtonClicked();
				break;
			case R.id.header_extra:
				onExtraButtonClicked();
				break;
			case R.id.webview_backward_iv:
				// Disabled by doUpdateVisitedHistory when there is no history to go back to.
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
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain every id looked up below; all subclasses share it.
		setContentView(R.layout.base_webview_activity);

		mTitleTv = (TextView) findViewById(R.id.header_title);
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);

		mBackButton = findViewById(R.id.header_back);
		mExtraButton = findViewById(R.id.header_extra);

		mControlLay = findViewById(R.id.webview_control_lay);
		mBackwardIv = (ImageView) findViewById(R.id.webview_backward_iv);
		mForwardIv = (ImageView) findViewById(R.id.webview_forward_iv);
		mRefreshIv = (ImageView) findViewById(R.id.webview_refresh_iv);
		mStopIv = (ImageView) findViewById(R.id.webview_stop_iv);

		mWebView = (WebView) findViewById(R.id.webview);

		mTitleTv.setText("");
		mBackButton.setOnClickListener(this);
		mExtraButton.setOnClickListener(this);

		// Backward and forward start disabled until doUpdateVisitedHistory finds history.
		mBackwardIv.setEnabled(false);
		mBackwardIv.setOnClickListener(this);
		mForwardIv.setEnabled(false);
		mForwardIv.setOnClickListener(this);
		mRefreshIv.setOnClickListener(this);
		mStopIv.setOnClickListener(this);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Each activity instance starts with an empty cache and history.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;
				showPhotoSourceChooserDialog(filePathCallback, true);
				return true;
			}
			
			// These overloads are not part of WebChromeClient's public API, so they carry no
			// @Override; older WebView versions look them up by name. They use the single-Uri low
			// codes.
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
				showPhotoSourceChooserDialog(filePathCallback, false);
			}
			
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				showPhotoSourceChooserDialog(filePathCallback, false);
			}
			
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				showPhotoSourceChooserDialog(filePathCallback, false);
			}

			@Override
			public void onCloseWindow(WebView window) {
				// A page closing its own window through script ends the activity.
				finish();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles keep the current header text, such as the default set by
				// setDefaultTitle.
				if (!TextUtils.isEmpty(title))
					mTitleTv.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		mWebView.setWebViewClient(new BaseWebViewClient());
		
		// A missing extra stores a null value under its key.
		additionalHttpHeaders = new HashMap<String, String>();
		additionalHttpHeaders.put("token", getIntent().getStringExtra("token"));
		additionalHttpHeaders.put("cm", getIntent().getStringExtra("cm"));
		
		SDCardUtil.createFolder(ConFigFile.SD_Cache);
		mPhotoUri = Uri.fromFile(new File(ConFigFile.SD_Cache, "portrait.jpg"));
	}

	protected void onExtraButtonClicked() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key steps through page history first and falls through to the default handling
		// only when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	protected void setDefaultTitle(int resId) {
		mTitleTv.setText(resId);
	}

	/**
	 * Clicks on the shown button go to onExtraButtonClicked.
	 */
	protected void setExtraButton(int drawableResId) {
		mExtraButton.setBackgroundResource(drawableResId);
		mExtraButton.setVisibility(View.VISIBLE);
	}

	protected void setNoCacheMode() {
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private class BaseWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// Runs on each history change, keeping the bottom bar's arrows in step with the
			// WebView's history.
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
			// Refresh and stop swap places: stop shows while loading, refresh after.
			mProgressBar.setVisibility(View.GONE);
			mRefreshIv.setVisibility(View.VISIBLE);
			mStopIv.setVisibility(View.INVISIBLE);

			// Second half of clearHistory: clears once after the load that follows the request,
			// then resets the flag.
			if (mClearHistory) {
				mClearHistory = false;
				mWebView.clearHistory();
			}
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
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				if (url.startsWith("javascript:")) {
					view.loadUrl(url, additionalHttpHeaders);
					return false;
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// Only same-origin links are reloaded by hand with the headers and reported as
					// handled; other web links return false, so WebView loads them itself without
					// the extra headers.
					if (isHeaderTarget(url)) {
						view.loadUrl(url, additionalHttpHeaders);
						return true;
					}
					return false;
				} else {
					// Other schemes go to an installed app through ACTION_VIEW; if none can take
					// them, a toast asks the user to install one, and false leaves the URL to the
					// WebView.
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					// 判断是否有程序能够接收
					if (getPackageManager()
							.queryIntentActivities(i, 0).size() > 0) {
						startActivity(i);
						return true;
					} else {
						Toast.makeText(
								BaseWebViewActivity.this,
								"如果加载不正常，请安装相应的应用后再重试！",
								Toast.LENGTH_LONG).show();
					}

					return false;
				}

			} else {
				return false;
			}

		}
	}
}

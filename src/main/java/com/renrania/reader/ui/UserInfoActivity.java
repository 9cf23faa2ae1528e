/*
 * Shows an account web page in the base WebView with the bottom control bar hidden, taking its
 * URL, title and extra-button icon from intent extras. Page script reaches an object registered as
 * account, which saves the nickname and portrait URL to the local account, stores the monthly-paid
 * flag, clears history and closes the screen.
 */
package com.renrania.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;

public class UserInfoActivity extends BaseWebViewActivity implements View.OnClickListener {

	public class JSAccountObject {

		private AccountManager mAccountManager;
		private IAccount mAccount;

		/**
		 * Reads the active account once, so every later save updates that one object.
		 */
		public JSAccountObject(Context context) {
			mAccountManager = AccountManager.getInstance(context);
			mAccount = mAccountManager.getActiveAccount();
		}
		
		@JavascriptInterface
		public void clearHistory() {
			UserInfoActivity.this.clearHistory();
		}

		@JavascriptInterface
		public void closeWindow() {
			finish();
		}
		
		@JavascriptInterface
		public void monthlyPaid(boolean monthlyPaid) {
			// Stored in the app preferences under the key monthlyPaid.
			new MyReaderPreference(UserInfoActivity.this).write("monthlyPaid", monthlyPaid);
		}

		@JavascriptInterface
		public void saveNickName(String nickName) {
			mAccount.setFeature("feature_nick_name", nickName);
			mAccountManager.saveToLocal(mAccount);
		}

		@JavascriptInterface
		public void savePortraitUrl(String portraitUrl) {
			mAccount.setFeature("feature_face_url", portraitUrl);
			mAccountManager.saveToLocal(mAccount);
		}
	}

	@Override
	protected void onBackButtonClicked() {
		// Header back steps back in page history first and closes the screen only when none is
		// left.
		if (!goBack())
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideControlLay();

		Intent intent = getIntent();

		// Zero, the default when the extra is absent, leaves the extra button hidden.
		int extraBgResId = intent.getIntExtra("extra", 0);
		if (extraBgResId > 0)
			setExtraButton(extraBgResId);

		int defaultTitleId = intent.getIntExtra("title", 0);
		if (defaultTitleId != 0)
			setDefaultTitle(defaultTitleId);

		// Registered before loadUrl, since WebView injects such objects when the next page loads.
		addJavascriptInterface(new JSAccountObject(this), "account");
		setNoCacheMode();

		// An empty or missing URL leaves the view blank.
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url))
			loadUrl(url);
	}

	@Override
	protected void onExtraButtonClicked() {
		finish();
	}
}

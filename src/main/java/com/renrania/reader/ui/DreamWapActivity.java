/*
 * Loads the URL from the intent's url extra into the base web view, with no other setup.
 */
package com.renrania.reader.ui;

import android.os.Bundle;
import android.view.View;

public class DreamWapActivity extends BaseWebViewActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		 loadUrl(getIntent().getStringExtra("url"));
		 
	}
 
}

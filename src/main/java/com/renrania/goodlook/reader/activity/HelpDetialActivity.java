package com.renrania.goodlook.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;

import java.util.ArrayList;

/**
 * 帮助详情: 一个问题和它的答案.
 * HelpActivity sends the topic as "title", the question as "subTitle" and the answer paragraphs
 * as "content"; for the first question it also sends the next question's answer as "urlContent",
 * shown below with its web addresses as links.
 */
public class HelpDetialActivity extends BaseContextActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detial_layout);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.help_subtitle_tv)).setText(getIntent().getStringExtra("subTitle"));
		((TextView) findViewById(R.id.help_content_tv)).setText(joinLines(getIntent().getStringArrayListExtra("content")));
		TextView urlContentTv = (TextView) findViewById(R.id.help_url_content_tv);
		ArrayList<String> urlContent = getIntent().getStringArrayListExtra("urlContent");
		if (urlContent == null) {
			urlContentTv.setVisibility(View.GONE);
		} else {
			urlContentTv.setText(joinLines(urlContent));
		}
	}

	/**
	 * One paragraph a line; a missing list gives "".
	 */
	private String joinLines(ArrayList<String> lines) {
		StringBuilder sb = new StringBuilder();
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				if (i > 0) {
					sb.append("\n");
				}
				sb.append(lines.get(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}
}

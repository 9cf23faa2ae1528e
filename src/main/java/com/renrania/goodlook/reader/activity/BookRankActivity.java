/*
 * Shows a ranking screen with three tabs, weekly, monthly and overall, each filled by a TabFactory
 * given the same port and sexType plus a period code of w, m or z. init reads the title, port and
 * sexType from the launching intent, builds a disk-cached Volley queue and a single ImageLoader
 * shared by all tabs, then adds the tabs. onDestroy stops that queue, and the back button finishes
 * the activity.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.TabFactory;
import com.renrania.reader.codelib.utils.DensityUtil;

public class BookRankActivity extends BaseContextActivity implements View.OnClickListener {
    //TabHost类似于分类组件,可以切换多个组件显示
    private TabHost mTabHostRank = null;
    private TextView titleTextView;
    private Button rankBack;
    private String title;
    private String portString;
    private String sexType;
    private ImageLoader imgLoader;
    private RequestQueue requestImageQueue;

    private void init() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        portString = intent.getStringExtra("port");
        sexType = intent.getStringExtra("sexType");
        mTabHostRank = (TabHost) findViewById(R.id.tabHost_rank);
        // setup() has to run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        mTabHostRank.setup();
        titleTextView = (TextView) findViewById(R.id.rank_title_text);
        titleTextView.setText(title);
        rankBack = (Button) findViewById(R.id.activity_rank_back);
        rankBack.setOnClickListener(this);
        // Images are cached on disk under ConFigFile.SD_PICTURE, with the trailing slash as part
        // of the path passed in.
        requestImageQueue = DiskCacheVolley.newRequestQueue(this, ConFigFile.SD_PICTURE + "/");
        imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());
        // The loop adds the tabs in index order, so tab0 is weekly, tab1 monthly and tab2 overall.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                // Tabhost添加标签
                mTabHostRank.addTab(mTabHostRank.newTabSpec("tab" + i).setIndicator(initTextView("周榜", R.drawable.city_rank_tab)).setContent(new TabFactory(this, imgLoader, portString, sexType, "w")));
            }
            if (i == 1) {
                // Tabhost添加标签
                mTabHostRank.addTab(mTabHostRank.newTabSpec("tab" + i).setIndicator(initTextView("月榜", R.drawable.city_rank_tab)).setContent(new TabFactory(this, imgLoader, portString, sexType, "m")));
            }
            if (i == 2) {
                // Tabhost添加标签
                mTabHostRank.addTab(mTabHostRank.newTabSpec("tab" + i).setIndicator(initTextView("总榜", R.drawable.city_rank_tab)).setContent(new TabFactory(this, imgLoader, portString, sexType, "z")));
            }
        }
    }

    /**
     * Builds one tab label: a width of 0 with weight 1 makes the three labels share the width
     * equally, and the height is 40dp converted to pixels for the screen density.
     */
    private TextView initTextView(String rankName, int resid) {
        TextView rankTextView = new TextView(this);
        rankTextView.setBackgroundDrawable(getResources().getDrawable(resid));
        rankTextView.setText(rankName);
        rankTextView.setGravity(Gravity.CENTER);
        rankTextView.setTextColor(getResources().getColorStateList(R.color.city_rank_tab_text));
        rankTextView.setLayoutParams(new LinearLayout.LayoutParams(
                0, DensityUtil.dip2px(this, 40.0F), 1.0F));
        return rankTextView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_rank);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the image queue so that pending requests end along with the screen.
        requestImageQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rank_back:
                finish();
                break;
            default:
                break;
        }
    }

}

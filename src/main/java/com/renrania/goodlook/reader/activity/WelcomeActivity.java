/*
 * Inflates the welcome layout and fills its splash frame with one fragment chosen at startup: a
 * BookCoverFragment when the app metadata entry "SingleBook" is "true" and the stored "status"
 * preference is "0", otherwise a SplashFragment.
 */
package com.renrania.goodlook.reader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.a.UmengAgent;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.fragment.BookCoverFragment;
import com.renrania.goodlook.reader.fragment.SplashFragment;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;

public class WelcomeActivity extends BaseContextActivity{
    private MyReaderPreference myPre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        init();
    }

    private void init() {
    	myPre = new MyReaderPreference(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String singleBook = AppUtil.getMeTAString(WelcomeActivity.this, "SingleBook");
        // Comparing from the literal keeps a missing metadata entry (null) on the splash path;
        // readString is given "0" as its fallback, so a status never written also selects the
        // cover.
        if("true".equals(singleBook) && myPre.readString("status", "0").equals("0")) {
            ft.replace(R.id.splash_frame, new BookCoverFragment());
        } else {
            ft.replace(R.id.splash_frame, new SplashFragment());
        }
        ft.commit();
        //打开友盟统计
        UmengAgent.setEnabled(true);
    }
}

/*
 * Main screen hosting three fragments, switched by navigation views. navigateMap maps each view id
 * to its fragment, and the id as a string is also the fragment tag. replaceFragment keeps
 * currentFragment and the views' selected states in step with the visible fragment, and onKeyDown
 * relies on currentFragment being set. Start-up enables push, schedules an update check and clears
 * the praise database at most once a day. Each resume requests storage permission until a denial
 * arrives through the generated proxy.
 */
package com.renrania.goodlook.reader.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.permission.runtime.core.PermissionHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrania.app.AbsContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.fragment.AccountManagementFragment;
import com.renrania.goodlook.reader.fragment.BaseFragment;
import com.renrania.goodlook.reader.fragment.BookRackFragment;
import com.renrania.goodlook.reader.fragment.HomeFragment;
import com.renrania.goodlook.reader.service.UpdateService;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.dao.PraiseDao;
import com.renrania.reader.util.PreferencesUtil;

/**
 * 描述:主activity,切换fragment的功能在这个activity里面
 */
public class SlidingMenuActivity extends AbsContextActivity implements
        View.OnClickListener {
    /**
     * Filled by setContentViews only; also used as the list of valid tags when fragments are
     * restored.
     */
    private SparseArray<BaseFragment> navigateMap = new SparseArray<BaseFragment>();
    BaseFragment currentFragment ;
    /**
     * Set only on denial and never reset, so onResume stops asking for this activity instance.
     */
    private boolean mStoragePermissionDenied;

    /**
     * 点击切换Fragment
     */
    private boolean clickSwitchContent(View view) {
        int key = view.getId();
        if (navigateMap.indexOfKey(key) >= 0) {
            if (!view.isSelected()) {
                LogUtil.v("切换");
                replaceFragment(getSupportFragmentManager(), key);
            }
        } else {
            return false;
        }
        return true;
    }


    private void deletePraiseDb() {
        SharedPreferences sp = getSharedPreferences("time", MODE_PRIVATE);
        // Whole days since the epoch in UTC by integer division, e.g. 1,700,000,000,000 ms /
        // 86,400,000 = 19675. A first run reads 0, so the database is cleared then and afterwards
        // at most once per new day.
        int now = (int) Math.floor((System.currentTimeMillis() / 1000 / 60 / 60 / 24));
        int last = sp.getInt("lastTime", 0);
        if (now > last) {
            PraiseDao.getInstance(this).deleteDb();
            sp.edit().putInt("lastTime", now).commit();
        }
    }

    /**
     * Must run after setContentView, since it looks up the view.
     */
    private void mapNaviToFragment(int id, BaseFragment fragment) {
        findViewById(id).setOnClickListener(this);
        findViewById(id).setSelected(false);
        navigateMap.put(id, fragment);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The visible fragment gets the back key first. Otherwise, a second press within 2000
            // ms exits: presses at t and t+1500 exit, while t+2500 shows the toast again and
            // restarts the window. Back always returns true, so super never handles it.
            if (!currentFragment.onKeyDown(keyCode, event)) {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(SlidingMenuActivity.this, "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    // Analytics is told before the process ends; System.exit then kills the whole
                    // process, not only this activity.
                    MobclickAgent.onKillProcess(SlidingMenuActivity.this);
                    finish();
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        clickSwitchContent(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViews();
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();
        UpdateService.checkUpdate(SlidingMenuActivity.this,120000,true);
        deletePraiseDb();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        int m_iStatusBarHeight = PreferencesUtil.getInstance(this)
                .getStatusBarHeight();
        // 0 means not yet stored, so the height is measured once and cached. It is measured here
        // because the window is laid out by pause time, and the top of the visible frame sits just
        // below the status bar.
        if (m_iStatusBarHeight == 0) {
            Rect canvasRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(canvasRect);
            m_iStatusBarHeight = canvasRect.top;
            PreferencesUtil.getInstance(this).setStatusBarHeight(m_iStatusBarHeight);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so a grant is checked again after returning from the background.
        if (!mStoragePermissionDenied) {
            PermissionHelper.requestPermissions(this, 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper turns the result into calls on the generated proxy, which then calls
        // the success or failure method below.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Marks only the target view as selected, hides whatever is visible and shows or adds the
     * target. A fragment found by tag, such as one restored by the FragmentManager after
     * recreation, is used instead of the new instance in navigateMap.
     */
    private void replaceFragment(FragmentManager fm, int key) {
        int navigateMapSize = navigateMap.size();
        for (int i = 0; i < navigateMapSize; i++) {
            int indexKey = navigateMap.keyAt(i);
            if (indexKey == key) {
                findViewById(key).setSelected(true);
            } else {
                findViewById(indexKey).setSelected(false);
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (null != currentFragment) {
            ft.hide(currentFragment);
        } else {
            // First call, e.g. after recreation: currentFragment is still null, so every restored
            // fragment other than the target is hidden, so they do not overlap.
            for (int i = 0; i < navigateMapSize; i++) {
                int indexKey = navigateMap.keyAt(i);
                Fragment restored = fm.findFragmentByTag(String.valueOf(indexKey));
                if (indexKey != key && null != restored) {
                    ft.hide(restored);
                }
            }
        }
        String tag = String.valueOf(key);
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
        if (null == fragment) {
            fragment = navigateMap.get(key);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.content_frame, fragment, tag);
        }

        currentFragment = fragment;
        // Allows the commit even after state has been saved, at the cost of possibly losing this
        // switch.
        ft.commitAllowingStateLoss();
    }

    private void setContentViews() {
        FragmentManager fm = getSupportFragmentManager();
        setContentView(R.layout.slide_menu_content_frame);
        // Cleared so each view id maps to the fragment created in this call.
        navigateMap.clear();
        mapNaviToFragment(R.id.navi_item_home, new HomeFragment());
        mapNaviToFragment(R.id.navi_item_work_notes, new BookRackFragment());
        mapNaviToFragment(R.id.navi_item_third_libs, new AccountManagementFragment());
        // The tab holding BookRackFragment is shown first; this also sets currentFragment before
        // any key event.
        replaceFragment(fm, R.id.navi_item_work_notes);
    }


    /**
     * Called by the proxy on denial. The long toast is shown and the activity finishes 3500 ms
     * later, giving the user time to read it.
     */
    public void requestWriteExternalStorageFailed(){
        mStoragePermissionDenied = true;
        Toast.makeText(SlidingMenuActivity.this, "你拒绝读写存贮卡，将不能使用本软件",Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SlidingMenuActivity.this.finish();
            }
        }, 3500);
    }

    /**
     * A grant needs no action; the screen just keeps running.
     */
    public void requestWriteExternalStorageSuccess(){

    }
}

/*
 * Connects BookSignActivity's bound fields and click method to views found under a root view, and
 * undoes that in unbind. The constructor looks up each required view by id and casts it to its
 * field's type. For header_back and sign_rl it also keeps the view and installs a debouncing
 * listener that forwards to target.onClick. unbind nulls every field and removes both listeners,
 * and it can run only once.
 */
package com.renrania.goodlook.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.AutoPollRecyclerView;
import com.renrania.goodlook.reader.view.FreeGridView;

public class BookSignActivity_ViewBinding<T extends BookSignActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View headerBackView;

  private View signRlView;

  public BookSignActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // has a different type.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
    target.headerBack = Utils.castView(view, R.id.header_back, "field 'headerBack'", Button.class);
    headerBackView = view;
    // The debouncing listener drops clicks that come in quick succession before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.unsignIv = Utils.findRequiredViewAsType(source, R.id.unsign_iv, "field 'unsignIv'", ImageView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.sign_tv, "field 'signTv'", TextView.class);
    target.signDay = Utils.findRequiredViewAsType(source, R.id.sign_day, "field 'signDay'", TextView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.signGridview = Utils.findRequiredViewAsType(source, R.id.sign_gridview, "field 'signGridview'", FreeGridView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", AutoPollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sign_rl, "field 'signRl' and method 'onClick'");
    target.signRl = Utils.castView(view, R.id.sign_rl, "field 'signRl'", RelativeLayout.class);
    signRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'fakeStatusBar'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerTitle = null;
    target.headerBack = null;
    target.unsignIv = null;
    target.signTv = null;
    target.signDay = null;
    target.currentTime = null;
    target.signGridview = null;
    target.recyclerview = null;
    target.signRl = null;
    target.fakeStatusBar = null;

    // Removing the listeners drops the anonymous classes that still hold the activity.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    signRlView.setOnClickListener(null);
    signRlView = null;

    this.target = null;
  }
}

/*
 * Binds four views of a fragment's layout to its fields and clears them again. The constructor
 * looks up each view by id in the given root view and casts it to the field's type, and
 * ButterKnife throws if a view is missing or has another type. unbind() then nulls those fields
 * and drops the stored target, so each binding can be unbound only once.
 */
package com.renrania.goodlook.reader.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.MyListView;

public class MsgCenterFragment_ViewBinding<T extends MsgCenterFragment> implements Unbinder {
  protected T target;

  public MsgCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.replymeListview = Utils.findRequiredViewAsType(source, R.id.replyme_listview, "field 'replymeListview'", MyListView.class);
    target.privateletterListview = Utils.findRequiredViewAsType(source, R.id.privateletter_listview, "field 'privateletterListview'", MyListView.class);
    target.systemmsgListview = Utils.findRequiredViewAsType(source, R.id.systemmsg_listview, "field 'systemmsgListview'", MyListView.class);
    target.pullRefreshScrollview = Utils.findRequiredViewAsType(source, R.id.pull_refresh_scrollview, "field 'pullRefreshScrollview'", PullToRefreshScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.replymeListview = null;
    target.privateletterListview = null;
    target.systemmsgListview = null;
    target.pullRefreshScrollview = null;

    this.target = null;
  }
}

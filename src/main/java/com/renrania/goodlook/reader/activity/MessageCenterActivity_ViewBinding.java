/*
 * Connects MessageCenterActivity to its layout. The constructor looks up each required view in
 * source, stores it in the activity's package-private fields, and routes two kinds of events:
 * clicks on the three tab layouts and the back button go to target.onClick, and pager selections
 * go to target.onPageSelected. unbind reverses this by clearing the fields and removing every
 * listener the constructor added, and it may be called only once.
 */
package com.renrania.goodlook.reader.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;

public class MessageCenterActivity_ViewBinding<T extends MessageCenterActivity> implements Unbinder {
  /**
   * Cleared at the end of unbind. A null value marks the bindings as already released.
   */
  protected T target;

  /**
   * Own references to the views that received listeners. They are kept so unbind can detach those
   * listeners after the target's fields have been nulled.
   */
  private View replyMeLlView;
  private View privateLetterLlView;
  private View systemMsgLlView;

  private View msgCenterViewpageView;
  private ViewPager.OnPageChangeListener msgCenterViewpageListener;

  private View headerBackView;

  /**
   * Each findRequiredView call throws if the id is absent from source, and castView throws if the
   * view is not of the stated type. The quoted text names the field and method for that error
   * message.
   */
  public MessageCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.replyMeTv = Utils.findRequiredViewAsType(source, R.id.reply_me_tv, "field 'replyMeTv'", TextView.class);
    target.replyMeLine = Utils.findRequiredView(source, R.id.reply_me_line, "field 'replyMeLine'");
    view = Utils.findRequiredView(source, R.id.reply_me_ll, "field 'replyMeLl' and method 'onClick'");
    target.replyMeLl = Utils.castView(view, R.id.reply_me_ll, "field 'replyMeLl'", RelativeLayout.class);
    replyMeLlView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap on a tab
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.privateLetterTv = Utils.findRequiredViewAsType(source, R.id.private_letter_tv, "field 'privateLetterTv'", TextView.class);
    target.privateLetterLine = Utils.findRequiredView(source, R.id.private_letter_line, "field 'privateLetterLine'");
    view = Utils.findRequiredView(source, R.id.private_letter_ll, "field 'privateLetterLl' and method 'onClick'");
    target.privateLetterLl = Utils.castView(view, R.id.private_letter_ll, "field 'privateLetterLl'", RelativeLayout.class);
    privateLetterLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.systemMsgTv = Utils.findRequiredViewAsType(source, R.id.system_msg_tv, "field 'systemMsgTv'", TextView.class);
    target.systemMsgLine = Utils.findRequiredView(source, R.id.system_msg_line, "field 'systemMsgLine'");
    view = Utils.findRequiredView(source, R.id.system_msg_ll, "field 'systemMsgLl' and method 'onClick'");
    target.systemMsgLl = Utils.castView(view, R.id.system_msg_ll, "field 'systemMsgLl'", RelativeLayout.class);
    systemMsgLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msgCenter_viewpage, "field 'msgCenterViewpage' and method 'onPageSelected'");
    target.msgCenterViewpage = Utils.castView(view, R.id.msgCenter_viewpage, "field 'msgCenterViewpage'", ViewPager.class);
    msgCenterViewpageView = view;
    // Only page selection is forwarded. The scroll callbacks are left empty.
    msgCenterViewpageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(msgCenterViewpageListener);
    // These two views get no listener, so only the activity field is set.
    target.fakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'fakeStatusBar'", ImageView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
    target.headerBack = Utils.castView(view, R.id.header_back, "field 'headerBack'", Button.class);
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity's views be released, and any later use of them in the
    // activity would hit null.
    target.replyMeTv = null;
    target.replyMeLine = null;
    target.replyMeLl = null;
    target.privateLetterTv = null;
    target.privateLetterLine = null;
    target.privateLetterLl = null;
    target.systemMsgTv = null;
    target.systemMsgLine = null;
    target.systemMsgLl = null;
    target.msgCenterViewpage = null;
    target.fakeStatusBar = null;
    target.headerTitle = null;
    target.headerBack = null;

    // Listeners are removed through the saved views, since the target fields above are already
    // null.
    replyMeLlView.setOnClickListener(null);
    replyMeLlView = null;
    privateLetterLlView.setOnClickListener(null);
    privateLetterLlView = null;
    systemMsgLlView.setOnClickListener(null);
    systemMsgLlView = null;
    ((ViewPager) msgCenterViewpageView).removeOnPageChangeListener(msgCenterViewpageListener);
    msgCenterViewpageListener = null;
    msgCenterViewpageView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;

    // Set last, so a repeated unbind fails at the check above instead of touching null views.
    this.target = null;
  }
}

/*
 * Binds the views of a user home page layout onto fields of the target activity and wires their
 * events: eight clickable views send clicks to the activity's single onClick, and the ViewPager
 * sends page selection to its onPageSelected. The constructor must run once, against the inflated
 * layout, before the activity touches those fields. unbind reverses the work: it nulls the
 * target's view fields, detaches every listener it attached, drops its own references, and throws
 * if it is called a second time.
 */
package com.renrania.goodlook.reader.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.CircleImageView;

public class UserHomePageActivity_ViewBinding<T extends UserHomePageActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind, so a null value here marks the
   * bindings as already cleared.
   */
  protected T target;

  /**
   * Each xxxView field keeps the uncast view whose listener was set, so unbind can detach that
   * listener later; all of them are nulled there.
   */
  private View headerBackView;

  private View editView;

  private View headPicView;

  private View privateLetterView;

  private View attentionBtnView;

  /**
   * The same listener instance is kept because removeOnPageChangeListener in unbind needs the
   * exact object that was added.
   */
  private ViewPager.OnPageChangeListener homepageViewpageOnPageChangeListener;
  private View homepageViewpageView;

  private View userpageCommentLlView;

  private View userpageAttentionLlView;

  private View userpageFansLlView;

  /**
   * Every lookup is a required one, so a layout that lacks any of these ids fails here, with the
   * quoted field description in the error, instead of leaving a null field.
   */
  public UserHomePageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.fakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'fakeStatusBar'", ImageView.class);
    View view;
    // The view is found once as a plain View, cast for the typed field, and the uncast reference
    // is stored so its click listener can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
    target.headerBack = Utils.castView(view, R.id.header_back, "field 'headerBack'", Button.class);
    headerBackView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so one tap does not invoke onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view routes to the same onClick, so the activity must tell them apart by
        // the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_pic, "field 'headPic' and method 'onClick'");
    target.headPic = Utils.castView(view, R.id.head_pic, "field 'headPic'", CircleImageView.class);
    headPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'vipIv'", ImageView.class);
    target.levleIv = Utils.findRequiredViewAsType(source, R.id.levle_iv, "field 'levleIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.private_letter, "field 'privateLetter' and method 'onClick'");
    target.privateLetter = Utils.castView(view, R.id.private_letter, "field 'privateLetter'", Button.class);
    privateLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attention_btn, "field 'attentionBtn' and method 'onClick'");
    target.attentionBtn = Utils.castView(view, R.id.attention_btn, "field 'attentionBtn'", Button.class);
    attentionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentll = Utils.findRequiredViewAsType(source, R.id.contentll, "field 'contentll'", LinearLayout.class);
    target.commentNumTv = Utils.findRequiredViewAsType(source, R.id.comment_num_tv, "field 'commentNumTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    target.attentionNumTv = Utils.findRequiredViewAsType(source, R.id.attention_num_tv, "field 'attentionNumTv'", TextView.class);
    target.attentionTv = Utils.findRequiredViewAsType(source, R.id.attention_tv, "field 'attentionTv'", TextView.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fans_num_tv, "field 'fansNumTv'", TextView.class);
    target.fansTv = Utils.findRequiredViewAsType(source, R.id.fans_tv, "field 'fansTv'", TextView.class);
    // The pager is looked up the same way as the buttons, but it gets a page change listener
    // instead of a click listener.
    view = Utils.findRequiredView(source, R.id.homepage_viewpage, "field 'homepageViewpage' and method 'onPageSelected'");
    target.homepageViewpage = Utils.castView(view, R.id.homepage_viewpage, "field 'homepageViewpage'", ViewPager.class);
    homepageViewpageView = view;
    // Only onPageSelected is forwarded; the scroll callbacks are left empty on purpose so the
    // activity only hears about settled page changes.
    homepageViewpageOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(homepageViewpageOnPageChangeListener);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.sex_iv, "field 'sexIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.userpage_comment_ll, "field 'userpageCommentLl' and method 'onClick'");
    target.userpageCommentLl = Utils.castView(view, R.id.userpage_comment_ll, "field 'userpageCommentLl'", RelativeLayout.class);
    userpageCommentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userpage_attention_ll, "field 'userpageAttentionLl' and method 'onClick'");
    target.userpageAttentionLl = Utils.castView(view, R.id.userpage_attention_ll, "field 'userpageAttentionLl'", RelativeLayout.class);
    userpageAttentionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userpage_fans_ll, "field 'userpageFansLl' and method 'onClick'");
    target.userpageFansLl = Utils.castView(view, R.id.userpage_fans_ll, "field 'userpageFansLl'", RelativeLayout.class);
    userpageFansLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three lines stay plain View fields, so no cast is applied.
    target.commentLine = Utils.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
    target.attentionLine = Utils.findRequiredView(source, R.id.attention_line, "field 'attentionLine'");
    target.fansLine = Utils.findRequiredView(source, R.id.fans_line, "field 'fansLine'");
  }

  @Override
  public void unbind() {
    // A local copy is used so the null check and the field clears work on one reference.
    T target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields lets the view hierarchy be released even though the
    // activity object lives on.
    target.fakeStatusBar = null;
    target.headerBack = null;
    target.edit = null;
    target.headPic = null;
    target.nameTv = null;
    target.vipIv = null;
    target.levleIv = null;
    target.privateLetter = null;
    target.attentionBtn = null;
    target.contentll = null;
    target.commentNumTv = null;
    target.commentTv = null;
    target.attentionNumTv = null;
    target.attentionTv = null;
    target.fansNumTv = null;
    target.fansTv = null;
    target.homepageViewpage = null;
    target.sexIv = null;
    target.userpageCommentLl = null;
    target.userpageAttentionLl = null;
    target.userpageFansLl = null;
    target.commentLine = null;
    target.attentionLine = null;
    target.fansLine = null;

    // Each listener is detached before its view reference is dropped; without this the views would
    // keep calling into the activity after unbind.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    editView.setOnClickListener(null);
    editView = null;
    headPicView.setOnClickListener(null);
    headPicView = null;
    privateLetterView.setOnClickListener(null);
    privateLetterView = null;
    attentionBtnView.setOnClickListener(null);
    attentionBtnView = null;
    ((ViewPager) homepageViewpageView).removeOnPageChangeListener(homepageViewpageOnPageChangeListener);
    // Cleared after removal, because the pager needed this exact instance to find and remove the
    // listener.
    homepageViewpageOnPageChangeListener = null;
    homepageViewpageView = null;
    userpageCommentLlView.setOnClickListener(null);
    userpageCommentLlView = null;
    userpageAttentionLlView.setOnClickListener(null);
    userpageAttentionLlView = null;
    userpageFansLlView.setOnClickListener(null);
    userpageFansLlView = null;

    // Marks this binding as cleared; the check at the top of unbind relies on it.
    this.target = null;
  }
}

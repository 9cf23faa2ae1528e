/*
 * Attaches the views of one comment item layout to the adapter's ViewHolder fields and sends their
 * clicks to the holder's handlers. The constructor looks up each required view by id, checks its
 * type and assigns it to the matching holder field. Four of these views get debouncing click
 * listeners that call target.onclick, and the reply list gets an item-click listener that calls
 * target.onItemClick. Each view that received a listener is also stored in a field here, so unbind
 * can detach the listener later. unbind may run only once: it nulls the holder's fields, removes
 * the listeners and drops the target, and a second call throws.
 */
package com.renrania.goodlook.reader.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.CircleImageView;
import com.renrania.goodlook.reader.view.MyListView;

public class HomePageCommentFragment$MyAdapter$ViewHolder_ViewBinding<T extends HomePageCommentFragment.MyAdapter.ViewHolder> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind checks it for null to reject a second
   * call.
   */
  protected T target;

  /**
   * Keeps the view that received a listener in the constructor, so unbind can remove that listener
   * after the holder's fields are cleared; the four fields below do the same for their views.
   */
  private View view2131493167;

  private View view2131493170;

  private View view2131493159;

  private View view2131493636;

  private View view2131493635;

  public HomePageCommentFragment$MyAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bookCommentReaderPortrait = Utils.findRequiredViewAsType(source, R.id.book_comment_reader_portrait, "field 'bookCommentReaderPortrait'", CircleImageView.class);
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'vipIv'", ImageView.class);
    // A plain lookup is followed by castView because the view is used twice: as the typed field
    // and as the listener host. The message names both the field and the method, so a missing view
    // is reported for both uses.
    view = Utils.findRequiredView(source, R.id.reader_portrait, "field 'readerPortrait' and method 'onclick'");
    target.readerPortrait = Utils.castView(view, R.id.reader_portrait, "field 'readerPortrait'", RelativeLayout.class);
    view2131493159 = view;
    // The debouncing listener drops a repeat click until the previous one has been handled, then
    // passes the clicked view to onclick, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userName_tv, "field 'userNameTv'", TextView.class);
    target.bookNameTv = Utils.findRequiredViewAsType(source, R.id.book_name_tv, "field 'bookNameTv'", TextView.class);
    target.bookCommentPraiseTv = Utils.findRequiredViewAsType(source, R.id.book_comment_praise_tv, "field 'bookCommentPraiseTv'", TextView.class);
    target.bookCommentTimeTv = Utils.findRequiredViewAsType(source, R.id.book_comment_time_tv, "field 'bookCommentTimeTv'", TextView.class);
    target.bookCommentTv = Utils.findRequiredViewAsType(source, R.id.book_comment_tv, "field 'bookCommentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reply_layout, "field 'replyLayout' and method 'onclick'");
    target.replyLayout = Utils.castView(view, R.id.reply_layout, "field 'replyLayout'", LinearLayout.class);
    view2131493170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.like_iv, "field 'likeIv'", ImageView.class);
    target.likeSumTv = Utils.findRequiredViewAsType(source, R.id.like_sum_tv, "field 'likeSumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.like_layout, "field 'likeLayout' and method 'onclick'");
    target.likeLayout = Utils.castView(view, R.id.like_layout, "field 'likeLayout'", LinearLayout.class);
    view2131493167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.subcommentLl = Utils.findRequiredViewAsType(source, R.id.subcomment_ll, "field 'subcommentLl'", LinearLayout.class);
    // The reply list is an AdapterView, so it gets an item-click listener that passes parent, row
    // view, position and id through unchanged.
    view = Utils.findRequiredView(source, R.id.subCommentList, "field 'subCommentList' and method 'onItemClick'");
    target.subCommentList = Utils.castView(view, R.id.subCommentList, "field 'subCommentList'", MyListView.class);
    view2131493635 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.list_foot, "field 'listFoot' and method 'onclick'");
    target.listFoot = Utils.castView(view, R.id.list_foot, "field 'listFoot'", TextView.class);
    view2131493636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bookCommentReaderPortrait = null;
    target.vipIv = null;
    target.readerPortrait = null;
    target.userNameTv = null;
    target.bookNameTv = null;
    target.bookCommentPraiseTv = null;
    target.bookCommentTimeTv = null;
    target.bookCommentTv = null;
    target.replyLayout = null;
    target.likeIv = null;
    target.likeSumTv = null;
    target.likeLayout = null;
    target.subcommentLl = null;
    target.subCommentList = null;
    target.listFoot = null;

    // The held views stay reachable through these fields after the holder's fields are nulled, so
    // their listeners can still be removed here.
    view2131493170.setOnClickListener(null);
    view2131493170 = null;
    view2131493167.setOnClickListener(null);
    view2131493167 = null;
    view2131493159.setOnClickListener(null);
    view2131493159 = null;
    view2131493636.setOnClickListener(null);
    view2131493636 = null;
    ((AdapterView<?>) view2131493635).setOnItemClickListener(null);
    view2131493635 = null;

    // With the target gone, any later unbind call throws at the null check.
    this.target = null;
  }
}

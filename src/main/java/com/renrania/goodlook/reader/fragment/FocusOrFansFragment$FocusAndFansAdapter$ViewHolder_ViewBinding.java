/*
 * Wires a focus/fans row holder to its item layout. The constructor finds eight required views by
 * id, assigns them to the holder's fields, and gives four of them a debounced click listener that
 * forwards to the holder's onclick. Those four views are also kept here so that unbind can detach
 * their listeners. unbind then nulls every field and the target, so it can run only once.
 */
package com.renrania.goodlook.reader.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.CircleImageView;

public class FocusOrFansFragment$FocusAndFansAdapter$ViewHolder_ViewBinding<T extends FocusOrFansFragment.FocusAndFansAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * Keeps the root_rl view so unbind() can remove its listener; the next three fields do the
     * same for reader_portrait, private_letter and attention_btn.
     */
    private View view2131493341;

    private View view2131493159;

    private View view2131493639;

    private View view2131493640;

    public FocusOrFansFragment$FocusAndFansAdapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException quoting this description if the id is
        // absent from source, so a layout change fails here at bind time.
        view = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onclick'");
        target.rootRl = Utils.castView(view, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
        view2131493341 = view;
        // DebouncingOnClickListener ignores a further click delivered before the first one's
        // posted re-enable has run, so a fast double tap calls onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // Views with no click binding are found and cast in one step; a view of the wrong type
        // fails with an IllegalStateException naming the field.
        target.bookCommentReaderPortrait =
                Utils.findRequiredViewAsType(source, R.id.book_comment_reader_portrait, "field 'bookCommentReaderPortrait'", CircleImageView.class);
        target.vipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'vipIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.reader_portrait, "field 'readerPortrait' and method 'onclick'");
        target.readerPortrait = Utils.castView(view, R.id.reader_portrait, "field 'readerPortrait'", RelativeLayout.class);
        view2131493159 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userName_tv, "field 'userNameTv'", TextView.class);
        target.sexIv = Utils.findRequiredViewAsType(source, R.id.sex_iv, "field 'sexIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.private_letter, "field 'privateLetter' and method 'onclick'");
        target.privateLetter = Utils.castView(view, R.id.private_letter, "field 'privateLetter'", ImageView.class);
        view2131493639 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.attention_btn, "field 'attentionBtn' and method 'onclick'");
        target.attentionBtn = Utils.castView(view, R.id.attention_btn, "field 'attentionBtn'", Button.class);
        view2131493640 = view;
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
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rootRl = null;
        target.bookCommentReaderPortrait = null;
        target.vipIv = null;
        target.readerPortrait = null;
        target.userNameTv = null;
        target.sexIv = null;
        target.privateLetter = null;
        target.attentionBtn = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold listeners that capture target.
        view2131493341.setOnClickListener(null);
        view2131493341 = null;
        view2131493159.setOnClickListener(null);
        view2131493159 = null;
        view2131493639.setOnClickListener(null);
        view2131493639 = null;
        view2131493640.setOnClickListener(null);
        view2131493640 = null;

        this.target = null;
    }
}

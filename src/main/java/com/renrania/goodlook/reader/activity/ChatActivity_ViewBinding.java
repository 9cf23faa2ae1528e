/*
 * Connects the views of ChatActivity's layout to its fields and to its onClick method, and undoes
 * that in unbind. The constructor looks up each required view in source by id and casts it to the
 * field's type; header_back and chat_info_reply_tv also get debounced click listeners that forward
 * to target.onClick. Those two views are kept so unbind can detach their listeners.
 */
package com.renrania.goodlook.reader.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.EmojiView;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    protected T target;

    private View headerBackView;

    private View chatInfoReplyView;

    public ChatActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        // One lookup serves both the headerBack field and its click listener.
        View view = Utils.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
        target.headerBack = Utils.castView(view, R.id.header_back, "field 'headerBack'", Button.class);
        headerBackView = view;
        // Debounced clicks pass the clicked view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.chatInfoEt = Utils.findRequiredViewAsType(source, R.id.chat_info_et, "field 'chatInfoEt'", EditText.class);
        target.chatEmojiIv = Utils.findRequiredViewAsType(source, R.id.chat_emoji_iv, "field 'chatEmojiIv'", ImageView.class);
        View view1 = Utils.findRequiredView(source, R.id.chat_info_reply_tv, "field 'chatInfoReplyTv' and method 'onClick'");
        target.chatInfoReplyTv = Utils.castView(view1, R.id.chat_info_reply_tv, "field 'chatInfoReplyTv'", TextView.class);
        chatInfoReplyView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.emojiView = Utils.findRequiredViewAsType(source, R.id.emojiView, "field 'emojiView'", EmojiView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listview = null;
        target.headerTitle = null;
        target.headerBack = null;
        target.chatInfoEt = null;
        target.chatEmojiIv = null;
        target.chatInfoReplyTv = null;
        target.emojiView = null;
        target.refreshLayout = null;


        // Listeners are removed so these views no longer hold the anonymous listeners that refer
        // to the activity.
        headerBackView.setOnClickListener(null);
        headerBackView = null;

        chatInfoReplyView.setOnClickListener(null);
        chatInfoReplyView = null;

        this.target = null;
    }
}

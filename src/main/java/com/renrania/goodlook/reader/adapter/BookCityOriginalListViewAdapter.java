/*
 * Binds SyBookInfo records to rows of an original-works list: name, author, click count,
 * introduction, a divider, a cover and a checkbox showing whether BookRackDataBaseHelper holds the
 * book on the shelf. getView recycles rows through a ViewHolder in the view's tag, sets the
 * checkbox from the database, then attaches a listener that calls db.addShujia or
 * db.deleteShujiaItem and shows a toast. Covers load through a Volley ImageLoader and are
 * delivered to whichever ImageView in the MyListView carries the request URL as its tag.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class BookCityOriginalListViewAdapter extends BaseAdapter{

    private List<SyBookInfo> infos;
    private ImageLoader imLoader;
    private BookRackDataBaseHelper db;
    private ToastUtil tu;
    /**
     * Used only to find the row whose cover tag matches a finished image request.
     */
    private MyListView listView;
    private LayoutInflater layoutInflater;
    
    /**
     * Only the inflater, toast helper and database are set; without infos, imLoader and listView,
     * getCount and getView need the four-argument constructor.
     */
    public BookCityOriginalListViewAdapter(Context context) {
    	if(context!=null) {
    		//初始化数据库
    		this.layoutInflater = LayoutInflater.from(context);
    		this.tu = new ToastUtil(context);
    		this.db= BookRackDataBaseHelper.getInstance(context);  
    	}
    }
    public BookCityOriginalListViewAdapter(ImageLoader imLoader, ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
        this.infos = infos;
        this.imLoader = imLoader;
        this.listView = listView;
        if(context!=null) {
	        this.layoutInflater = LayoutInflater.from(context);
	        this.tu= new ToastUtil(context);
	        this.db = BookRackDataBaseHelper.getInstance(context);
        }
    }

    @Override
    public int getCount() {
        // Held by reference from the constructor; a null list fails here.
        return infos.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final SyBookInfo info = infos.get(position);
        ViewHolder holder = null;
        if (convertView == null) {

            // Inflated with no parent, so the root layout params are replaced by full-width,
            // wrap-height ones just below.
            convertView = layoutInflater.inflate(R.layout.bookcity_listview_original_item, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp); 

            holder = new ViewHolder(); 
            holder.bookName = (TextView) convertView.findViewById(R.id.re_list_item_name);
            holder.authorName = (TextView) convertView.findViewById(R.id.re_list_item_authorname);
            holder.bookPic = (ImageView) convertView.findViewById(R.id.book_cover_iv);
            holder.clickNum = (TextView) convertView.findViewById(R.id.re_list_item_clicknum);
            holder.bookIntroduce = (TextView) convertView.findViewById(R.id.book_name_tv);
            holder.divider=(LinearLayout) convertView.findViewById(R.id.divider);
            holder.collcetMark = (CheckBox) convertView.findViewById(R.id.collect_mark);
            convertView.setTag(holder);  
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The previous listener is detached first, so setting the state writes nothing to the
        // database.
        holder.collcetMark.setOnCheckedChangeListener(null);
        // Checked exactly when dbBookIsLive reports this book id, so a recycled row takes its new
        // book's state rather than the old one.
        if(db.dbBookIsLive(info.getBookId())){
            holder.collcetMark.setChecked(true);;
        }else{
            holder.collcetMark.setChecked(false);
        }
        // Row 0 hides its divider but keeps the space, so its height matches the others.
        if(position==0){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 写入当前位置的数据
        final String iconUrl = info.getBookIconUrl();
        final String bookName = info.getBookName();
        final String bookId = info.getBookId();
        final String author = info.getAuthorName();
        final String bookState = info.getBookState();
        final String cmBookId = info.getCmBookId();
        final int source = info.getSource();
        // The URL tag marks which book this cover view now belongs to; onResponse compares against
        // it.
        holder.bookPic.setTag(iconUrl);
        holder.bookName.setText(bookName);
        holder.authorName.setText(author);
        holder.clickNum.setText(info.getSumClick());
        holder.bookIntroduce.setText(info.getIntroduce());

        holder.collcetMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    // Click count and introduction are not stored; only id, name, cover URL,
                    // author, state, cmBookId and source come from the book, with fixed values in
                    // the other slots.
                    db.addShujia(bookId, bookName, iconUrl, "", author,
                            bookState+"", "0", "无", cmBookId,"0", source );
                    tu.showDefultToast("已加入书架.");
                }else{
                    db.deleteShujiaItem(bookId);
                    tu.showDefultToast("已移出书架.");
                }

            }
        });
        final ImageView pic = holder.bookPic;
        // On a cache hit the bitmap comes in the first, immediate call; otherwise that call
        // carries null, which is skipped, and the bitmap arrives in a later call.
        imLoader.get(iconUrl, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean arg1) {
                String tag = response.getRequestUrl();
                ImageView iv = (ImageView) listView.findViewWithTag(tag);
                // The captured view serves only when no list child holds the tag but its own tag
                // still equals the URL; once it is rebound to another book its tag differs and the
                // stale image is dropped.
                if (iv == null && tag != null && tag.equals(pic.getTag())) {
                    iv = pic;
                }
                if (iv != null) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                }
            }
        }); 
        return convertView;
    }

    class ViewHolder {
        ImageView bookPic;  
        TextView bookName;
        TextView authorName;  
        TextView clickNum;
        TextView bookIntroduce;
        LinearLayout divider;
        CheckBox collcetMark;
    }
}

/*
 * Lists books as rows showing cover, title, author, click count and introduction, recycling rows
 * through a ViewHolder tag. Cover images come from a Volley ImageLoader, and each response is
 * applied only if the row's image view is still tagged with that response's URL. getItem returns
 * null and getItemId returns 0, so callers can only use the position.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MoreBookListViewAdapter extends BaseAdapter{

	private List<SyBookInfo> infos;
	private LayoutInflater layoutInflater;
	private ImageLoader imLoader;
	private MyListView listView;
	
	public MoreBookListViewAdapter(ImageLoader imLoader, ArrayList<SyBookInfo> infos, Context context,MyListView listView) {
		this.infos = infos;
		this.imLoader = imLoader;
		this.listView = listView;
		// With a null context the inflater stays null, so getView could not inflate new rows.
		if(context!=null)
			layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		SyBookInfo item=this.infos.get(position);
		if (convertView==null) {
			// Inflating without a parent leaves the row with no list layout params, so explicit
			// full-width, wrap-height params are set next.
			convertView=this.layoutInflater.inflate(R.layout.morebook_listview_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			viewHolder = new ViewHolder();
			viewHolder.bookName = (TextView)convertView.findViewById(R.id.re_list_item_name);
			viewHolder.authorName = (TextView)convertView.findViewById(R.id.re_list_item_authorname);
			viewHolder.bookPic = (ImageView)convertView.findViewById(R.id.book_cover_iv);
			viewHolder.clickNum = (TextView)convertView.findViewById(R.id.re_list_item_clicknum);
			viewHolder.bookIntroduce = (TextView)convertView.findViewById(R.id.book_name_tv);
			viewHolder.divider = (LinearLayout)convertView.findViewById(R.id.divider);
			//去掉第一个横线
			if (position == 0) {
				viewHolder.divider.setVisibility(View.INVISIBLE);
			}
				convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String iconUrl = item.getBookIconUrl();//封面
		String name = item.getBookName();//书名
		item.getBookId();
		String authorName = item.getAuthorName();//作者
		item.getBookState();
		item.getCmBookId();
		item.getSource();

		// The tag is set before the request so the response callback can compare against the URL
		// this row currently wants.
		viewHolder.bookPic.setTag(iconUrl); //通过图片的路径给当前控件设置一个标签。
		viewHolder.bookName.setText(name);//大标题名
		viewHolder.authorName.setText(authorName);//作者名
		viewHolder.clickNum.setText(item.getSumClick());
		viewHolder.bookIntroduce.setText(item.getIntroduce());   //内容简介
		viewHolder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		final ImageView bookPic = viewHolder.bookPic;


			// Errors leave the image view unchanged, so a recycled row can keep showing its
			// previous cover until a matching bitmap arrives.
			imLoader.get(iconUrl,new ImageLoader.ImageListener(){
						 @Override
						 public void onErrorResponse(VolleyError e) {

						 }

						 @Override
						 public void onResponse(ImageLoader.ImageContainer response, boolean b) {
							 String url = response.getRequestUrl();
							 // The captured view is used only while its tag still matches the
							 // response URL, because the row may show another book by the time the
							 // response arrives. A null view means this row no longer wants this URL,
							 // and a null bitmap is skipped.
							 ImageView image = (bookPic.getTag() != null && bookPic.getTag().equals(url)) ? bookPic : null;
							 if(image !=null){
								 final Bitmap bitmap = response.getBitmap();
								 // Volley can call onResponse right away with a null bitmap when
								 // the image is not cached yet, then call it again once the bitmap
								 // has loaded.
								 if(bitmap != null){
									 image.setImageBitmap(bitmap);
								 }
							 }
						 }
					 }

			);
		return convertView;
	}

	// 自己添加一个ViewHolder来管理每一个项中的组件
	class ViewHolder
	{
		TextView bookName; //书名
		TextView authorName;//作者名
		ImageView bookPic;//封面
		TextView clickNum;
		TextView bookIntroduce;   //内容简介
		LinearLayout divider;
	}
}

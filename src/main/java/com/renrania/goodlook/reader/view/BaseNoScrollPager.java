/*
 * Builds one category page: four fixed label tiles above a grid of book types, all inflated into
 * mRootView for a host to display. The constructor only inflates and finds views. The caller must
 * then call initData to fill the tile texts, bind the grid adapter and attach listeners. A click
 * on a tile or a grid item starts BookCateActivity with extras that describe the clicked label or
 * type and a sextype value derived from tag.
 */
package com.renrania.goodlook.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.BookCateActivity;
import com.renrania.goodlook.reader.data.BookCateInfo;
import com.renrania.goodlook.reader.data.CateInfo;
import com.renrania.goodlook.reader.data.NewBookTypes;
import com.renrania.goodlook.reader.data.NewLables;

import java.util.ArrayList;

/**
* @Description: 基础页面类
*/
public class BaseNoScrollPager implements View.OnClickListener{

		public Activity mActivity;		
		public View mRootView;
		
		 private ArrayList<CateInfo> cateInfoList;
		 private ArrayList<NewBookTypes> myList;
		 private ArrayList<NewLables> lables;
		 private ArrayList<BookCateInfo> cList;//分类数据
		 private FreeGridView fgvCategory;		    
		 private int tag;//分类类型，作为sextype传递
		 private RelativeLayout rlOne;
		 private TextView tvOne;
		 private RelativeLayout rlTwo;
		 private TextView tvTwo;
		 private RelativeLayout rlThree;
		 private TextView tvThree;
		 private RelativeLayout rlFour;
		 private TextView tvFour;
		 
		 public BaseNoScrollPager(){
			 
		 }
			
		/**
		 * Only initViews runs here; nothing is clickable until initData is called.
		 */
		public BaseNoScrollPager(Activity activity,ArrayList<NewBookTypes> bt,ArrayList<NewLables> nl,int tag) {
			this.mActivity = activity;
			this.myList = bt;
			this.lables = nl;
			this.tag = tag;
			initViews();
			
		}

		/**
		 * Only an empty tag name is filtered out. A null name passes the check and still launches
		 * the activity. Tiles send the raw tag as sextype.
		 */
		private void goCateActivity(NewLables newLables){
			if(!"".equals(newLables.getTagName())){
				Intent intent  = new Intent(mActivity,BookCateActivity.class);
				intent.putExtra("topLableId", newLables.getId());
				intent.putExtra("topLableName", newLables.getTagName());
				intent.putExtra("isTop", true);//区分是点击固定标签还是子标签
				intent.putExtra("sextype", tag);
				mActivity.startActivity(intent);
			}
		}
		/**
		 * Requires lables to hold at least four entries and myList to be non-null, or this throws.
		 * The default constructor skips initViews, so every view field stays null and this method
		 * would throw.
		 */
		public void initData() {

			tvOne.setText(lables.get(0).getTagName());
			tvTwo.setText(lables.get(1).getTagName());
			tvThree.setText(lables.get(2).getTagName());
			tvFour.setText(lables.get(3).getTagName());
			
			rlOne.setOnClickListener(this);
			rlTwo.setOnClickListener(this);
			rlThree.setOnClickListener(this);
			rlFour.setOnClickListener(this);
			
			fgvCategory.setAdapter(new FreeGridViewAdapter(myList));
			
			// Tags 0 and 1 map to their own modes, and any other value maps to mode 2. For
			// example, with tag 5 the tiles send sextype 5, but grid items send sextype 2.
			if(tag == 0){
				fgvCategory.setOnItemClickListener(new BookGridViewListener(0));
			}else if(tag==1){
				fgvCategory.setOnItemClickListener(new BookGridViewListener(1));
			}else{
				fgvCategory.setOnItemClickListener(new BookGridViewListener(2));
			}
		}
		
		/**
		 * 嵌套gridview监听
		 *
		 */
		class BookGridViewListener implements AdapterView.OnItemClickListener {
		 
			/**
			 * Chooses the sextype extra. The three branches in onItemClick are identical apart
			 * from that value.
			 */
			private int mode;

		    public BookGridViewListener(int mode){
		    	this.mode = mode;
		    }
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				//参数解释：parent为父视图；view:当前被选项；position：当前位置；id行号
				if(mode ==0){
					// position indexes myList directly, because the adapter shows myList in order.
					// Items with an empty name are ignored.
					if(!"".equals(myList.get(position).getName())){
						Intent intent  = new Intent(mActivity,BookCateActivity.class);
						int bigPos = position;
						intent.putExtra("bigcate",myList.get(bigPos).getName() );
						intent.putExtra("sextype",0);
						intent.putExtra("smallcate", myList.get(position).getLables());
						intent.putExtra("isTop", false);//区分是点击固定标签还是子标签
						mActivity.startActivity(intent);
					}
				
				}else if(mode==1){
					if(!"".equals(myList.get(position).getName())){
						Intent intent  = new Intent(mActivity,BookCateActivity.class);
						int bigPos = position ;
						intent.putExtra("bigcate",myList.get(bigPos).getName() );
						intent.putExtra("sextype",1);
						intent.putExtra("smallcate", myList.get(position).getLables());
						intent.putExtra("isTop", false);//区分是点击固定标签还是子标签
						mActivity.startActivity(intent);
					}
				
				}else if(mode==2){
					if(!"".equals(myList.get(position).getName())){
						Intent intent  = new Intent(mActivity,BookCateActivity.class);
						int bigPos =  position;
						intent.putExtra("bigcate",myList.get(bigPos).getName() );
						intent.putExtra("sextype",2);
						intent.putExtra("smallcate", myList.get(position).getLables());
						intent.putExtra("isTop", false);//区分是点击固定标签还是子标签
						mActivity.startActivity(intent);
					}	
				}
			}
		}
		
		class FreeGridViewAdapter extends BaseAdapter {
			int j =0;
			private ArrayList<NewBookTypes> infoList;
			private LayoutInflater infalter;
			
			public FreeGridViewAdapter(ArrayList<NewBookTypes> infoList) {
				this.infoList = infoList;
				infalter = LayoutInflater.from(mActivity);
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
			public int getCount() {
				return infoList.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				NewBookTypes childinfo = infoList.get(position);
				j = position /3;
				// A recycled cell reuses the ViewHolder stored in its tag and skips inflate and
				// findViewById.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = infalter.inflate(R.layout.category_gridview_item, null,false);
					holder.text = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.text.setText(childinfo.getName());
				return convertView;
			}
			
			class ViewHolder{
				TextView text;
			}
		}

		

		public void initViews() {
			// Must run before initData, which reads every field assigned here.
			mRootView = View.inflate(mActivity,R.layout.base_no_scroll_pager, null);
			rlOne = (RelativeLayout)mRootView.findViewById(R.id.rl_one);
			tvOne = (TextView)mRootView.findViewById(R.id.tv_one);
			rlTwo = (RelativeLayout)mRootView.findViewById(R.id.rl_two);
			tvTwo = (TextView)mRootView.findViewById(R.id.tv_two);
			rlThree = (RelativeLayout)mRootView.findViewById(R.id.rl_three);
			tvThree = (TextView)mRootView.findViewById(R.id.tv_three);
			rlFour = (RelativeLayout)mRootView.findViewById(R.id.rl_four);
			tvFour = (TextView)mRootView.findViewById(R.id.tv_four);
			fgvCategory = (FreeGridView) mRootView
					.findViewById(R.id.fgv_category);
		}

		@Override
		public void onClick(View v) {
			   // Each of the four tiles maps to the label at the same index, 0 to 3.
			   switch (v.getId()) {
				case R.id.rl_one:
					goCateActivity(lables.get(0));
					break;
				case R.id.rl_two:
					goCateActivity(lables.get(1));
					break;
				case R.id.rl_three:
					goCateActivity(lables.get(2));
					break;
				case R.id.rl_four:
					goCateActivity(lables.get(3));
					break;
				default:
					break;
				}
		}
		
}

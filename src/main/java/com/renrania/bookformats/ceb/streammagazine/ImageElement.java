/*
 * Same image element as the base package's, tagged with TAG_IMG: holds URL, Bitmap, size and a
 * byte download state that starts as in progress and changes only via setDownloadState, with
 * releaseRes freeing the Bitmap.
 */
package com.renrania.bookformats.ceb.streammagazine;

import android.graphics.Bitmap;

/**
 * 
 * 图片元素
 *
 *
 */
public class ImageElement extends ResElement {
	
	
	/**
	 * Allowed download state values; setDownloadState accepts any byte without checking it against
	 * these.
	 */
	public static final byte IE_DOWNLOAD_STATE_ING = 0;		//下载
	
	public static final byte IE_DOWNLOAD_STATE_SUCCESS = 1;	//下载成功
	
	public static final byte IE_DOWNLOAD_STATE_FALUT = 2;		//下载失败
	
	private byte downloadState;
	
	/**
	 * 图片地址
	 */
	private String imgUrl;
	
	/**
	 * 图片
	 */
	private Bitmap img;
	
	
	/**
	 * 图片宽度
	 */
	private int width;
	
	
	/**
	 * 图片高度
	 */
	private int height;
	
	/**
	 * 构造函数
	 * @param width
	 * @param height
	 */
	public ImageElement(int width,int height){
		super(ResElement.TAG_IMG);
		// New elements begin in progress until a caller records success or failure.
		this.downloadState = IE_DOWNLOAD_STATE_ING;
		this.width = width;
		this.height = height;
	}
	
	
	public byte getDownloadState() {
		return downloadState;
	}




	
	public int getHeight() {
		return height;
	}
	
	
	
	public Bitmap getImg() {
		return img;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	
	public int getWidth() {
		return width;
	}
	@Override
	public void releaseRes() {
		// The isRecycled test avoids recycling twice; the field is then cleared so getImg yields
		// null.
		if(img != null && !img.isRecycled()){
			img.recycle();
		}
		img = null;
	}
	
	public void setDownloadState(byte downloadState) {
		this.downloadState = downloadState;
	}
	
	
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * The element takes ownership of this Bitmap, because releaseRes will recycle it.
	 */
	public void setImg(Bitmap img) {
		this.img = img;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	
}

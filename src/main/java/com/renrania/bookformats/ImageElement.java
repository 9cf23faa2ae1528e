/*
 * Holds one page image: its URL, decoded Bitmap, width, height and a byte download state. The
 * state starts as in progress in the constructor and changes only through setDownloadState;
 * releaseRes frees the Bitmap through the inherited contract.
 */
package com.renrania.bookformats;

import android.graphics.Bitmap;

/**
 * 
 * 图片元素
 *
 *
 */
public class ImageElement extends ResElement {
	
	
	/**
	 * The three values downloadState is meant to hold; setDownloadState does not check that a
	 * given byte is one of them.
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
		super("image");
		// Every new element starts as in progress until a caller records success or failure.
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
		// Skips recycle when the Bitmap was already recycled; the reference is then dropped, so
		// getImg returns null afterwards.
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
	 * The element owns the Bitmap given here, since releaseRes recycles it, so it must not still
	 * be drawn elsewhere after release.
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

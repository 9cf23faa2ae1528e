/*
 * Models a home-page response as a head with a flag and description, plus a content section of
 * lists: labels, announcement strings, top types and several groups of NewSyBookInfo books. The
 * classes only store data and contain no logic. Head and Content are non-static inner classes, so
 * each instance belongs to an enclosing HomePageInfo, and whatever builds them needs that outer
 * object.
 */
package com.renrania.goodlook.reader.data;

import java.util.ArrayList;

public class HomePageInfo {
	/**
	 * head :  描述信息
	 * content:  data具体信息
	 */
	private Head head;
	/**
	 * Null until set; callers must check it before reading lists from it.
	 */
	private Content content;
	
	
	public Head getHead() {
		return head;
	}
	public void setHead(Head head) {
		this.head = head;
	}
	
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}
	
	
	
	/**
	 * head类
	 */
	public class Head{
		private String flag;
		private String desc;
		
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
	
	
	/**
	 * content 类
	 */
	public class Content{
		/**
		 * Every list here is null until its setter runs, and each getter returns the stored list
		 * itself, so changes a caller makes to it also show up in this object.
		 */
		private ArrayList<IndexLables> indexLables;
		private ArrayList<String> announcements;
		private ArrayList<top> topTypes;
		private ArrayList<NewSyBookInfo> boyBooks;
		private ArrayList<NewSyBookInfo> girlBooks;
		private ArrayList<NewSyBookInfo> hotBooks;
		private ArrayList<NewSyBookInfo> newestBooks;
		private ArrayList<NewSyBookInfo> topBooks;
		private ArrayList<NewSyBookInfo> tasteBooks;
		private ArrayList<NewSyBookInfo> allLoveBook;
		
		public ArrayList<IndexLables> getIndexLables() {
			return indexLables;
		}
		public void setIndexLables(ArrayList<IndexLables> indexLables) {
			this.indexLables = indexLables;
		}
		public ArrayList<String> getAnnouncements() {
			return announcements;
		}
		public void setAnnouncements(ArrayList<String> announcements) {
			this.announcements = announcements;
		}
		public ArrayList<top> getTopTypes() {
			return topTypes;
		}
		public void setTopTypes(ArrayList<top> topTypes) {
			this.topTypes = topTypes;
		}
		public ArrayList<NewSyBookInfo> getBoyBooks() {
			return boyBooks;
		}
		public void setBoyBooks(ArrayList<NewSyBookInfo> boyBooks) {
			this.boyBooks = boyBooks;
		}
		public ArrayList<NewSyBookInfo> getGirlBooks() {
			return girlBooks;
		}
		public void setGirlBooks(ArrayList<NewSyBookInfo> girlBooks) {
			this.girlBooks = girlBooks;
		}
		public ArrayList<NewSyBookInfo> getHotBooks() {
			return hotBooks;
		}
		public void setHotBooks(ArrayList<NewSyBookInfo> hotBooks) {
			this.hotBooks = hotBooks;
		}
		public ArrayList<NewSyBookInfo> getNewestBooks() {
			return newestBooks;
		}
		public void setNewestBooks(ArrayList<NewSyBookInfo> newestBooks) {
			this.newestBooks = newestBooks;
		}
		public ArrayList<NewSyBookInfo> getTopBooks() {
			return topBooks;
		}
		public void setTopBooks(ArrayList<NewSyBookInfo> topBooks) {
			this.topBooks = topBooks;
		}
		public ArrayList<NewSyBookInfo> getTasteBooks() {
			return tasteBooks;
		}
		public void setTasteBooks(ArrayList<NewSyBookInfo> tasteBooks) {
			this.tasteBooks = tasteBooks;
		}
		public ArrayList<NewSyBookInfo> getAllLoveBook() {
			return allLoveBook;
		}
		public void setAllLoveBook(ArrayList<NewSyBookInfo> allLoveBook) {
			this.allLoveBook = allLoveBook;
		}
		
		
		
		/**
		 * Package-private and non-static inside Content, so code outside this package cannot name
		 * the element type of getTopTypes, and each instance needs an enclosing Content.
		 */
		class top{
			private String id;
			private String name;
			
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
		}
		
		/**
		 * Same access and nesting as top: usable by name only inside this package, and tied to an
		 * enclosing Content.
		 */
		class IndexLables{
			private String lableName;
			private String lableId;
			public String getLableName() {
				return lableName;
			}
			public void setLableName(String lableName) {
				this.lableName = lableName;
			}
			public String getLableId() {
				return lableId;
			}
			public void setLableId(String lableId) {
				this.lableId = lableId;
			}
		}
	}
}

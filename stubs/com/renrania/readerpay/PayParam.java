// Stand-in for the billing service's PayParam: what is being bought (channel, book, chapter, operator account).
package com.renrania.readerpay;

public class PayParam {

	public enum PayType {
		PAY_TYPE_ONE
	}

	private final String channel;
	private final String bookId;
	private final String chapterId;
	private final String userName;
	private final String passWord;
	private final PayType payType;

	public PayParam(String channel, String bookId, String chapterId, PayType payType) {
		this(channel, bookId, chapterId, null, null, payType);
	}

	public PayParam(String channel, String bookId, String chapterId, String userName, String passWord, PayType payType) {
		this.channel = channel;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.userName = userName;
		this.passWord = passWord;
		this.payType = payType;
	}
}

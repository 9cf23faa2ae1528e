// Stand-in for the QQ SDK's IUiListener: how a QQ login, user-info request or share answers.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

// Stand-in for the Tencent QQ SDK (served by no registry reached here): the share result listener.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}

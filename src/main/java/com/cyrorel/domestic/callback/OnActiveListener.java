package com.cyrorel.domestic.callback;

/**
 * Reports success, or failure with an error code and message.
 */
public interface OnActiveListener {
	/**
	 * 成功
	 */
	void onSuccess();

	/**
	 * 错误
	 * 
	 * @param errorCode
	 * @param message
	 */
	void onFailure(int errorCode, String message);
}

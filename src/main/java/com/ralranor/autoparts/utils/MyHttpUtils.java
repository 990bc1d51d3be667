/*
 * Each instance wraps one xUtils HttpUtils and sends every result to a MyRequestCallBack. The
 * callback always ends with onEnd, whether the request succeeded, failed or was never sent because
 * there was no network. The showMsg flag is stored on the callback before sending, so the default
 * onFailure can decide whether to show a toast.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 对 xUtils HttpUtils 的封装：发送前检查网络，失败时提示用户，成功或失败之后都回调 onEnd
 */
public class MyHttpUtils {

	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * 发送请求，出错时提示用户
	 */
	public void send(Context context, HttpRequest.HttpMethod method, String url,
			RequestParams params, MyRequestCallBack callBack) {
		send(context, method, url, params, true, callBack);
	}

	/**
	 * 发送请求
	 * 
	 * @param showMsg
	 *            无网络或请求失败时是否提示用户（后台请求传 false）
	 */
	public void send(final Context context, HttpRequest.HttpMethod method, String url,
			RequestParams params, boolean showMsg, final MyRequestCallBack callBack) {
		// Stored before either branch, so the no-network path below also respects it.
		callBack.showMsg = showMsg;
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			// No request is made, and null is passed for error and msg, so overrides of onFailure
			// must accept nulls.
			callBack.onFailure(context, null, null, MyRequestCallBack.NO_NETWORK);
			callBack.onEnd(context);
			return;
		}
		httpUtils.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess(context, responseInfo);
				// onEnd runs after onSuccess returns. If onSuccess throws, onEnd is not reached.
				callBack.onEnd(context);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(context, error, msg, MyRequestCallBack.REQUEST_FAILED);
				callBack.onEnd(context);
			}
		});
	}

	/**
	 * 请求回调：onSuccess 或 onFailure 之后总会调用 onEnd
	 */
	public static abstract class MyRequestCallBack {

		/** onFailure 的 flag：没有网络，未发送 */
		static final int NO_NETWORK = 0;
		/** onFailure 的 flag：请求失败 */
		static final int REQUEST_FAILED = 1;
		/** onFailure 的 flag：返回的数据解析不了（由调用者传入） */
		public static final int DATA_ERROR = 2;

		/**
		 * Written by send. It stays true for a callback that was never passed through send.
		 */
		private boolean showMsg = true;

		public abstract void onSuccess(Context context, ResponseInfo<String> responseInfo);

		/**
		 * 默认按 flag 提示用户
		 */
		public void onFailure(Context context, HttpException error, String msg, int flag) {
			// Overrides that call super keep this toast behaviour. The showMsg check applies to
			// every flag, including DATA_ERROR passed by callers.
			if (!showMsg) {
				return;
			}
			if (flag == NO_NETWORK) {
				ToastUtils.toast(context, "网络不可用，请检查网络设置");
			} else if (flag == DATA_ERROR) {
				ToastUtils.toast(context, "数据服务异常，请联系客服！");
			} else {
				ToastUtils.toast(context, "网络连接失败，请稍后再试");
			}
		}

		public abstract void onEnd(Context context);
	}
}

/*
 * Reacts to connectivity broadcasts. When an active network is available and the app is in the
 * foreground, it sends the locally stored attention records not yet uploaded, then broadcasts
 * UpdateReceiver.ACTION to start a version check. getOfflineAttention loads the rows with
 * upload_flag 0 and builds the payload, and uploadAttentions posts it. The success callback then
 * marks those same rows as uploaded, using the list and the database held in the fields.
 */
package com.ralranor.autoparts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_attention_log;

import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

	/**
	 * Set by getOfflineAttention and read again in the upload callback, so it must still hold the
	 * rows that were sent when the response arrives.
	 */
	private List<tb_attention_log> attention_list;
	private List<tb_attention_log> attention_list2;
	private DbUtils db;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isAvailable()) {

			// Only runs while the app is in the foreground; otherwise nothing is uploaded and no
			// update check is triggered.
			boolean onTap = JQUtils.isAppOnForeground(context);
			if(onTap){
				getOfflineAttention(context);
				Intent updateIntent = new Intent();
				updateIntent.setAction(UpdateReceiver.ACTION);
				context.sendBroadcast(updateIntent);
			}
			
		}

	}

	/**
	 * 获取离线时产生的关注
	 */
	private void getOfflineAttention(final Context context) {
		db = MyDBUtils.getInstance().openDB(context);

		attention_list = null;
		try {
			attention_list = db.findAll(Selector
					.from(tb_attention_log.class).where("upload_flag", "=", 0));

			if (attention_list != null&& attention_list.get(0) != null) {
				// Builds a JSON array of strings with one entry per row and its fields joined by
				// '|'; for example, two rows give ["u|5|1|t1","v|6|0|t2"].
				String sts = "";
				sts += "[";
				tb_attention_log attent = null;
				for (int i = 0; i < attention_list.size(); i++) {
					attent = attention_list.get(i);
					String val = "\"" + attent.user_name + "|";
					val += attent.busi_id + "|";
					val += attent.attention_type + "|";
					val += attent.attenion_time + "\"";
					if (i < attention_list.size() - 1) {
						val += ",";
					}
					sts += val;
				}
				sts += "]";
				uploadAttentions(context, sts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 上传未上传的关注
	 * 
	 * @param context
	 * @param sts
	 */
	private void uploadAttentions(final Context context, String sts) {
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();

		String url = "http://parts-server.example:8000/syncAttentionLog.do";
		params.addBodyParameter("attentionLogList", sts);
		http.send(context, HttpRequest.HttpMethod.POST, url, params, false,
				new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						EntityBase info = new EntityBase();
						try {
							info = gson.fromJson(responseInfo.result.toString(),
									EntityBase.class);
							// Only a result of "0" marks the rows as uploaded with flag 1;
							// otherwise they stay at 0 and are sent again on a later connectivity
							// change.
							if (info.getResult().equals("0")) {
								for (int i = 0; i < attention_list.size(); i++) {
									attention_list.get(i).setUpload_flag(1);
								}
								db.updateAll(attention_list);
							}

						} catch (Exception e) {
							e.printStackTrace();
							System.out.println(e.getMessage());
						}
					}

					@Override
					public void onEnd(Context context) {

					}
				});
	}

}

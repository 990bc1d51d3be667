/*
 * Hosts the main screen by building the tab fragments and handing them to FragmentTabAdapter,
 * bound to the bottom RadioGroup. On creation it also uploads attention records stored locally and
 * not yet sent. getOfflineAttention reads the rows flagged 0, joins them into one bracketed string
 * and posts it. On result "0" the callback marks the same list with flag 1 and writes it back. The
 * attention_list and db fields carry that query result from the query to the network callback.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseFragmentActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.connectus.ContentUsFragment;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.mine.MineFragment;
import com.ralranor.autoparts.myhostory.MyHostoryFragment;
import com.ralranor.autoparts.utils.LggsUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_attention_log;
import de.greenrobot.daoexample.tb_site_busicate_rel;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseFragmentActivity {
	private RadioGroup rg_buttons;// 底部按钮组
	private FragmentTabAdapter tabAdapter;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private List<tb_attention_log> attention_list;
	private List<tb_attention_log> attention_list2;
	private DbUtils db;
	private List<tb_site_busicate_rel> entity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		System.out.println("create home");
		this.initView();
		this.initData();
		this.initOnclick();

		getOfflineAttention();
	}


	@Override
	public void initView() {
		rg_buttons = (RadioGroup) findViewById(R.id.rg_buttons);
	}

	@Override
	public void initData() {
		// List position is the tab position: index 0 is the first tab shown, and indices 1 and 2
		// require login in the adapter.
		fragments.add(new HomeFragmentNew());
		fragments.add(new MyHostoryFragment());
		fragments.add(new MineFragment());
		fragments.add(new ContentUsFragment());
	}

	@Override
	public void initOnclick() {
		// Must run after initView and initData, because it needs rg_buttons and a filled list and
		// immediately adds fragments.get(0).
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fl_fragmet_content, rg_buttons);
	}

	@Override
	public void onBackPressed() {
		// Back handling is delegated entirely, so the default finish is not called here.
		LggsUtils.onBackPressed(this);
	}

	public void backAction(View v){
		
	}
	
	
	private void getOfflineAttention(){
		db = MyDBUtils.getInstance().openDB(this);
		attention_list =null;
		try{
			// upload_flag 0 marks records not yet accepted by the server, and the success callback
			// sets them to 1.
			attention_list = db.findAll(Selector.from(tb_attention_log.class).where("upload_flag","=",0));
			
			if(attention_list == null){
				return;
			}
			if(attention_list.get(0)!=null){
				// 拼成 ["用户名|商家ID|关注类型|关注时间",...] 形式一次上传
				String attentionValue ="";
					attentionValue = attentionValue + "[";
					// Each row becomes a quoted "user|busi|type|time" item, with a comma only
					// between items. One row with values a, 1, 2 and 3 gives ["a|1|2|3"].
					for(int i=0; i<attention_list.size();i++){
						String valueItem = "\""+attention_list.get(i).user_name+"|";
						valueItem = valueItem + attention_list.get(i).busi_id+"|";
						valueItem = valueItem + attention_list.get(i).attention_type+"|";
						valueItem = valueItem + attention_list.get(i).attenion_time+"\"";
						if(i<attention_list.size()-1){
							valueItem = valueItem + ",";
						}
						attentionValue = attentionValue + valueItem;
					}
					attentionValue = attentionValue + "]";
					uploadAttentions(attentionValue);
	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	private void uploadAttentions(String attentionLogs){
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		String url = "http://www.partsmall.example:8000/syncAttentionLog.do";
		params.addBodyParameter("attentionLogList", attentionLogs);
		http.send(this, HttpRequest.HttpMethod.POST, url, params, false, new MyHttpUtils.MyRequestCallBack() {
			
			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				EntityBase entity = new EntityBase();
				try {
					entity = gson.fromJson(responseInfo.result.toString(), EntityBase.class);
					// Only the rows from this query are updated, so rows stored after it stay at
					// flag 0.
					if(entity.getResult().equals("0")){
						//更新sql表里的关注记录
						for(int i=0;i<attention_list.size();i++){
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

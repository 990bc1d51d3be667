/*
 * Loads the current seller's profile from the server each time the fragment resumes and fills the
 * form with its icon, name, introduction, one row per phone number, QQ and address. onCreateView
 * calls initView, which looks up the views and sets up the image loader. onResume calls getData,
 * which posts the busiId. On success the parsed reply is stored in data and initData renders it,
 * so initData runs only after data has been set.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.mine.model.BusiInfoData;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 商家资料
 */
public class SellerManageSellerFragment extends Fragment {
	private String TAG = getClass().getSimpleName();
	private View layout;

	private ImageView mImg;
	private EditText mEditName;
	private EditText mEditInfo;
	private EditText mEditQq;
	private EditText mEditAddress;

	/**
	 * Stays null until the first successful reply and is replaced by each later reply.
	 */
	private BusiInfoData data;

	// 展示图片工具
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout ll_tels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.activity_sellermanage_seller, null);
		initView();
		return layout;
	}

	public void backAction(View v) {
		getActivity().finish();
	}

	private void initView() {

		TextView mTvTopCenter = (TextView) layout.findViewById(R.id.tv_top_center);
		mTvTopCenter.setText("商家信息");

		// 初始化 UIL 首次必须设置
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it is initialised again on every initView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.defaultimg)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mImg = (ImageView) layout.findViewById(R.id.activity_sellermanage_seller_img);
		mEditName = (EditText) layout.findViewById(R.id.activity_sellermanage_seller_text_comname);
		mEditInfo = (EditText) layout.findViewById(R.id.activity_sellermanage_seller_text_info);

		ll_tels = (LinearLayout) layout.findViewById(R.id.ll_tels);

		mEditQq = (EditText) layout.findViewById(R.id.activity_sellermanage_seller_text_qq);
		mEditAddress = (EditText) layout.findViewById(R.id.activity_sellermanage_seller_text_address);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The profile is queried on every resume, so returning to this screen shows the latest
		// data.
		getData();
	}

	private void initData() {
		imageLoader.displayImage("http://www.shop.example:8000/affixDownload.do?affixId=" + data.reData.getBusiIcon(), mImg,
				options);

		mEditName.setText(data.reData.getBusiName());
		mEditInfo.setText(data.reData.getBusiIntro());
		ll_tels.removeAllViews(); // 每次 onResume 都重新查询，电话行不叠加
		// Splits on an ASCII or a full-width comma, so "a,b，c" gives three rows labelled 1 to 3.
		String[] phones = data.reData.getTELEPHONE().split("[,，]");
		for (int i = 0; i < phones.length; i++) {
			View sellerTel = View.inflate(getActivity(), R.layout.item_sellermanage_seller_tel, null);
			TextView telPosition = (TextView) sellerTel.findViewById(R.id.tv_tel_position);
			telPosition.setText("固定电话" + (i + 1) + ":");
			// A single number gets a label without an index.
			if (phones.length == 1) {
				telPosition.setText("固定电话:");
			}
			TextView tel = (TextView) sellerTel.findViewById(R.id.activity_sellermanage_seller_text_tel);
			tel.setText(phones[i]);
			ll_tels.addView(sellerTel);
		}

		mEditQq.setText(data.reData.getQQ());
		// Province, city and street address are joined with no separator.
		mEditAddress.setText(data.reData.getPROVINCE() + data.reData.getCITY() + data.reData.getBusiAddr());

	}

	private void getData() {
		RequestParams params = new RequestParams();
		// busiId comes from Constants.userData, so the user's data must be loaded before this
		// fragment resumes.
		params.addBodyParameter("busiId", String.valueOf(Constants.userData.reData.data.getBusiId()));
		ProgressDialogUtils.show(getActivity());
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(getActivity(), HttpRequest.HttpMethod.POST, "http://www.shop.example:8000/queryBusiInfo.do", params,
				new MyHttpUtils.MyRequestCallBack() {

			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					data = new BusiInfoData();
					// 解析数据
					data = gson.fromJson(responseInfo.result, BusiInfoData.class);
					initData();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEnd(Context context) {
				// The progress dialog is dismissed here whether or not the request succeeded.
				ProgressDialogUtils.dismiss(context);
			}

		});

	}

}

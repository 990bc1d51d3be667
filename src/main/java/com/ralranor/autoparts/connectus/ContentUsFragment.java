/*
 * Fragment that only inflates the fragment_contectus layout. It passes false so that the fragment
 * machinery, not the inflater, attaches the view to container.
 */
package com.ralranor.autoparts.connectus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralranor.autoparts.R;

/**
 * 首页第四个tab：联系我们，显示客服联系方式
 */
public class ContentUsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contectus, container, false);
	}
}

/*
 * Shows a paged, pull-to-refresh list of the logged-in user's seller access records, filtered by
 * which button of a radio group is checked. On each resume the rows are discarded and initData
 * requests the first page and wires the refresh and load-more callbacks. getData posts the filter,
 * a cursor id and a page size to the server, then merges the parsed rows into the shared list
 * field, keeping firstTimeFirstId and lastId as cursors for later calls. The inner adapter renders
 * that same list, styling each row by its business type and auth flag. Tapping a row or its seller
 * button opens SellerHomeActivity.
 */
package com.ralranor.autoparts.myhostory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.entities.EntityTrack;
import com.ralranor.autoparts.entities.EntityTrack.TrackInfo;
import com.ralranor.autoparts.home.SellerHomeActivity;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.daoexample.tb_site;

import java.util.ArrayList;
import java.util.List;

public class MyHostoryFragment extends Fragment {
    /**
     * Created in initView; it reads the outer list field on every call, so replacing list and
     * calling notifyDataSetChanged is enough to show new data.
     */
    private MyHostoryAdapter adapter;

    private FrameLayout fl_no_info;

    private XListView listView;

    /**
     * Written by getData and the reset paths, read by the adapter and the item click handler; it
     * is replaced with a new object rather than cleared.
     */
    private List<TrackInfo> list;

    /**
     * One-based position of the checked child in rgs, sent as accessType; it stays 1 until the
     * radio listener changes it.
     */
    private int accessType = 1;
    // pageSize search page line Numbers
    private String rows = Constants.queryItemNum;
    /**
     * index and isRefresh are only assigned by the XListView callbacks, just before they are
     * passed to getData.
     */
    private String index;
    private String isRefresh;
    /**
     * Id of the first row of the most recent non-empty first-page or refresh response, used as the
     * index on pull-to-refresh.
     */
    private String firstTimeFirstId = "0";
    /**
     * Id of the last row in list after a non-empty response, used as the index on load-more.
     */
    private String lastId = "0";

    private RadioGroup rgs;

    private RadioButton rb_finished;

    private RadioButton rb_contented;

    private RadioButton rb_shouchanged;
    private Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initView must run before initClick, because initClick attaches listeners to listView and
     * rgs, which initView assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_myhistory, null);
        this.initView(view);
        this.initClick(view);
        return view;
    }

    /**
     * Each resume discards the shown rows and reloads from index 0, so returning from
     * SellerHomeActivity shows a fresh first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        list = null;
        list = new ArrayList<TrackInfo>();
        adapter.notifyDataSetChanged();
        this.initData();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    private void initClick(View view) {
        // The click position is one higher than the list index, so position 1 maps to list.get(0).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    // Forwards the freight icon's visibility int, which getView sets from the
                    // row's isAuth flag.
                    int visibleFlag = view.findViewById(R.id.tv_img_yufei).getVisibility();
                    DbUtils db = MyDBUtils.getInstance().openDB(getActivity());
                    // Takes the first tb_site row matching the row's site id and passes its
                    // PARENT_SITE_ID as lastStr; if no row matches, site is null and the resulting
                    // exception is caught, so nothing opens.
                    tb_site site = (tb_site) db.findFirst(Selector.from(tb_site.class).where("SITE_ID", "=", list.get(position - 1).getSiteId()));
                    Intent intent = new Intent(getActivity(), SellerHomeActivity.class);
                    intent.putExtra("lastStr", site.getPARENT_SITE_ID() + "");
                    intent.putExtra("busiId", list.get(position - 1).getBusiId());
                    intent.putExtra("yunfei_visibleFlag", visibleFlag);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked id to its child index, e.g. the third child checked gives
                // accessType 3, then resets rows and both cursors, scrolls to the top and fetches
                // page one.
                for (int j = 0; j < rgs.getChildCount(); j++) {
                    if (rgs.getChildAt(j).getId() == i) {
                        accessType = j + 1;
                        list = null;
                        list = new ArrayList<TrackInfo>();
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                        firstTimeFirstId = "0";
                        lastId = "0";
                        getData("0", rows, "0");
                    }

                }
            }
        });

    }

    /**
     * The initial fetch only happens when logged in, but the listener is registered either way
     * because getData repeats the login check itself.
     */
    private void initData() {
        if (UserInfoUtils.getUser() != null) {
            getData("0", rows, "0");
        }
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for rows relative to the newest known id with isRefresh "1".
                index = firstTimeFirstId;
                isRefresh = "1";
                getData(index, rows, isRefresh);
            }

            @Override
            public void onLoadMore() {
                // Load-more continues after the last shown id with isRefresh "0".
                index = lastId;
                isRefresh = "0";
                getData(index, rows, isRefresh);
            }

        });

    }

    private void getData(final String startIndex, final String rows, final String isRefresh) {
        // Logged out: stop both pull indicators and return without a request.
        if (UserInfoUtils.getUser() == null) {// 未登录
            listView.stopLoadMore();
            listView.stopRefresh();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", UserInfoUtils.getUser().getUserName());
        params.addBodyParameter("accessType", accessType + "");
        params.addBodyParameter("index", startIndex); // 下标
        params.addBodyParameter("rows", rows); // 每页要显示的条数
        // 0 ：从数据库查询，并把最后一条id记在lastId
        // 1：刷新,index=firstTimeFirstId，最后一次id记在lastId
        params.addBodyParameter("isRefresh", isRefresh);
        // getToken yields a header name at index 0 and its value at index 1.
        String[] data = UserInfoUtils.getToken();
        params.addHeader(data[0], data[1]);
        String url = "http://www.shop.example:8000/queryAccessLogList.do";
        // Shown before every request and dismissed in onEnd.
        ProgressDialogUtils.show(getActivity());
        MyHttpUtils httpUtils = new MyHttpUtils();
        httpUtils.send(getActivity(),
                HttpRequest.HttpMethod.POST, url, params,
                new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(Context ctx, ResponseInfo<String> responseInfo) {
                        try {
                            EntityTrack data = new EntityTrack();
                            Gson gson = new Gson();
                            // Gson parses the body into EntityTrack, using the class of a blank
                            // instance as the target type.
                            data = gson.fromJson(responseInfo.result
                                    , data.getClass());
                            // 第一次加载或刷新后的第一个id
                            if ((startIndex.equals("0") || isRefresh.equals("1")) && data.getReData().size() > 0) {
                                // Updated for the first page (startIndex "0") or any refresh, but
                                // only when rows came back.
                                firstTimeFirstId = data.getReData().get(0).getId();
                            }
                            // Refreshed rows are put before the existing ones, e.g. list [C, D]
                            // with a refresh response [A, B] becomes [A, B, C, D].
                            if (isRefresh.equals("1")) {
                                //从后台取得刷新后的list
                                List<TrackInfo> newList = new ArrayList<TrackInfo>();
                                List<TrackInfo> tempList = new ArrayList<TrackInfo>();
                                newList.addAll(data.getReData());
                                //暂存
                                tempList = list;

                                //list置空
                                list = null;
                                list = new ArrayList<TrackInfo>();
                                //把刷新后的添加进去
                                list.addAll(newList);
                                //把之前暂存的添加进去
                                list.addAll(tempList);
                            } else {
                                //若未刷新或刷新后上拉加载更多时直接加入list
                                list.addAll(data.getReData());
                            }

                            if (data.getReData().size() < 1) {
                                listView.setLoadNodata(false);
                            } else {
                                listView.setLoadNodata(true);
                                // lastId comes from the end of the merged list, not the response,
                                // so after a refresh it stays the old tail id.
                                lastId = list.get(list.size() - 1).getId();
                            }
                            //判断是否有下一页
                            if (!rows.equals(data.getReData().size() + "")) {
                                listView.setLoadNodata(false);
                            } else {
                                listView.setLoadNodata(true);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Parse errors or a missing reData are printed and the adapter is not
                            // notified.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onEnd(Context ctx) {
                        // Runs after the request ends, stopping both indicators and closing the
                        // dialog opened before the send.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        ProgressDialogUtils.dismiss(ctx);
                    }
                });

    }

    private void initView(View view) {
        rgs = (RadioGroup) view.findViewById(R.id.rbs);
        rb_finished = (RadioButton) view.findViewById(R.id.rb_finished);
        // Checked before initClick attaches the radio listener, so this does not trigger a fetch.
        rb_finished.setChecked(true);
        rb_contented = (RadioButton) view.findViewById(R.id.rb_contented);
        rb_shouchanged = (RadioButton) view.findViewById(R.id.rb_shouchanged);
        listView = (XListView) view.findViewById(R.id.myhistory_pull);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new MyHostoryAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rows come from the outer list field; getItem and getItemId return fixed values, so callers
     * use list directly.
     */
    public class MyHostoryAdapter extends BaseAdapter {

        private TrackInfo track;

        @Override
        public int getCount() {

            // list can be null between a reset's two assignments, so a null guard returns zero
            // rows.
            return (list == null ? 0 : list.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and kept in the tag for reuse.
            final viewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_myhostory_list,
                        null);
                holder = new viewHolder();
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.iv_company_image = (ImageView) convertView
                        .findViewById(R.id.iv_company_image);
                holder.tv_company_name = (TextView) convertView
                        .findViewById(R.id.tv_company_name);
                holder.tv_number_yes = (TextView) convertView
                        .findViewById(R.id.tv_number_yes);
                holder.tv_number_no = (TextView) convertView
                        .findViewById(R.id.tv_number_no);
                holder.tv_work_for = (TextView) convertView
                        .findViewById(R.id.tv_work_for);
                holder.tv_center_hostory_seller = (TextView) convertView
                        .findViewById(R.id.tv_center_hostory_seller);
                holder.vip = (ImageView) convertView
                        .findViewById(R.id.tv_img_vip);
                holder.yunfei = (ImageView) convertView
                        .findViewById(R.id.tv_img_yufei);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            // track is shared across calls and overwritten for each row; rowTrack keeps this row's
            // item for the click listener.
            track = list.get(position);
            // the row's own track, so the click handler does not see a later row
            final TrackInfo rowTrack = track;
            // Business types that sort as text below "2" get a blank URL, e.g. "1".compareTo("2")
            // is -1; "3" keeps the download URL built from busiIcon.
            String bimUrl = "http://www.shop.example:8000//affixDownload.do?affixId=" + track.getBusiIcon();
            if (track.getBusiType().compareTo("2") < 0) {
                bimUrl = " ";
            }
            BitmapUtils bimutils = new BitmapUtils(getActivity());
            // The default image is set to show when the load fails.
            bimutils.configDefaultLoadFailedImage(R.drawable.defaultimg);
            bimutils.display(holder.iv_company_image, bimUrl);
            holder.tv_time.setText(track.getAttentionTime());
            holder.tv_company_name.setText(track.getBusiName());
            holder.tv_number_yes.setText(track.getCredit());
            holder.tv_number_no.setText(track.getNegative());
            // Replaces '、' separators with spaces in the item itself, so the stored row keeps the
            // spaced text.
            track.setBusiIntro(track.getBusiIntro().replace('、',' '));
            holder.tv_work_for.setText("主营:"+track.getBusiIntro());

            // Opens the seller home using the user's own lastStr, unlike the item click, which
            // uses the site's parent id.
            holder.tv_center_hostory_seller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SellerHomeActivity.class);
                    intent.putExtra("lastStr", UserInfoUtils.getLastStr());
                    intent.putExtra("busiId", rowTrack.getBusiId());
                    startActivity(intent);
                }
            });

            DbUtils dbUtils = MyDBUtils.getInstance().openDB(getActivity());
            String sql = "";
            try {

                // The table name is built from lastStr; the business id is bound as a parameter.
                sql = "select * from tb_busi_" + UserInfoUtils.getLastStr() + " where BUSI_ID = ?";

                // The lookup runs inside the try, so a DbException, such as a missing table, skips
                // all badge styling below for this row.
                List<DbModel> data = dbUtils.findDbModelAll(new SqlInfo(sql, track.getBusiId()));
                if (data.size() > 0 && data.get(0) != null && data.get(0).getString("VIP_GRADE") != null) {
                    data.get(0).getString("VIP_GRADE");
                }
                // Types "4", "3" and "2" show vip3, vip2 and vip with a red name; any other value
                // hides the badge and uses black. The freight visibility set here is then
                // overridden by the isAuth check.
                if (track.getBusiType().equals("4")) {
                    holder.vip.setVisibility(View.VISIBLE);
                    holder.tv_company_name.setTextColor(Color.RED);
                    holder.vip.setImageResource(R.drawable.vip3);
                    holder.yunfei.setVisibility(View.VISIBLE);
                } else if (track.getBusiType().equals("3")) {
                    holder.vip.setVisibility(View.VISIBLE);
                    holder.tv_company_name.setTextColor(Color.RED);
                    holder.vip.setImageResource(R.drawable.vip2);
                    holder.yunfei.setVisibility(View.VISIBLE);
                } else if (track.getBusiType().equals("2")) {
                    holder.vip.setVisibility(View.VISIBLE);
                    holder.tv_company_name.setTextColor(Color.RED);
                    holder.vip.setImageResource(R.drawable.vip);
                    holder.yunfei.setVisibility(View.VISIBLE);
                } else if (track.getBusiType().equals("1")) {
                    holder.vip.setVisibility(View.GONE);
                    holder.tv_company_name.setTextColor(Color.BLACK);
                    holder.yunfei.setVisibility(View.INVISIBLE);
                } else {
                    holder.vip.setVisibility(View.GONE);
                    holder.tv_company_name.setTextColor(Color.BLACK);
                    holder.yunfei.setVisibility(View.INVISIBLE);
                }
                //判断是否提供运费险（isAuth 1代表提供）
                if (track.getIsAuth().equals("1")) {
                    holder.yunfei.setVisibility(View.VISIBLE);
                } else {
                    holder.yunfei.setVisibility(View.INVISIBLE);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * One holder per inflated row, stored as its tag.
         */
        public class viewHolder {
            TextView tv_time;
            ImageView iv_company_image;
            TextView tv_company_name;
            TextView tv_number_yes;
            TextView tv_number_no;
            TextView tv_work_for;
            TextView tv_center_hostory_seller;
            //店铺等级
            ImageView vip;
            //是否提供运费险的标识
            ImageView yunfei;
        }
    }

}

/*
 * Shows and edits the signed-in user's profile. onCreate takes the user data from saved state or
 * from Constants.userData, initView wires the views, and initData fills them, choosing personal or
 * business fields by isBusi and looking up the saved province and city in a local region database.
 * Editing stays locked until the top-right text is tapped; that makes the fields focusable and
 * unlocks the icon, region pickers and save button. Picker and image results come back through
 * onActivityResult, which updates the shown text along with the region and image-file fields.
 * saveInfo validates the form, writes it into the user object and posts it to the server, then
 * uploads a newly picked icon in a second request.
 */
package com.ralranor.autoparts.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBOpenHelper;
import com.ralranor.autoparts.entities.User;
import com.ralranor.autoparts.mine.model.ResponseBaseData;
import com.ralranor.autoparts.mine.model.UserData;
import com.ralranor.autoparts.register.SelectProvinceCityActivity;
import com.ralranor.autoparts.utils.BitmapUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.SharedPreferenceUtil;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.daoexample.tb_city;
import de.greenrobot.daoexample.tb_district;
import de.greenrobot.daoexample.tb_province;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Screen state lives in fields: the loaded user, view references, the picked image file and the
 * region rows used to chain province, city and district selection.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for camera and gallery results. They differ from the region codes 101 to 103,
     * so the region branches in onActivityResult never match them.
     */
    private static final int REQUEST_TAKE_PICTURE = 1000;
    private static final int REQUEST_CHOOSE_IMAGE = 1001;
    private String TAG = getClass().getSimpleName();

    private List<View> mBuUpdates;

    /**
     * Set once in onCreate and written back to the Bundle in onSaveInstanceState; saveInfo edits
     * its reData in place.
     */
    private UserData userData;// 用户数据

    private ImageView mImgIcon;
    private TextView mTextMobile;
    private EditText mEditComName, mEditUserName, mEditUserTel, mEditQq;
    private TextView mEditAdressShi;
    private TextView mAddressDistrict;
    private TextView mEditAdressSheng;

    private EditText mEditAdressQu;

    private View mBuSave;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set together in onActivityResult when a photo is taken or picked; saveInfo sends mImageFile
     * only while both hold.
     */
    private boolean isIconChange = false;
    private File mImageFile;
    private int infoIsChange = 0;
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    /**
     * Request codes for the three region pickers, checked before the result code in
     * onActivityResult.
     */
    private int GETPROVINCE = 101;
    private int GETCITY = 102;
    private int GETDISTRIC = 103;

    private ImageView iv_myinfo_get_sheng, iv_myinfo_get_shi, iv_myinfo_get_district;

    private TextView tv_top_right;
    /**
     * Gate for every edit action in onClick. Only the top-right text sets it, through
     * GetFocusable, and nothing here clears it.
     */
    private boolean isGetFocusable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // A recreated activity reads the user from its own saved Bundle; a fresh start takes the
        // shared object from Constants.
        if (null != savedInstanceState) {
            userData = (UserData) savedInstanceState.getSerializable("user");
        } else {
            userData = Constants.userData;
        }
        // initView must run first, because initData writes into the views and imageLoader that it
        // assigns.
        initView();
        initData();
    }

    @Override
    public void backAction(View v) {
        // Leaves without saving; form edits reach the user object only in saveInfo.
        finish();
    }

    private void initView() {
        TextView tv_top_center = (TextView) findViewById(R.id.tv_top_center);
        tv_top_center.setText("个人信息");

        mBuUpdates = new ArrayList<View>();

        mImgIcon = (ImageView) findViewById(R.id.activity_myinfo_img_icon);
        mImgIcon.setOnClickListener(this);

        mTextMobile = (TextView) findViewById(R.id.tv_myinfo_mobile);
        mEditComName = (EditText) findViewById(R.id.activity_myinfo_edit_com_name);
        mEditUserName = (EditText) findViewById(R.id.activity_myinfo_edit_com_username);
        mEditUserTel = (EditText) findViewById(R.id.activity_myinfo_edit_com_usertel);

        mEditAdressSheng = (TextView) findViewById(R.id.activity_myinfo_edit_useraddress_sheng);
        mEditAdressShi = (TextView) findViewById(R.id.activity_myinfo_edit_useraddress_shi);
        mAddressDistrict = (TextView) findViewById(R.id.activity_myinfo_edit_useraddress_district);
        mEditAdressQu = (EditText) findViewById(R.id.activity_myinfo_edit_useraddress_qu);
        mEditQq = (EditText) findViewById(R.id.activity_myinfo_edit_qq);

        mBuSave = findViewById(R.id.activity_myinfo_bu_save);
        mBuSave.setOnClickListener(this);
        // Half transparency marks save as inactive; GetFocusable raises it to full opacity when
        // editing starts.
        mBuSave.getBackground().setAlpha(127);
        imageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader with default settings before any display call in
        // initData or onActivityResult.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        // Caching is off both in memory and on disk, so the icon is fetched again on each display.
        // RGB_565 uses two bytes per pixel, and a failed load shows the default drawable.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageOnFail(R.drawable.defaultimg)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        iv_myinfo_get_sheng = (ImageView) findViewById(R.id.iv_myinfo_get_sheng);
        iv_myinfo_get_shi = (ImageView) findViewById(R.id.iv_myinfo_get_shi);
        iv_myinfo_get_district = (ImageView) findViewById(R.id.iv_myinfo_get_district);

        iv_myinfo_get_sheng.setOnClickListener(this);
        iv_myinfo_get_shi.setOnClickListener(this);
        iv_myinfo_get_district.setOnClickListener(this);


        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("编辑");
        tv_top_right.setOnClickListener(this);
    }

    private void initData() {
        // 设置用户信息
        try {
            // isBusi equal to "0" selects the personal fields; any other value takes the business
            // branch.
            User user = userData.reData;
            if (user.isBusi.equals("0")) {
                // 普通个人用户
                mTextMobile.setText("登录手机：" + user.data.getMobile());
                mEditComName.setText(user.data.getCustomerName());
                mEditUserName.setText(user.data.getContactPerson());
                mEditUserTel.setText(user.data.getTelephone());
                mEditAdressSheng.setText(user.data.getProvince());
                mAddressDistrict.setText(user.data.getCounty());
                mEditAdressShi.setText(user.data.getCity());
                mEditQq.setText(user.data.getQq());
                mEditAdressQu.setText(user.data.getTown());

                // The icon is loaded by appending the user's icon id to the download address.
                imageLoader.displayImage("http://www.autoparts.example:8000/affixDownload.do?affixId=" + userData.reData.data.getUserIcon(), mImgIcon, options);
            } else {
                // 商家用户
                String phone;
                // Business fields fall back to the matching personal field when empty. For
                // example, an empty getBusiName() shows getCustomerName() instead.
                if (TextUtils.isEmpty(user.data.getMobiles())) {
                    phone = user.data.getMobile();
                } else {
                    phone = user.data.getMobiles();
                }
                mTextMobile.setText("登录手机：" + phone);
                mEditComName.setText(TextUtils.isEmpty(user.data.getBusiName()) ? user.data.getCustomerName() : user.data.getBusiName());
                mEditUserName.setText(TextUtils.isEmpty(user.data.getContactMan()) ? user.data.getContactPerson() : user.data.getContactMan());
                mEditUserTel.setText(TextUtils.isEmpty(user.data.getTelephones()) ? user.data.getTelephone() : user.data.getTelephones());
                mEditAdressSheng.setText(user.data.getProvince());
                mAddressDistrict.setText(user.data.getCounty());
                mEditAdressShi.setText(user.data.getCity());
                mEditQq.setText(user.data.getQq());
                mEditAdressQu.setText(TextUtils.isEmpty(user.data.getBusiAddr()) ? user.data.getTown() : user.data.getBusiAddr());

                // Business users show the business icon id instead.
                imageLoader.displayImage("http://www.autoparts.example:8000/affixDownload.do?affixId=" + userData.reData.data.getBusiIcon(), mImgIcon, options);
            }
            latitude = (double) user.data.getLatitude();
            longitude = (double) user.data.getLongitude();

            // Looks up the saved province and city in the bundled region database so the city and
            // district buttons have a row ID to pass on. An empty name leaves that field null, and
            // the matching button then shows a toast instead.
            DbUtils db = MyDBOpenHelper.getInstance(MyInfoActivity.this).LoadDB("provinceAndCity.db");
            if (!user.data.getProvince().equals("")) {
                province = db.findFirst(Selector.from(tb_province.class).where(
                        "PROVINCE_NAME", "=",
                        user.data.getProvince()));
            }
            if (!user.data.getCity().equals("")) {
                city = db.findFirst(Selector.from(tb_city.class).where(
                        "CITY_NAME", "=",
                        user.data.getCity()));
            }

        } catch (DbException e) {
            // Only database errors are caught; views filled before the lookup keep their values.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the top-right text does nothing until isGetFocusable is true.
        switch (v.getId()) {
            case R.id.activity_myinfo_img_icon:
                // 更改头像
                if (isGetFocusable) {
                    CharSequence[] items = {"相册", "相机"};
                    new AlertDialog.Builder(this)
                            .setTitle("选择图片来源")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the gallery item; any other index opens the
                                    // camera.
                                    if (which == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyInfoActivity.this, MultiImageSelectorActivity.class);
                                        intent.putExtra("show_camera", true);
                                        intent.putExtra("select_count_mode", 0);
                                        startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
                                    } else {
                                        // The timestamp file name is kept in preferences, and
                                        // onActivityResult reads it back to rebuild the same cache
                                        // path the camera wrote to.
                                        String picName = System.currentTimeMillis() + ".jpg";
                                        SharedPreferenceUtil.setPicName(MyInfoActivity.this, picName);
                                        Intent intent = new Intent();
                                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                                        // The output extra tells the camera app to write the full
                                        // image to that file.
                                        intent.putExtra("output", Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(MyInfoActivity.this, getPackageName() + "/cache"), picName)));
                                        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                                    }
                                }
                            })
                            .create()
                            .show();
                }
                break;

            case R.id.iv_myinfo_get_sheng:
                if (isGetFocusable) {
                    Intent intent_sheng = new Intent(MyInfoActivity.this, SelectProvinceCityActivity.class);
                    intent_sheng.putExtra("placeType", "province");
                    startActivityForResult(intent_sheng, GETPROVINCE);
                }
                break;
            case R.id.iv_myinfo_get_shi:
                if (isGetFocusable) {
                    // A city list needs the province ID, so the province must already be resolved,
                    // either by initData or by a picker result.
                    if (province == null) {
                        ToastUtils.toast(MyInfoActivity.this, "请先选择省份");

                    } else {
                        Intent intent_city = new Intent(MyInfoActivity.this, SelectProvinceCityActivity.class);
                        intent_city.putExtra("placeType", "city");
                        intent_city.putExtra("province_id", province.getPROVINCE_ID() + "");
                        startActivityForResult(intent_city, GETCITY);
                    }
                }
                break;
            case R.id.iv_myinfo_get_district:
                if (isGetFocusable) {
                    // The district list needs the city ID, so a city row must be set first.
                    if (city == null) {
                        ToastUtils.toast(MyInfoActivity.this, "请先选择城市");

                    } else {
                        Intent intent_district = new Intent(MyInfoActivity.this, SelectProvinceCityActivity.class);
                        intent_district.putExtra("placeType", "district");
                        intent_district.putExtra("city_id", city.getCITY_ID() + "");
                        startActivityForResult(intent_district, GETDISTRIC);
                    }
                }
                break;

            case R.id.activity_myinfo_bu_save:
                if (isGetFocusable) {
                    saveInfo();
                }
                break;
            case R.id.tv_top_right:
                //编辑信息

                isGetFocusable = GetFocusable();
                break;

        }
    }

    /**
     * Makes the text fields editable in touch mode and the save button fully opaque, and always
     * returns true. Each requestFocus moves focus to that field, so focus ends on the last one
     * that accepts it.
     */
    private boolean GetFocusable() {
        mEditComName.setFocusableInTouchMode(true);
        mEditComName.setFocusable(true);
        mEditComName.requestFocus();

        mEditUserName.setFocusableInTouchMode(true);
        mEditUserName.setFocusable(true);
        mEditUserName.requestFocus();

        mEditUserTel.setFocusableInTouchMode(true);
        mEditUserTel.setFocusable(true);
        mEditUserTel.requestFocus();

        mEditQq.setFocusableInTouchMode(true);
        mEditQq.setFocusable(true);
        mEditQq.requestFocus();

        mImgIcon.setClickable(true);

        mEditAdressQu.setFocusable(true);
        mEditAdressQu.requestFocus();
        mEditAdressQu.setFocusableInTouchMode(true);

        mBuSave.getBackground().setAlpha(255);

        return true;
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        // 保存用户信息
        final User user = userData.reData;
        RequestParams params = new RequestParams();
        // Checks run in order and stop at the first empty required field, which shows a toast and
        // sends nothing. Contact name, district, street and QQ may be empty.
        if (mEditComName.getText().toString().trim().equals("")) {
            ToastUtils.toast(this, "公司名称不能为空");
        } else if (mEditUserTel.getText().toString().trim().equals("")) {
            ToastUtils.toast(this, "联系电话不能为空");
        } else if (mEditAdressSheng.getText().toString().trim().equals("")) {
            ToastUtils.toast(this, "省份不能为空");
        } else if (mEditAdressShi.getText().toString().trim().equals("")) {
            ToastUtils.toast(this, "地级市不能为空");
        } else {

            // When the user came from Constants.userData, user is that same object, so these
            // setters change the shared user before the server answers.
            if (user.isBusi.equals("0")) {
                user.data.setCustomerName(mEditComName.getText().toString().trim());
                user.data.setContactPerson(mEditUserName.getText().toString().trim());
                user.data.setTelephone(mEditUserTel.getText().toString().trim());
                user.data.setProvince(mEditAdressSheng.getText().toString().trim());
                user.data.setCounty(mAddressDistrict.getText().toString().trim());
                user.data.setCity(mEditAdressShi.getText().toString().trim());

                user.data.setTown(mEditAdressQu.getText().toString().trim());
                user.data.setQq(mEditQq.getText().toString().trim());

                // Personal accounts are identified by userName; business accounts use busiUserName
                // below.
                params.addBodyParameter("userName", user.data.getUserName());
            } else {
                // 发送图片
                if (isIconChange && null != mImageFile) {
                    params.addBodyParameter("busiIconFile", mImageFile);
                }
                user.data.setBusiName(mEditComName.getText().toString().trim());
                user.data.setContactMan(mEditUserName.getText().toString().trim());
                user.data.setTelephones(mEditUserTel.getText().toString().trim());
                user.data.setProvince(mEditAdressSheng.getText().toString().trim());
                user.data.setCity(mEditAdressShi.getText().toString().trim());
                user.data.setCounty(mAddressDistrict.getText().toString().trim());
                user.data.setQq(mEditQq.getText().toString().trim());
                user.data.setBusiAddr(mEditAdressQu.getText().toString().trim());

                params.addBodyParameter("userName", user.data.getBusiUserName());
            }

            // These fields are sent for both account types, trimmed as shown in the form.
            params.addBodyParameter("corpName", mEditComName.getText().toString().trim());
            params.addBodyParameter("contactPeople", mEditUserName.getText().toString().trim());
            params.addBodyParameter("telephone", mEditUserTel.getText().toString().trim());
            params.addBodyParameter("qq", mEditQq.getText().toString().trim());
            params.addBodyParameter("province", mEditAdressSheng.getText().toString().trim());
            params.addBodyParameter("city", mEditAdressShi.getText().toString().trim());
            params.addBodyParameter("county", mAddressDistrict.getText().toString().trim());
            params.addBodyParameter("town", mEditAdressQu.getText().toString().trim());
            // The authorization header name and value come from the two-element Constants array.
            params.addHeader(Constants.authorizationHeader[0],
                    Constants.authorizationHeader[1]);
            String url = "http://www.autoparts.example:8000/updateUserInfo.do";
            // Shown once; both request callbacks call dismiss in onEnd.
            ProgressDialogUtils.show(this);
            MyHttpUtils httpUtils = new MyHttpUtils();
            httpUtils.send(this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {
                @Override
                public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
                    try {
                        Gson gson = new Gson();
                        ResponseBaseData requ = gson.fromJson(
                                responseInfo.result, ResponseBaseData.class);
                        ToastUtils.toast(MyInfoActivity.this, requ.message);
                        // A result of 0 means success: the edited user is saved under "user" and
                        // the screen closes. Any other result only shows the server message and
                        // keeps the form open.
                        if (requ.result == 0) {
                            // 保存用户json
                            SharedPreferencesObjectUtils.saveObject(MyInfoActivity.this, "user", user);
                            finish();
                        }
                    } catch (Exception e) {
                        // A malformed response lands here and shows the generic service-error
                        // toast.
                        e.printStackTrace();
                        ToastUtils.toast(MyInfoActivity.this, "数据服务异常，请联系客服！");
                    }
                }

                @Override
                public void onEnd(Context context) {
                    ProgressDialogUtils.dismiss(context);
                }
            });
            // The icon upload is sent right after the update without waiting for it, so the two
            // responses may arrive in either order.
            if (isIconChange && null != mImageFile) {
                url = "http://www.autoparts.example:8000/userIconUpload.do";
                params = new RequestParams();
                params.addHeader(Constants.authorizationHeader[0],
                        Constants.authorizationHeader[1]);

                params.addBodyParameter("userIconFile", mImageFile);
                // Uses the personal user name when present, otherwise the business one.
                params.addBodyParameter("userName", user.data.getUserName() != null ? user.data
                        .getUserName() : user.data.getBusiUserName());
                httpUtils.send(this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {
                    @Override
                    public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            ResponseBaseData re = gson
                                    .fromJson(responseInfo.result,
                                            ResponseBaseData.class);
                            if (re.result == 0) {
                                // reData carries the new icon id as text; a non-numeric value
                                // throws into the catch below.
                                int icon = Integer.parseInt(re.reData);

                                // Both icon fields are set on the user from UserInfoUtils, the int
                                // form for personal and the string form for business, and that
                                // user is then saved under the same key.
                                UserInfoUtils.getUser().data
                                        .setUserIcon(icon);
                                UserInfoUtils.getUser().data
                                        .setBusiIcon(icon + "");
                                // 保存用户json
                                SharedPreferencesObjectUtils.saveObject(
                                        MyInfoActivity.this, "user",
                                        UserInfoUtils.getUser());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast(MyInfoActivity.this, "数据服务异常，请联系客服！");
                        }
                    }

                    @Override
                    public void onEnd(Context context) {
                        ProgressDialogUtils.dismiss(context);
                    }
                });

            }
        }
    }

    /**
     * Rows chosen for the address. They are set by the lookup in initData or by picker results,
     * and the city and district buttons read them for the IDs they pass.
     */
    private tb_province province;
    private tb_city city;
    private tb_district district;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Region codes are handled before the result code is checked, and each branch returns,
            // so a region result never reaches the image switch.
            if (requestCode == GETPROVINCE) {
                //获取省份
                province = (tb_province) data
                        .getSerializableExtra("province");
                mEditAdressSheng.setText(province.getPROVINCE_NAME());
                // A new province makes the old city stale, so city is cleared and both lower
                // fields are blanked; the district button then asks for a city first.
                city = null;
                mEditAdressShi.setText("");
                mAddressDistrict.setText("");
                return;
            }

            if (requestCode == GETCITY) {
                //获取城市
                city = (tb_city) data
                        .getSerializableExtra("city");
                mEditAdressShi.setText(city.getCITY_NAME());
                // A new city blanks the district text.
                mAddressDistrict.setText("");
                return;
            }
            if (requestCode == GETDISTRIC) {
                district = (tb_district) data
                        .getSerializableExtra("district");
                mAddressDistrict.setText(district.getDISTRICT_NAME());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Image results count only when the other activity reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PICTURE:
                    //拍照
                    String picPath = StorageUtils.getOwnCacheDirectory(this, getPackageName() + "/cache") + "/" + SharedPreferenceUtil.getPicName(this);
                    // The path returned by BitmapUtils.getSmallBitmapPath replaces it and is the
                    // file later uploaded.
                    picPath = BitmapUtils.getSmallBitmapPath(this, picPath);
                    isIconChange = true;
                    mImageFile = new File(picPath);
                    ImageLoader.getInstance().displayImage("file:///" + picPath, mImgIcon);
                    break;

                case REQUEST_CHOOSE_IMAGE:
                    //从相册中选择
                    List<String> chooseImageList = data.getStringArrayListExtra("select_result");
                    // Only the first selected image is used; an empty or missing list leaves the
                    // current icon and flags unchanged.
                    if (null != chooseImageList && !chooseImageList.isEmpty()) {
                        isIconChange = true;
                        mImageFile = new File(chooseImageList.get(0));
                        ImageLoader.getInstance().displayImage("file:///" + chooseImageList.get(0), mImgIcon);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "user" for onCreate to restore.
        outState.putSerializable("user", userData);
    }
}

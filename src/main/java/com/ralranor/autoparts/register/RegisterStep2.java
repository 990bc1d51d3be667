/*
 * Collects profile details (the name sent as corpName, contact person, phone, QQ, a free-text
 * town, a province/city/district picked through SelectProvinceCityActivity, and an optional icon
 * from the album or camera) and posts them to the server. onClick sends each tap to the icon
 * source dialog, a region picker or saveInfo, and every picker is started for a result that
 * onActivityResult stores in fields. Regions must be chosen province, then city, then district,
 * because each later picker is given the id of the earlier choice. saveInfo validates the inputs,
 * writes them onto the stored User, sends the profile update and, if a new image was picked, a
 * separate icon upload.
 */
package com.ralranor.autoparts.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.User;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.mine.model.ResponseBaseData;
import com.ralranor.autoparts.utils.BitmapUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.SharedPreferenceUtil;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.exception.HttpException;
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
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class RegisterStep2 extends BaseActivity implements View.OnClickListener {

    private ImageView mImageView;
    private View mBuSave;
    private EditText mEditAdressQu;
    private EditText mEditComName;
    private ImageView iv_get_sheng, iv_get_shi, iv_get_district;
    private EditText mEditQq;
    private EditText mEditPerson;
    private EditText mEditUserTel;
    private DisplayImageOptions options; // 配置信息
    private ImageLoader imageLoader;

    private TextView mEditAdressDistrict;
    private TextView mEditAdressSheng, mEditAdressShi;
    private TextView tv_top_center, mEditmobile;

    private tb_province province;
    private tb_city city;
    private tb_district district;
    /**
     * Set only in onActivityResult after a camera or album result; together with mImageFile it
     * decides whether saveInfo also uploads the icon.
     */
    private boolean isIconChange;

    /**
     * Image chosen for upload: either the file path returned by BitmapUtils for a camera shot or
     * the first album selection.
     */
    private File mImageFile;

    /**
     * Image request codes; they differ from the region codes 101 to 103, so onActivityResult can
     * tell the two kinds of result apart.
     */
    private final static int REQUEST_TAKE_PICTURE = 1000;
    private final static int REQUEST_CHOOSE_IMAGE = 1001;

    /**
     * Region picker request codes, matched by onActivityResult before it looks at resultCode.
     */
    private int GETPROVINCE = 101;
    private int GETCITY = 102;
    private int GETDISTRIC = 103;

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        initView();

    }

    /**
     * Binds the views, routes the icon, picker and submit taps to onClick, and prepares the shared
     * ImageLoader used to preview the chosen icon.
     */
    private void initView() {
        mImageView = (ImageView) findViewById(R.id.activity_reg2_img);
        mEditmobile = (TextView) findViewById(R.id.tv_register2_mobile);
        mImageView.setOnClickListener(this);
        mEditComName = (EditText) findViewById(R.id.activity_reg2_edit_name);
        mEditPerson = (EditText) findViewById(R.id.activity_reg2_edit_person);
        mEditUserTel = (EditText) findViewById(R.id.activity_reg2_edit_tel);
        mEditAdressSheng = (TextView) findViewById(R.id.activity_reg2_edit_sheng);
        mEditAdressShi = (TextView) findViewById(R.id.activity_reg2_edit_shi);
        mEditAdressQu = (EditText) findViewById(R.id.activity_reg2_edit_qu);
        mEditQq = (EditText) findViewById(R.id.activity_reg2_edit_qq);
        mEditAdressDistrict = (TextView) findViewById(R.id.activity_reg2_tv_district);
        mBuSave = findViewById(R.id.activity_reg2_button_submit);
        iv_get_district = (ImageView) findViewById(R.id.iv_get_district);
        iv_get_sheng = (ImageView) findViewById(R.id.iv_get_sheng);
        iv_get_shi = (ImageView) findViewById(R.id.iv_get_shi);
        mBuSave.setOnClickListener(this);
        iv_get_sheng.setOnClickListener(this);
        iv_get_shi.setOnClickListener(this);
        iv_get_district.setOnClickListener(this);
        tv_top_center = (TextView) findViewById(R.id.tv_top_center);
        tv_top_center.setText("完善资料");
        imageLoader = ImageLoader.getInstance();
        // The loader is initialised here, before onActivityResult calls displayImage on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.defaultimg).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // If the stored user or its name cannot be read, the stack trace is printed and the label
        // keeps its layout text.
        try {
            mEditmobile.setText("登录手机:" + UserInfoUtils.getUser().getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The region guards return early with a toast, so the city picker opens only once a province
     * is held and the district picker only once a city is held.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 用户logo上传
            case R.id.activity_reg2_img:
                // The dialog passes the tapped index: 0 opens the multi-image selector, and any
                // other index starts the camera.
                final CharSequence[] items = {"相册", "相机"};
                AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片来源")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterStep2.this,
                                            MultiImageSelectorActivity.class);
                                    intent.putExtra("show_camera",
                                            true);
                                    intent.putExtra("select_count_mode", 0);
                                    startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);

                                } else {
                                    // The file name is built from the clock, e.g. a reading of
                                    // 1000 gives "1000.jpg". It is kept in preferences rather than
                                    // a field so that onActivityResult can rebuild the same path
                                    // when the camera returns.
                                    String picName = System.currentTimeMillis() + ".jpg";// 获取系统时间 设置图片名称
                                    // 設定拍攝 照片存放路徑
                                    SharedPreferenceUtil.setPicName(RegisterStep2.this, picName);
                                    Intent intent = new Intent();
                                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes into the package cache directory under
                                    // picName; onActivityResult must build the same directory and
                                    // name to find the shot.
                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(
                                                    RegisterStep2.this, getPackageName() + "/cache"), picName)));
                                    startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                                }
                            }
                        }).create();
                dlg.show();
                break;
            case R.id.iv_get_sheng:
                getShengData();

                break;
            case R.id.iv_get_shi:
                // Province selection sets city back to null, so after a new province the city must
                // be picked again before the district picker opens.
                if (province == null) {
                    ToastUtils.toast(this, "请先选择省份");
                    return;
                }
                getShiData();

                break;
            case R.id.iv_get_district:
                if (city == null) {
                    ToastUtils.toast(this, "请先选择城市");
                    return;
                }

                getDistrictData();
                break;
            case R.id.activity_reg2_button_submit: // 保存
                saveInfo();

                break;

        }

    }

    /**
     * Sends the city id as a string, e.g. id 42 becomes "42", so the picker can list that city's
     * districts.
     */
    private void getDistrictData() {
        Intent in = new Intent(this, SelectProvinceCityActivity.class);
        in.putExtra("placeType", "district");
        in.putExtra("city_id", city.getCITY_ID() + "");
        startActivityForResult(in, GETDISTRIC);
    }

    private void getShengData() {
        Intent in = new Intent(this, SelectProvinceCityActivity.class);
        in.putExtra("placeType", "province");
        startActivityForResult(in, GETPROVINCE);
    }

    /**
     * Like getDistrictData, but keyed by the chosen province's id; the onClick guard ensures
     * province is non-null here.
     */
    private void getShiData() {
        Intent in = new Intent(this, SelectProvinceCityActivity.class);
        in.putExtra("placeType", "city");
        in.putExtra("province_id", province.getPROVINCE_ID() + "");
        startActivityForResult(in, GETCITY);
    }

    /**
     * The checks run in order and the first failing one only shows a toast, so nothing is sent.
     * Contact person, town, QQ and district are not checked and may be empty.
     */
    private void saveInfo() {
        if (mEditComName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_SHORT).show();

        } else if (mEditUserTel.getText().toString().trim().equals("")) {
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();

        } else if (mEditAdressSheng.getText().toString().trim().equals("")) {
            Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();

        } else if (mEditAdressShi.getText().toString().trim().equals("")) {
            Toast.makeText(this, "地级市不能为空", Toast.LENGTH_SHORT).show();

        } else if (!JQUtils.isMobileNum(mEditUserTel.getText().toString().trim())) {
            Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();

        } else {
            // The form values are written onto the User returned by UserInfoUtils.getUser() before
            // the request, and that same object is stored by setUser only after a successful
            // response.
            final User user = UserInfoUtils.getUser();
            user.data.setCustomerName(mEditComName.getText().toString().trim());
            user.data.setContactPerson(mEditPerson.getText().toString().trim());
            user.data.setTelephone(mEditUserTel.getText().toString().trim());
            user.data.setProvince(mEditAdressSheng.getText().toString().trim());
            user.data.setCity(mEditAdressShi.getText().toString().trim());
            user.data.setTown(mEditAdressQu.getText().toString().trim());
            user.data.setQq(mEditQq.getText().toString());
            user.data.setCounty(mEditAdressDistrict.getText().toString().trim());

            String url;
            RequestParams params = new RequestParams();

            url = "http://www.parts-shop.example:8000/updateUserInfo.do";
            params.addBodyParameter("corpName", user.data.getCustomerName());
            params.addBodyParameter("contactPeople", user.data.getContactPerson());
            // Falls back to the business user name when getUserName() is null; the icon upload
            // below uses the same rule.
            params.addBodyParameter("userName",
                    user.data.getUserName() != null ? user.data.getUserName() : user.data.getBusiUserName());
            // String concatenation turns the icon value into text. It is read before the icon
            // upload starts, so this request carries the icon held before this save.
            params.addBodyParameter("userIcon", user.data.getUserIcon() + "");
            params.addBodyParameter("telephone", user.data.getTelephone());
            params.addBodyParameter("town", user.data.getTown());// 镇
            params.addBodyParameter("qq", user.data.getQq());
            params.addBodyParameter("county", user.data.getCounty());// 县
            params.addBodyParameter("province", user.data.getProvince()); // 省
            params.addBodyParameter("city", user.data.getCity());// 市

            // Both requests carry the same authorization header pair from Constants.
            params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);

            ProgressDialogUtils.show(RegisterStep2.this);
            MyHttpUtils httpUtils = new MyHttpUtils();
            // The update is sent asynchronously and the method goes straight on to the icon
            // upload, so the two requests are in flight together with no set order of completion.
            httpUtils.send(this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {

                @Override
                public void onSuccess(final Context context, ResponseInfo<String> responseInfo) {

                    try {
                        ProgressDialogUtils.dismiss(RegisterStep2.this);

                        Gson gson = new Gson();
                        final ResponseBaseData data = gson.fromJson(responseInfo.result, ResponseBaseData.class);
                        // A nonzero result means the server refused the update: its message is
                        // shown, and the user is neither stored nor sent home.
                        if (data.result != 0) {
                            ToastUtils.toast(RegisterStep2.this, data.message);
                            return;
                        }
                        ToastUtils.toast(RegisterStep2.this, "信息保存成功");
                        // Stores the updated profile and then opens HomeActivity.
                        UserInfoUtils.setUser(user);
                        startActivity(new Intent(RegisterStep2.this, HomeActivity.class));

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(Context context, HttpException exception, String msg, int type) {
                }

                @Override
                public void onEnd(Context context) {
                    // Dismisses the progress dialog through the callback's context as well as in
                    // onSuccess, so the dialog is closed on paths that skip onSuccess's dismiss.
                    ProgressDialogUtils.dismiss(context);
                }
            });

            // Uploads only when an image result arrived in this activity; a save without a new
            // image sends only the profile update.
            if (isIconChange && mImageFile != null) {
                url = "http://www.parts-shop.example:8000/userIconUpload.do";
                RequestParams iconParams = new RequestParams();
                iconParams.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
                iconParams.addBodyParameter("userIconFile", mImageFile);
                iconParams.addBodyParameter("userName",
                        user.data.getUserName() != null ? user.data.getUserName() : user.data.getBusiUserName());
                httpUtils.send(this, HttpRequest.HttpMethod.POST, url, iconParams, new MyHttpUtils.MyRequestCallBack() {

                    @Override
                    public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
                        try {

                            Gson gson = new Gson();
                            ResponseBaseData re = gson.fromJson(responseInfo.result, ResponseBaseData.class);
                            if (re.result == 0) {
                                // On result 0 the server's reData is read as the new icon id and
                                // stored as an int icon and as a string business icon on the
                                // stored user. If it does not parse, the exception is caught and
                                // the user keeps the old icon.
                                int icon = Integer.parseInt(re.reData);
                                UserInfoUtils.getUser().data.setUserIcon(icon);
                                UserInfoUtils.getUser().data.setBusiIcon(icon + "");
                            }
                        } catch (Exception e) {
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
     * Region results are handled first and return without checking resultCode; image results are
     * handled only when resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == GETPROVINCE) {
                // Choosing a new province clears the city field and the city and district text,
                // since they belonged to the old province.
                province = (tb_province) data.getSerializableExtra("province");
                mEditAdressSheng.setText(province.getPROVINCE_NAME());
                city = null;
                mEditAdressShi.setText("");
                mEditAdressDistrict.setText("");
                return;
            } else if (requestCode == GETCITY) {
                // A new city clears only the district text; the province stays.
                city = (tb_city) data.getSerializableExtra("city");
                mEditAdressShi.setText(city.getCITY_NAME());
                mEditAdressDistrict.setText("");
                return;

            } else if (requestCode == GETDISTRIC) {
                district = (tb_district) data.getSerializableExtra("district");
                mEditAdressDistrict.setText(district.getDISTRICT_NAME());
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PICTURE:
                    // Rebuilds the camera output path from the same cache directory and the name
                    // saved in preferences, e.g. ".../cache/1000.jpg".
                    String picPath = StorageUtils.getOwnCacheDirectory(this, getPackageName() + "/cache") + "/"
                            + SharedPreferenceUtil.getPicName(this);
                    // The path returned by BitmapUtils is the one previewed and uploaded, not the
                    // raw camera file.
                    picPath = BitmapUtils.getSmallBitmapPath(this, picPath);
                    isIconChange = true;
                    mImageFile = new File(picPath);
                    imageLoader.displayImage("file:///" + picPath, mImageView);
                    break;
                case REQUEST_CHOOSE_IMAGE:
                    // Only the first entry of the selector's result list is used; a null or empty
                    // list leaves the current icon choice unchanged.
                    List<String> chooseImageList = data.getStringArrayListExtra("select_result");
                    // 注教：chooseImageList只有一个选择对象
                    if (chooseImageList != null && !chooseImageList.isEmpty()) {
                        isIconChange = true;
                        mImageFile = new File(chooseImageList.get(0));
                        imageLoader.displayImage("file:///" + chooseImageList.get(0), mImageView);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows one image, fetched by affix id, full screen. It first requests the large version and falls
 * back to the normal URL if that load fails. A loading dialog stays up for a fixed two seconds.
 * After the first layout, DragImageView is given the screen size minus the status bar. Any tap or
 * touch closes the screen.
 */
package com.ralranor.autoparts.home;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.view.DragImageView;
import com.ralranor.autoparts.view.ImageLoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageShower extends BaseActivity {

    private DragImageView div_seller_icon;

    private String affixId;

    private ViewTreeObserver viewTreeObserver;

    private int state_height;

    private int window_width;

    private int window_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);
        // Appending "" turns a missing extra into the text "null" rather than a null reference.
        affixId = getIntent().getStringExtra("affixId") + "";
        div_seller_icon = (DragImageView) this
                .findViewById(R.id.div_seller_icon);
        // 获取 WindowManager
        WindowManager manager = this.getWindowManager();

        // These are the full display dimensions; the height is reduced by the status bar height
        // later.
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultimg);
        div_seller_icon.setmActivity(this);
        // isBigIcon=1 asks for the large version; the failure handler below retries with only the
        // affixId parameter.
        String url = "http://media.example:8000/affixDownload.do?affixId="
                + affixId + "&isBigIcon=1";
        bitmapUtils.display(div_seller_icon, url,
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri,
                                                Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        bitmapUtils.display(div_seller_icon, uri);
                    }

                    @Override
                    public void onLoadFailed(View container, String uri,
                                             Drawable drawable) {
                        // 大图加载失败时改用普通图片
                        bitmapUtils
                                .display(div_seller_icon,
                                        "http://media.example:8000/affixDownload.do?affixId="
                                                + affixId);

                    }
                });
        // The dialog is dismissed after 2000 ms whether the image has loaded or not, and touching
        // outside it does not close it.
        final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 2000);

        // 获取 ViewTreeObserver
        viewTreeObserver = div_seller_icon.getViewTreeObserver();
        // 注册 OnGlobalLayoutListener
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The zero check makes the measurement run only on the first layout that reports a
                // status bar; the listener stays registered afterwards. For example, a
                // 1920-pixel-high display with a 72-pixel status bar gives a screen height of
                // 1848.
                if (state_height == 0) {
                    // 获取状况栏高度
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(
                            frame);
                    state_height = frame.top;
                    div_seller_icon.setScreen_H(window_height - state_height);
                    div_seller_icon.setScreen_W(window_width);
                }

            }
        });
        div_seller_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 点击屏幕时关闭页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so any touch that no view handles, including a plain
        // down event, closes the activity.
        this.finish();
        return true;
    }
}

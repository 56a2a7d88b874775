/*
 * Supplies the image picker with its image loading, a fixed black-background theme, toast messages
 * and progress dialogs through the IPickerPresenter callbacks. The picker calls displayImage to
 * fill its image views, getUiConfig for colors and for the provider that creates its title bar,
 * bottom bar, item, folder and preview views, and tip or overMaxCountTip for messages.
 * showProgressDialog hands back a dialog that the caller dismisses when loading or cropping ends.
 * None of the shown methods keeps state between calls, and all four intercept hooks return false.
 */
package com.norralin.acrelapplication.imagepickerdemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.util.ArrayList;

public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View v, ImageItem imageItem, int requestWidth, boolean lowQualityMode) {
        // Prefers the item's content Uri and falls back to its path string only when the Uri is
        // null; both branches build the same Glide options. The view is cast to ImageView, so
        // callers must pass one. In low-quality mode RGB_565 uses 2 bytes per pixel instead of 4,
        // so a 1000×1000 image decodes to about 2 MB rather than 4 MB.
        if(imageItem.getUri()!=null) {
            Glide.with(v.getContext())
                    .load(imageItem.getUri())
                    .apply(new RequestOptions().format(lowQualityMode
                            ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView)v);
        }else{
            Glide.with(v.getContext())
                    .load(imageItem.path)
                    .apply(new RequestOptions().format(lowQualityMode
                            ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView)v);
        }
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        // Each call builds a new config, so changes made by one caller do not reach another.
        PickerUiConfig uiConfig = new PickerUiConfig();
        uiConfig.setThemeColor(Color.parseColor("#09C768"));
        uiConfig.setShowStatusBar(true);
        uiConfig.setStatusBarColor(Color.parseColor("#F5F5F5"));
        uiConfig.setPickerBackgroundColor(Color.BLACK);
        uiConfig.setSingleCropBackgroundColor(Color.BLACK);
        uiConfig.setPreviewBackgroundColor(Color.BLACK);
        // The direction and a zero margin are set first so the config is complete without a
        // Context; with a Context the margin is replaced by 100 dp, for example 300 px on a screen
        // of density 3.
        uiConfig.setFolderListOpenDirection(2);
        uiConfig.setFolderListOpenMaxMargin(0);
        uiConfig.setCropViewBackgroundColor(Color.BLACK);
        if(context!=null) {
            uiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100));
        }
        // Every override but getItemView returns the base provider's view unchanged. getItemView
        // casts the base item view to WXItemView, so it works only while the base provider returns
        // that type, and paints its background with a fixed color.
        PickerUiProvider uiProvider = new PickerUiProvider() {
            //重写该方法，自定义顶部栏
            @Override
            public PickerControllerView getTitleBar(Context context) {
                return super.getTitleBar(context);
            }

            //重写该方法，自定义底部栏
            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }

            //重写该方法，自定义图片ItemView
            @Override
            public PickerItemView getItemView(Context context) {
                WXItemView wxItemView = (WXItemView) super.getItemView(context);
                wxItemView.setBackgroundColor(Color.parseColor("#303030"));
                return wxItemView;
            }

            //重写该方法，自定义文件夹ItemView
            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            //重写该方法，自定义图片预览顶栏View
            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }

            //重写该方法，自定义单图裁切顶栏View
            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }
        };
        uiConfig.setPickerUiProvider(uiProvider);
        return uiConfig;
    }

    @Override
    public void tip(Context context, String tip) {
        // A null context turns the tip into a no-op instead of a crash; the application context
        // keeps the toast from holding on to an activity.
        if(context==null){
            return;
        }
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // The limit is concatenated into the message, so a maximum of 9 yields a toast naming 9
        // files.
        tip(context, "最多选择" + maxCount + "个文件");
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum sceneEnum) {
        // Only the crop scene gets the cropping text; every other scene shows the loading text.
        return ProgressDialog.show(activity,
                null,
                sceneEnum == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载...");
    }

    /**
     * This hook and the three below all return false, so this presenter claims none of the cancel,
     * item click, complete or camera events.
     */
    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectList) {
        return false;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectList, ArrayList<ImageItem> allSetImageList, BaseSelectConfig selectConfig, PickerItemAdapter adapter, boolean isOverMaxCount, IReloadExecutor reloadExecutor) {
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectList, BaseSelectConfig selectConfig) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor executor) {
        return false;
    }


}

/*
 * Collects written feedback, an optional contact and up to three picked images, uploads the
 * images, then submits everything as a FeedbackBean through AccountApi. The PictureSelector result
 * replaces the GridImageAdapter data. On confirm, onConfirmClick registers an UploadManager
 * listener and calls prepare(). Its onPrepared callback runs processSelectedMedia, which uploads
 * each item, and every success or failure callback goes to onImageUploaded. When the number of
 * callbacks equals the adapter's item count, submitFeedback sends the collected paths; its
 * callbacks close the loading dialog and, on success, reveal the success layout. onActivityCreated
 * calls initView to bind views, then initData.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.FeedbackBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.adapter.FullyGridLayoutManager;
import com.valnotix.sleep.adapter.GridImageAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.ImageLoaderEngine;
import unnamed.UploadManager;

public class SuggestionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept; onCreateView hands back this same instance whenever the fragment's
     * view is created again.
     */
    public View contentView;
    public RecyclerView picRecycler;
    public GridImageAdapter imageAdapter;
    /**
     * Backing list passed to each GridImageAdapter built in initView; final, so that list object
     * itself is never replaced.
     */
    public final List<LocalMedia> mediaList = new ArrayList<>();
    public PictureSelector pictureSelector;
    public Button confirmButton;
    public EditText contactEdit;
    public EditText feedbackEdit;
    public RelativeLayout successLayout;
    /**
     * Number of upload callbacks, successes and failures alike, received for the current
     * submission; reset to 0 in onConfirmClick before uploads start.
     */
    public int uploadedCount;
    /**
     * Server paths of the images that uploaded successfully; onConfirmClick replaces it with a new
     * list, and submitFeedback sends it.
     */
    public List<String> pathList = new ArrayList<>();



    /**
     * Called once per upload outcome, with an empty string on failure, so failed images still
     * count toward completion but add no path.
     */
    public final void onImageUploaded(String imagePath) {
        uploadedCount++;
        if (!TextUtils.isEmpty(imagePath)) {
            pathList.add(imagePath);
        }
        // 所有图片都处理完后再提交反馈
        if (uploadedCount == imageAdapter.getData().size()) {
            submitFeedback();
        }
    }

    /**
     * Reads both text fields at call time, so text edited during an upload is what gets sent.
     */
    public final void submitFeedback() {
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setText(feedbackEdit.getText().toString());
        feedbackBean.setContact(contactEdit.getText().toString());
        feedbackBean.setPathList(pathList);
        // Every callback dismisses the loading dialog shown in onConfirmClick; only onSuccess
        // shows the success layout, and both error paths leave the form as it is for another try.
        AccountApi.submitFeedback(feedbackBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int s, String s1) {
                dismissLoadingDialog();
                // Error callback with a code shows the message text that came with it.
                ToastUtil.showLongToast(s1);
            }

            @Override
            public void onSuccess(String json) {
                new StringBuilder().append("onSuccess: ").append(json);
                dismissLoadingDialog();
                showSuccessView();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                // Error callback with a Throwable shows a fixed generic message instead.
                ToastUtil.showLongToast("出错啦，请稍后再试！");
            }
        });

    }

    /* 创建 PictureSelector 的样式
     *
     * Create a style for PictureSelector
     */
    public final PictureSelectorStyle buildPictureStyle() {
        // 相册选择主题样式
        // Album selection theme style
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // Uses getContext() and getString() throughout, so it must run while the fragment is
        // attached.
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);

        selectMainStyle.setPreviewDisplaySelectGallery(true);
        selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(getContext(), R.color.ps_color_53575e));

        selectMainStyle.setSelectNormalText(getString(R.string.ps_send));
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // Gallery item size and right margin are given in dp and converted to pixels here: 52dp
        // and 6dp.
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(getContext(), 52));
        selectMainStyle.setPreviewSelectText(getString(R.string.ps_select));
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(ContextCompat.getColor(getContext(), R.color.ps_color_white));
        selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(getContext(), 6));
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);

        selectMainStyle.setSelectText(getString(R.string.ps_send_num));
        selectMainStyle.setSelectTextColor( ContextCompat.getColor(getContext(), R.color.ps_color_white));
        selectMainStyle.setMainListBackgroundColor( ContextCompat.getColor(getContext(), R.color.ps_color_black));
        selectMainStyle.setCompleteSelectRelativeTop( true);
        selectMainStyle.setPreviewSelectRelativeBottom( true);
        selectMainStyle.setAdapterItemIncludeEdge( false);

        // 标题栏主题样式
        // Header bar theme style
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton( true);
        titleBarStyle.setAlbumTitleRelativeLeft( true);
        titleBarStyle.setTitleAlbumBackgroundResource( R.drawable.ps_album_bg);
        titleBarStyle.setTitleDrawableRightResource( R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setPreviewTitleLeftBackResource( R.drawable.ps_ic_normal_back);

        // 底部栏主题样式
        // Bottom bar theme style
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(getContext(), R.color.ps_color_half_grey));
        bottomNavBarStyle.setBottomPreviewNormalText(getString(R.string.ps_preview));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(getContext(), R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(getString(R.string.ps_preview_num));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(getContext(), R.color.ps_color_white));

        // Combines the title bar, bottom bar and main selection styles into the single style
        // object passed to setSelectorUIStyle.
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // 标题栏样式
        selectorStyle.setTitleBarStyle(titleBarStyle);
        // 底部导航栏样式
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        // 主体色值设置
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }
    /**
     * Opens the image-only gallery with the current adapter data marked as already selected, so
     * the picker starts from the user's previous choice.
     */
    public final void openPictureSelector() {
        // Created lazily on first use and then reused on later openings.
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // At most 3 images and no camera entry; the limit of 3 matches setSelectMax(3) in
        // initView.
        pictureSelector.openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageLoaderEngine.getInstance())
                .setMaxSelectNum(3)
                .setSelectorUIStyle(buildPictureStyle())
                .isDisplayCamera(false)
                .setSelectedData(imageAdapter.getData())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Adapter changes and notifications are posted to the UI thread through
                        // the activity.
                        getActivity().runOnUiThread(() -> {
                                // 结果回调
                                // Result callback
                                boolean isSameDirectoryOnly = result.size() == imageAdapter.getSelectMax();
                                int notifyDataSetSize = imageAdapter.getData().size();
                                // When the result reaches the adapter's maximum, one more position
                                // than the current data count is reported removed. Example: 2
                                // current items and 3 picked removes positions 0 to 2 (3 items),
                                // then inserts 3; with 1 current and 2 picked it removes 1 and
                                // inserts 2.
                                imageAdapter.notifyItemRangeRemoved(0, isSameDirectoryOnly ? notifyDataSetSize + 1 : notifyDataSetSize);
                                // The whole list is replaced rather than merged, so images
                                // deselected in the picker disappear here too.
                                imageAdapter.getData().clear();
                                imageAdapter.getData().addAll(result);
                                imageAdapter.notifyItemRangeInserted(0, result.size());

                        });

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }



    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }


    /**
     * Takes no arguments and sets no argument bundle.
     */
    public static SuggestionFragment newInstance() {
        SuggestionFragment fragment = new SuggestionFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates without a parent; later calls reuse the existing view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_suggestion, null);
        } else {
            // A view that still has a parent cannot be added to a new container, so it is detached
            // from the old one before being returned.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView relies on contentView from onCreateView and must run before initData.
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView() {
        super.initView();
        setTitleText(contentView, "意见反馈");
        initTitleBar(contentView);
        confirmButton = contentView.findViewById(R.id.bt_confirm);
        picRecycler = contentView.findViewById(R.id.rv_pic);
        feedbackEdit = contentView.findViewById(R.id.et_feedback);
        contactEdit = contentView.findViewById(R.id.et_contact);
        successLayout = contentView.findViewById(R.id.rl_success);
        // Four-column vertical grid for the image thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(BaseApplication.getAppContext(), 4, GridLayoutManager.VERTICAL, false);
        picRecycler.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = picRecycler.getItemAnimator();
        // Change animations are turned off for item updates, as long as the RecyclerView has an
        // animator.
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // initView can run again on the same reused RecyclerView, so spacing is added only when no
        // decoration exists yet; otherwise the 10dp gaps would stack.
        if (picRecycler.getItemDecorationCount() == 0) {
            picRecycler.addItemDecoration(new GridSpacingItemDecoration(4,
                    DensityUtil.dip2px(BaseApplication.getAppContext(), 10), false));
        }
        imageAdapter = new GridImageAdapter(getContext(), mediaList);
        // Same maximum of 3 as the picker limit in openPictureSelector.
        imageAdapter.setSelectMax(3);

        picRecycler.setAdapter(imageAdapter);
        confirmButton.setOnClickListener(this);
        // Clicks on the contact field reach onClick but fall to its default branch.
        contactEdit.setOnClickListener(this);
        // Taps on existing thumbnails do nothing here; the openPicture callback opens the picker.
        imageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(View v, int position) {
                                                    new StringBuilder().append("onItemClick: ").append(position);

                                                }


                                                @Override
                                                public void openPicture() {
                                                    openPictureSelector();
                                                }
                                            }
        );

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has an action; every other id, including the contact field, is
        // ignored.
        switch (v.getId()) {
            case R.id.bt_confirm: {
                onConfirmClick();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Shows the overlay layout after a successful submission; nothing in this class hides it
     * again.
     */
    public final void showSuccessView() {
        successLayout.setVisibility(View.VISIBLE);
    }

    public final void onConfirmClick() {
        // Empty feedback text stops here with a hint; no dialog is shown and nothing is uploaded.
        if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
            ToastUtil.showLongToast("请写下您的问题~");
            return;
        }
        // Dismissed only from the submitFeedback callbacks, so it stays up until the request
        // finishes.
        showLoadingDialog("提交中", true);
        // This list is captured now and passed to processSelectedMedia once UploadManager reports
        // it is prepared.
        ArrayList<LocalMedia> selected = imageAdapter.getData();
        if (selected != null && selected.size() > 0) {
            // Reset before any upload starts so that onImageUploaded counts only this submission's
            // callbacks.
            uploadedCount = 0;
            pathList = new ArrayList<>();

            // The listener goes onto the shared UploadManager instance before prepare() is called,
            // so the onPrepared callback reaches this fragment.
            UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {
                @Override
                public void onUploadSuccess(String origin, String newImagePath) {
                    new StringBuilder().append("onSuccess: ").append(newImagePath);
                    onImageUploaded(newImagePath);
                }

                @Override
                public void onUploadFailure(String origin, String newImagePath) {
                    // A failure is passed on as an empty path so that the completion count still
                    // advances.
                    onImageUploaded("");
                }

                @Override
                public void onPrepared() {
                    processSelectedMedia(selected);
                }
            });
            UploadManager.getInstance().prepare();

        } else {
            // With no images selected, the upload step is skipped and the feedback goes straight
            // to submission.
            submitFeedback();
        }
    }

    /**
     * Runs on the list captured at confirm time. When the width or height is 0, values are read
     * from the file at getPath(), chosen by the MIME type, and written back through setWidth/setHeight. Items that
     * are neither image nor video are left unchanged.
     */
    public final void processSelectedMedia(ArrayList<LocalMedia> selected) {
        // Mutates the LocalMedia objects in place, which are the same ones held by the adapter's
        // list.
        for (LocalMedia media : selected) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(getContext(), media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(getContext(), media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            new StringBuilder().append("文件名: ").append(media.getFileName());
            new StringBuilder().append("是否压缩:").append(media.isCompressed());
            new StringBuilder().append("压缩:").append(media.getCompressPath());
            new StringBuilder().append("初始路径:").append(media.getPath());
            new StringBuilder().append("绝对路径:").append(media.getRealPath());
            new StringBuilder().append("是否裁剪:").append(media.isCut());
            new StringBuilder().append("裁剪路径:").append(media.getCutPath());
            new StringBuilder().append("是否开启原图:").append(media.isOriginal());
            new StringBuilder().append("原图路径:").append(media.getOriginalPath());
            new StringBuilder().append("沙盒路径:").append(media.getSandboxPath());
            new StringBuilder().append("水印路径:").append(media.getWatermarkPath());
            new StringBuilder().append("视频缩略图:").append(media.getVideoThumbnailPath());
            new StringBuilder().append("原始宽高: ").append(media.getWidth()).append("x")
                    .append(media.getHeight());
            new StringBuilder().append("裁剪宽高: ").append(media.getCropImageWidth()).append("x")
                    .append(media.getCropImageHeight());
            new StringBuilder().append("文件大小: ").append(PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
            new StringBuilder().append("文件时长: ").append(media.getDuration());
            // Each item is uploaded under its file name, with a URI built from its real path; each
            // upload's outcome comes back through the listener set in onConfirmClick.
            UploadManager.getInstance().upload(media.getFileName(), CommonUtil.toUri(BaseApplication.getAppContext(), media.getRealPath()));
        }
    }
}

/*
 * Hosts the feedback form: an email field, a description field, up to three attached images and a
 * submit button. Each edit or image change calls updateSubmitState. Submit checks the email, the
 * network and the description, copies the form into DeviceInfo, hands it to FeedbackSender and
 * shows a progress dialog. After 3 seconds SubmitSuccessRunnable shows the success dialog, and
 * closing it sends message 4, which resets the form. ImageUploadView and FeedbackDialogs report
 * back by sending numbered messages to the shared FeedbackHandler.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.storyart.setting.DialogUtils;
import com.cydelor.storyart.setting.feedback.api.FeedbackSender;

import instagram.story.collage.maker.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    private final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Request code for the gallery pick; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_CODE_IMAGE_SELECTION = 100;

    // title
    private ImageView backButton; // 返回键
    private TextView submitView;  // 提交键

    // content
    ImageView emailIcon;    // email logo
    View emailLine;         // email 下分隔线
    private EditText emailField;   // email
    private EditText descriptionField; // 描述
    private TextView attachImageView;  // 图片Add键
    /**
     * Package-visible so FeedbackHandler can remove images and updateSubmitState can count them.
     */
    ImageUploadView imageUploadView;   // 图片上传框
    private TextView privacyView;      // 隐私协议键

    /**
     * Kept so DialogCloseClickListener can dismiss it; replaced with a new dialog after each
     * rejected email.
     */
    Dialog invalidEmailDialog = null;   // 邮件格式错误

    Dialog progressDialog; // 进度条
    FeedbackDialogs dialogManager; // 对话框管理类
    /**
     * Created during construction on the main thread, so its messages are handled there;
     * ImageUploadView and FeedbackDialogs share this instance.
     */
    private Handler handler = new FeedbackHandler(this); // 消息处理
    /**
     * Null when its constructor threw; each use checks for null first.
     */
    private DeviceInfo deviceInfo;   // 获取设备信息

    // 选择附加的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for the image request with a data URI is added. addImage may still reject
        // it for size, and then the button state is refreshed.
        if (requestCode == REQUEST_CODE_IMAGE_SELECTION && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                imageUploadView.addImage(uri);
                updateSubmitState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 优先关闭对话框
        if (dialogManager.dismissDialog()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 退出
                finish();
                break;
            case R.id.sumbit: // 提交反馈
                // 邮件验证
                if (TextUtils.isEmpty(emailField.getText().toString()) || !isValidEmail(emailField.getText().toString())) {
                    invalidEmailDialog = DialogUtils.showDialog(this, null,
                            getResources().getString(R.string.str_feedback_email_invalid_hint),
                            getResources().getString(R.string.dialog_confirm),
                            null, new DialogCloseClickListener(this), null);
                } else {
                    sendFeedback();
                }
                break;
            case R.id.attach_image:     // 添加图片
                // At three images the picker stays closed and a dialog explains the limit.
                if (imageUploadView.canAddImage()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    try {
                        // With no app to handle the pick, ActivityNotFoundException is printed and
                        // otherwise ignored.
                        startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECTION);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialogManager.showConfirmDialog(getResources().getString(R.string.setting_feedback__dialog_3_images_msg));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView so the window
        // starts with it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // ImageUploadView and DeviceInfo look up views in this layout, so they are built only
        // after setContentView.
        initViews();
        imageUploadView = new ImageUploadView(this, handler);
        dialogManager = new FeedbackDialogs(this, handler);
        try {
            // Any failure while gathering device info is printed and leaves deviceInfo null.
            deviceInfo = new DeviceInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if the activity is destroyed while it shows, e.g. during the
        // 3-second submit delay.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceInfo != null) {
            deviceInfo.pauseGlView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceInfo != null) {
            deviceInfo.resumeGlView();
        }
    }

    // 初始化控件
    private void initViews() {
        // title
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // content
        emailField = (EditText) findViewById(R.id.editText_email);
        // Focuses the email field and asks for the soft keyboard to stay visible.
        focusEmailField(emailField);
        emailIcon = (ImageView) findViewById(R.id.email_icon);
        emailLine = findViewById(R.id.email_line);
        emailField.addTextChangedListener(new EmailTextWatcher(this));

        descriptionField = (EditText) findViewById(R.id.editText_description);
        descriptionField.addTextChangedListener(new DescriptionTextWatcher(this));
        attachImageView = (TextView) findViewById(R.id.attach_image);
        attachImageView.setOnClickListener(this);

        submitView = (TextView) findViewById(R.id.sumbit);
        submitView.setOnClickListener(this);

        // Built once here and shown by sendFeedback.
        progressDialog = new Dialog(this, R.style.Theme_dialog);
        progressDialog.setContentView(R.layout.camera_panel_progress);

        privacyView = (TextView) findViewById(R.id.tv_safe_info);
        // The privacy text is an HTML string resource rendered as styled text, and tapping
        // anywhere on it opens the policy page.
        privacyView.setText(Html.fromHtml(getResources().getString(R.string.setting_feedback_privacy_policy_redline)));
        privacyView.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    // 提交反馈
    private void sendFeedback() {
        // With no network a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // 描述信息检测
            if (TextUtils.isEmpty(descriptionField.getText()) || TextUtils.isEmpty(descriptionField.getText().toString().trim())) {
                dialogManager.showConfirmDialog(getResources().getString(R.string.setting_feedback_problem_description));
            } else {
                if (deviceInfo != null) {
                    deviceInfo.setEmail(emailField.getText().toString());
                    deviceInfo.setDescription(descriptionField.getText().toString());
                    deviceInfo.setImagePaths(imageUploadView.getImagePaths());
                    // FeedbackSender receives the whole DeviceInfo, including the device details
                    // gathered in onCreate.
                    FeedbackSender.send(getApplicationContext(), deviceInfo);
                }
                progressDialog.show();
                // The success dialog is scheduled after a fixed 3000 ms delay, not on a result
                // from FeedbackSender.
                handler.postDelayed(new SubmitSuccessRunnable(this), 3000);
            }
        } else {
            MessageToast.show(FeedbackActivity.this, R.string.sns_msg_network_unavailable);
        }
    }

    // 更新提交键状态
    final void updateSubmitState() {
        // Submit is enabled once any input is present, e.g. one image with both fields blank; only
        // all three empty disables it.
        if (imageUploadView.getImageUris().size() == 0 && TextUtils.isEmpty(emailField.getText())
                && TextUtils.isEmpty(descriptionField.getText())) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
    }

    // focus邮箱EditText
    public void focusEmailField(EditText e) {
        e.setFocusable(true);
        e.setFocusableInTouchMode(true);
        e.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // 邮箱格式校验
    public static boolean isValidEmail(String emailAddr) {
        if (emailAddr == null) {
            return false;
        }
        Pattern emailPattern = Pattern
                .compile("^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

        Matcher emailMatcher = emailPattern.matcher(emailAddr);

        return emailMatcher.matches();
    }

    // 刷新表单
    final void resetForm() {
        // Images are cleared first, so when clearing the text fires the watchers,
        // updateSubmitState sees every input empty and disables submit.
        imageUploadView.clearImages();
        emailField.setText("");
        descriptionField.setText("");
    }
}

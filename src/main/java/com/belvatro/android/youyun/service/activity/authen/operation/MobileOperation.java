/*
 * Base for screens where the user enters a mobile number, gets an SMS check code and submits it. A
 * subclass sets its layout and then calls initControls, which finds the views and attaches
 * listeners that call back into this class. Those listeners lead to the onGetPhoneCheckCode and
 * onSubmitPhoneCheckCode hooks, which are empty here. The send-code response comes back through
 * onSendCheckCodeResult, which stores smsGuid and logId for the later submit, or opens a picture
 * check-code screen. Shared fields hold the number, region code and check-code state between these
 * steps, and setAllEnabled locks the controls while a request runs.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.util.YouYunSmsMatcher;

import java.util.Timer;
import java.util.TimerTask;

public class MobileOperation extends BaseOperation{

    private static final String logTag = MobileLoginOperation.class.getSimpleName();

    protected String mUserId = "";           //手机号码,在初始化的时候设置初始值
    protected String mSmsGuid = "";          //短信ID, 发送短信校验码，返回SmsGuid时，设置该值
    protected String mLogId = "";            //日志Id，短信提交返回的数据中获取该参数

    protected String mRegionCode = "+86";    //国家代码默认中国 86

    protected boolean mFromSelectRegion = false; //默认不是从国家列表返回

    protected String mIsRegistered = "1";    //是否已经注册，默认是 "1"

    protected boolean mNeedSendPhoneCheckCode = false;  //是否需要自动发送验证码

    protected String mCheckCodeGuid = "";   //验证码Guid

    protected boolean mGetCheckCodeBtnClicked = false; //发送验证码按钮是否被点击，默认没有点击发送按钮

    /**
     * Copied from the constructor's mobile input and written into the number field by
     * setupUserIdEdit, so the screen opens with that number filled in.
     */
    protected String mLastUserId = "";

    protected boolean mGetCheckCodeBtnEnabled = true; //发送验证码按钮是否可用

    protected Button mMobileLoginBtn;
    protected EditText  mUserIdEdit;
    protected EditText mCheckCodeEdit;
    protected Button mCloseBtn;
    protected Button mGetCheckCodeBtn;
    protected TextView mRegionCodeLabel;
    protected TextView mRegionDropDownLabel;

    /**
     * Set by startTimerTask; a java.util.Timer runs its tasks on its own background thread, not
     * the UI thread.
     */
    Timer timer = null;
    private TimerTask timerTask = null;
    int countdownSeconds = 30; //倒计时时长
    //初始化界面操作
    @Override
    protected void initControls(){
        // Views are looked up by resource-name string, so the layout must already be set; every
        // setup method checks its view for null, so a layout may leave any of these out.
        mGetCheckCodeBtn = (Button) findViewById("R.id.getCheckCodeButton");
        mMobileLoginBtn = (Button) findViewById("R.id.mobileLoginButton");
        mUserIdEdit = (EditText) findViewById("R.id.userIdEdit");
        mCheckCodeEdit = (EditText) findViewById("R.id.checkCodeEdit");
        mCloseBtn = (Button) findViewById("R.id.closeButton");
        mRegionCodeLabel = (TextView) findViewById("R.id.regionCodeLabel");
        mRegionDropDownLabel = (TextView) findViewById("R.id.regionDropDownLabel");

        mHintIconImage = (ImageView) findViewById("R.id.hintIconImage");
        mHintTextView = (TextView) findViewById("R.id.hintTextView");
        // Order matters: the number field is filled before setupGetCheckCodeButton checks its
        // length, and the button's listener is attached before setupRegionCodeLabel may
        // performClick it.
        setupUserIdEdit();
        applyBackground();
        setupGetCheckCodeButton();
        setupMobileLoginButton();
        setupRegionCodeLabel();
        setupRegionDropDown();
        setupCloseButton();
    }


    private void applyBackground() {
        // 背景不透明时设置背景图
        OperationConfig opConfig = this.mActivity.getOperationConfig();
        // The config default "1" keeps the background transparent; a missing config or any other
        // value loads the opaque background image.
        if (opConfig == null || !opConfig.getIsBgTransparent().equals("1")) {
            LinearLayout container = (LinearLayout) findViewById("R.id.container");
            container.setBackgroundDrawable(getDrawable("R.drawable.youyun_new_bg"));
        }
    }

    private void setupGetCheckCodeButton() {
        if (mGetCheckCodeBtn != null) {
            mGetCheckCodeBtn.setText(getString("R.string.youyun_get_phone_check_code"));
            this.mGetCheckCodeBtn.setOnClickListener(new GetCheckCodeListener(this));
            mGetCheckCodeBtn.setEnabled(mGetCheckCodeBtnEnabled);
            // The button is highlighted only when a number is already present; an empty field
            // leaves its default look.
            if (mUserIdEdit != null && mUserIdEdit.length() != 0) {
                setGetCheckCodeBtnBg();
            }
        }
    }

    private void setupMobileLoginButton() {
        if (mMobileLoginBtn != null) {
            mMobileLoginBtn.setOnClickListener(new PhoneSubmitListener(this));
        }
    }

    private void setupRegionCodeLabel() {
        if (mRegionCodeLabel != null) {
            // Long codes get smaller text: a five-character code such as "+1234" uses 16sp, six or
            // more characters use 10sp, and shorter codes such as "+86" keep the layout's size.
            if(mRegionCode.length() == 5){
                mRegionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }else if(mRegionCode.length() > 5){
                mRegionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            mRegionCodeLabel.setText(mRegionCode);
            mRegionCodeLabel.setOnClickListener(new RegionSelectListener(this));
            // Auto-send for the constructor that took a checkCodeGuid. It runs after
            // setupGetCheckCodeButton so the click reaches GetCheckCodeListener, and only when the
            // region label exists.
            if(mNeedSendPhoneCheckCode && mGetCheckCodeBtn != null) {
                mGetCheckCodeBtn.performClick();
            }
        }
    }

    private void setupRegionDropDown() {
        if (mRegionDropDownLabel != null) {
            this.mRegionDropDownLabel.setOnClickListener(new RegionPickListener(this));
        }
    }

    private void setupCloseButton() {
        if (mCloseBtn != null) {
            OperationConfig opconfig = this.mActivity.getOperationConfig();
            // The close button is hidden only when the value is exactly "0". No config, null or any
            // other value keeps it with its listener.
            if (opconfig != null && opconfig.getNeedCloseBtn() != null && opconfig.getNeedCloseBtn().equals("0")) {
                //不需要关闭按钮时隐藏
                mCloseBtn.setVisibility(View.GONE);
            } else {
                this.mCloseBtn.setOnClickListener(new CloseListener(this));
            }
        }
    }

    private void setupUserIdEdit() {
        if (mUserIdEdit != null) {
            mUserIdEdit.setText(mLastUserId);
            // Places the cursor after the prefilled number.
            mUserIdEdit.setSelection(mUserIdEdit.length());

            mUserIdEdit.addTextChangedListener(userIdWatcher);
        }
    }

    //监控手机号输入框
    private TextWatcher userIdWatcher = new PhoneInputWatcher(this);

    /**
     * First tick after 50 ms, then one every 1000 ms. Each call creates a new Timer and
     * CountdownTask and overwrites the references held in timer and timerTask.
     */
    protected void startTimerTask() {
        timerTask = new CountdownTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 50, 1000);
    }

    /**
     * Left empty here; MobileRegisterOperation overrides it to start the send-code request.
     */
    protected void onGetPhoneCheckCode() {
    }

    /**
     * Left empty here; MobileRegisterOperation overrides it to submit the typed code.
     */
    protected void onSubmitPhoneCheckCode() {
    }

    /**
     * A null result, such as when the request yields nothing, is reported as a system error.
     */
    protected void onSendCheckCodeResult(YouYunAuthenResult result) {
        if (result == null) {
            showErrorMessage(getString("R.string.youyun_error_system"));
        } else {
            // smsGuid and logId are stored before the return code is checked, so a failed response
            // still overwrites the values the later submit sends.
            mSmsGuid = result.getDataParam("smsGuid");
            mLogId = result.getDataParam("logId");
            if (result.getReturnCode() != 0) {
                if (!StringUtils.isEmpty(result.getDataParam("failReason"))) {
                    showErrorMessage(result.getDataParam("failReason"));
                } else {
                    showErrorMessage(getString("R.string.youyun_unkown_error"));
                }
            } else {
                String nextAction = result.getDataParam("nextAction");
                if (!StringUtils.isEmpty(nextAction) && nextAction.equals("8")) {
                    //进行图形验证码校验
                    //开启一个新的界面，执行图形验证码校验
                    String privMobileNum = this.mUserIdEdit.getText().toString();
                    String checkCodeUrl = result.getDataParam("checkCodeUrl");
                    String checkCodeGuid = result.getDataParam("checkCodeGuid");

                    // The current number and region are pushed as a context, then the
                    // picture-check screen opens with the URL and GUID from this response.
                    String regionCode = this.getRegionCode();
                    OperationContext currOpContext = new OperationContext(this.mOperation, privMobileNum, regionCode, false);
                    this.mOpContextManager.pushOperationContext(currOpContext);

                    new CheckCodeVerifyOperation(
                            this.mActivity, OperationContext.OP_CHECKCODE_VERIFY,
                            regionCode, privMobileNum, checkCodeUrl, checkCodeGuid);
                } else {
                    // The response's isRegisted value replaces the default "1"; the register flow
                    // passes mIsRegistered on to the password-setting screen.
                    mIsRegistered = result.getDataParam("isRegisted");
                    showMessage(getString("R.string.youyun_phone_checkcode_sent"));
                }
            }
        }
    }

    /**
     * Left empty here; subclasses handle the result of submitting the check code.
     */
    protected void onAuthenResult(YouYunAuthenResult result) {

    }

    protected void setGetCheckCodeBtnBg(){
        // Only an enabled button gets the highlighted background and blue text; a disabled one
        // keeps its current look.
        if (mGetCheckCodeBtn != null && mGetCheckCodeBtn.isEnabled()) {
            this.mGetCheckCodeBtn.setBackgroundDrawable(getDrawable("R.drawable.youyun_input_bg_yan"));
            this.mGetCheckCodeBtn.setTextColor(getColor("R.color.youyun_blue"));
        }
    }

    protected void clearGetCheckCodeBtnBg(){
        if (mGetCheckCodeBtn != null) {
            // Removes the background entirely and greys the text, whatever the button's enabled
            // state.
            this.mGetCheckCodeBtn.setBackgroundDrawable(null);
            this.mGetCheckCodeBtn.setTextColor(getColor("R.color.youyun_gray2"));
        }
    }

    //检测当前输入框中手机号是否符合标准:  含有国家区号的话，按照相应国家的号码长度进行判断
    protected boolean isValidPhoneNumberFormat() {
        // Compares the label's text, not mRegionCode, and checks only length. Exact lengths: +86
        // needs 11 characters, +852 and +853 need 8, +886 needs 9; any other code accepts 6 to 12.
        // For example "+1" with 10 characters passes, while "+86" with 10 fails.
        if (mUserIdEdit == null || mRegionCodeLabel == null) {
            return false;
        } else if (mRegionCodeLabel.getText().toString().equals("+86")) {
            if (mUserIdEdit.getText().toString().length() != 11) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+852")) {
            if (mUserIdEdit.getText().toString().length() != 8) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+853")) {
            if (mUserIdEdit.getText().toString().length() != 8) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+886")) {
            if (mUserIdEdit.getText().toString().length() != 9) {
                return false;
            }
        } else if (mUserIdEdit.getText().toString().length() < 6 ||
                mUserIdEdit.getText().toString().length() > 12) {
            return false;
        }

        return true;

    }

    /**
     * Upper bound only, with the same limits as isValidPhoneNumberFormat: under "+86", 5
     * characters are within the limit though not a valid format, while 12 exceed it; other codes
     * allow up to 12.
     */
    protected boolean isPhoneNumberWithinLimit() {
        if (mUserIdEdit == null || mRegionCodeLabel == null) {
            return false;
        } else if (mRegionCodeLabel.getText().toString().equals("+86")) {
            if (mUserIdEdit.getText().toString().length() > 11) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+852")) {
            if (mUserIdEdit.getText().toString().length() > 8) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+853")) {
            if (mUserIdEdit.getText().toString().length() > 8) {
                return false;
            }
        } else if (mRegionCodeLabel.getText().toString().equals("+886")) {
            if (mUserIdEdit.getText().toString().length() > 9) {
                return false;
            }
        } else if (mUserIdEdit.getText().toString().length() > 12) {
            return false;
        }

        return true;

    }

    /**
     * Reads the field's current text, which can differ from mUserId set at construction.
     */
    protected String getUserId() {
        if (mUserIdEdit != null) {
            return mUserIdEdit.getText().toString();
        }
        else {
            return "";
        }
    }

    /**
     * Without a label this falls back to a string resource, which can differ from mRegionCode.
     */
    protected String getRegionCode() {
        if (mRegionCodeLabel != null) {
            return mRegionCodeLabel.getText().toString();
        } else {
            return getString("R.string.youyun_default_region_code");
        }
    }


    //蒙版控制      //当调用AsyncTask的execute从后台请求数据时，需要锁住所有可操作范围
    protected void setAllEnabled(boolean enabled) {
        // The get-check-code button is not in this list, so its enabled state is left as it is
        // while a request runs.
        if (mMobileLoginBtn != null) {
            mMobileLoginBtn.setEnabled(enabled);
        }

        if (mUserIdEdit != null) {
            mUserIdEdit.setEnabled(enabled);
        }

        if (mCheckCodeEdit != null) {
            mCheckCodeEdit.setEnabled(enabled);
        }

        if (mCloseBtn != null) {
            mCloseBtn.setEnabled(enabled);
        }

        if (mRegionCodeLabel != null) {
            mRegionCodeLabel.setEnabled(enabled);
        }

        if (mRegionDropDownLabel != null) {
            mRegionDropDownLabel.setEnabled(enabled);
        }

        if (mHintIconImage != null) {
            mHintIconImage.setEnabled(enabled);
        }

        if (mHintTextView != null) {
            mHintTextView.setEnabled(enabled);
        }
    }

    /**
     * 构造函数
     * @param activity
     * @param op
     */
    public MobileOperation(BaseAuthenActivity activity, int op, String regionCodeInput, String mobileInput) {
        super(activity, op);
        // A null or empty input keeps "+86", which the field initializer has already set by the
        // time this body runs.
        if (StringUtils.isNotEmpty(regionCodeInput)) {
            this.mRegionCode = regionCodeInput;
        }
        // The number is also copied to mLastUserId, which setupUserIdEdit later writes into the
        // field.
        this.mUserId = mobileInput;
        this.mLastUserId = this.mUserId;
        this.mNeedSendPhoneCheckCode = false;
    }

    /**
     * 构造函数
     * @param activity
     * @param op
     */
    public MobileOperation(BaseAuthenActivity activity, int op, String regionCodeInput, String mobileInput, String checkCodeGuid) {
        super(activity, op);
        if (StringUtils.isNotEmpty(regionCodeInput)) {
            this.mRegionCode = regionCodeInput;
        }
        this.mUserId = mobileInput;
        this.mLastUserId = this.mUserId;
        this.mFromSelectRegion = false;
        // Makes setupRegionCodeLabel click the get-check-code button during initControls; the
        // subclass then sends mCheckCodeGuid with that first request.
        this.mNeedSendPhoneCheckCode = true;
        this.mCheckCodeGuid = checkCodeGuid;
    }

    /**
     * 构造函数
     * @param activity
     * @param op
     * @param fromSelectRegion  是否需要从国家区号列表返回
     */
    public MobileOperation(BaseAuthenActivity activity, int op, String regionCodeInput, String mobileInput, boolean fromSelectRegion) {
        super(activity, op);
        if (StringUtils.isNotEmpty(regionCodeInput)) {
            this.mRegionCode = regionCodeInput;
        }
        this.mUserId = mobileInput;
        this.mLastUserId = this.mUserId;
        this.mFromSelectRegion = fromSelectRegion;
        this.mNeedSendPhoneCheckCode = false;
    }

    //监听短信内容过滤功能
    @Override
    public void onShortMsgReceived(String content) {
        Log.v(logTag, "onShortMsgReceived");
        try {
            // The SMS template comes from a string resource; an empty template or a message with
            // no match leaves the code field unchanged.
            String shortMsgPattern = this.getString("R.string.youyun_shortmsg_login");
            if (!StringUtils.isEmpty(shortMsgPattern)) {
                String phoneCheckCode = YouYunSmsMatcher.fetchPhoneCheckCode(content, shortMsgPattern);
                if (!StringUtils.isEmpty(phoneCheckCode)) {
                    Log.v(logTag, "onShortMsgReceived: check code found");
                    if (this.mCheckCodeEdit != null) {
                        this.mCheckCodeEdit.setText(phoneCheckCode);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while matching is logged and not rethrown, so the screen stays as it
            // was.
            Log.e(logTag, ex.getMessage(), ex);
        }
    }

}

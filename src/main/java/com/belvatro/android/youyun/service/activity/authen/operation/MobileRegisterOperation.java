/*
 * Registers a new account by mobile number: it shows the register layout, sends an SMS check code
 * and submits it, each request on its own AsyncTask. The send-code result goes to the shared
 * onSendCheckCodeResult, which stores smsGuid and logId. The submit sends those values back with
 * the typed code. A successful submit that asks for a password step saves the returned ticket,
 * records the last user and pushes a context. It then opens the password-setting screen. Only
 * LoginTask locks the controls while it runs.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

public class MobileRegisterOperation extends MobileOperation {
    private static final String TAG = MobileRegisterOperation.class.getSimpleName();
    /**
     * 构造函数
     *
     * @param activity
     * @param regionCodeInput
     * @param mobileInput
     */
    public MobileRegisterOperation(BaseAuthenActivity activity, String regionCodeInput, String mobileInput) {
        // The layout must be set before initControls because the controls are looked up in it;
        // this variant does not auto-send a code.
        super(activity, OperationContext.OP_REGISTER, regionCodeInput, mobileInput);
        this.mCurrentContent = "R.layout.youyun_activity_register";
        this.setContentView(this.mCurrentContent);

        this.initControls();
    }

    /**
     * 构造函数
     *
     * @param activity
     * @param regionCodeInput
     * @param mobileInput
     * @param fromSelectRegion 是否从国家区号选取列表返回
     */
    public MobileRegisterOperation(BaseAuthenActivity activity, String regionCodeInput, String mobileInput, boolean fromSelectRegion) {
        // Same as the first constructor, but also records whether the screen is reopened from the
        // region list.
        super(activity, OperationContext.OP_REGISTER, regionCodeInput, mobileInput, fromSelectRegion);
        this.mCurrentContent = "R.layout.youyun_activity_register";
        this.setContentView(this.mCurrentContent);

        this.initControls();
    }

    /**
     * 构造函数
     *
     * @param activity
     * @param regionCodeInput
     * @param mobileInput
     * @param checkCodeGuid   seed 短信验证码需要
     */
    public MobileRegisterOperation(BaseAuthenActivity activity, String regionCodeInput,
                                   String mobileInput, String checkCodeGuid) {
        // With a checkCodeGuid, initControls clicks the get-check-code button at once, so the
        // first code request carries this GUID.
        super(activity, OperationContext.OP_REGISTER, regionCodeInput, mobileInput, checkCodeGuid);
        this.mCurrentContent = "R.layout.youyun_activity_register";
        this.setContentView(this.mCurrentContent);

        this.initControls();
    }


    @Override
    protected void initControls() {
        // The shared controls and listeners are set up first, then the two controls only this
        // layout has.
        super.initControls();
        mGoBackBtn = (Button) findViewById("R.id.goBackBtn");
        mSndaRegTextView = (TextView) findViewById("R.id.sndaRegTextView");
        setupGoBackButton();
        setupSndaRegTextView();
    }

    private void setupGoBackButton() {
        if (mGoBackBtn != null) {
            this.mGoBackBtn.setOnClickListener(new LoginTypeClickListener(this));
        }
    }

    private void setupSndaRegTextView() {
        if (mSndaRegTextView != null) {
            //根据是否支持平台账号进行判断
            OperationConfig opConfig = this.mActivity.getOperationConfig();
            YouYunDbAdapter youYunDbAdapter = this.mActivity.getYouYunDbAdapter();
            String appId = opConfig.getAppPackageName();
            String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(appId, youYunDbAdapter);
            // An allowSndaAccount value of "0" hides the link; any other value keeps it clickable.
            if (allowSndaAccount.equals("0")) {
                // do not allow sndauser, so close this feature.
                mSndaRegTextView.setVisibility(View.GONE);
            } else {
                mSndaRegTextView.setOnClickListener(new RegisterUrlClickListener(this));
            }
        }
    }

    @Override
    protected void onGetPhoneCheckCode() {
        OperationConfig config = this.mActivity.getOperationConfig();
        // Without a config no request is sent and no feedback is shown.
        if (config != null) {
            //创建异步获取验证码Task
            //发送验证码逻辑
            Map params = new HashMap<String, String>();
            // Uses the mUserId field rather than reading the number field's text.
            params.put("inputuserid", mUserId);    //用户标识
            params.put("appId", config.getAppId());          //应用Id
            params.put("logId", config.getLogId());
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");
            //如果是初始化时带checkCodeGuid进入，则要带上checkCodeGuid执行发送验证码操作
            if (mNeedSendPhoneCheckCode && StringUtils.isNotEmpty(mCheckCodeGuid)) {
                params.put("checkCodeGuid", this.mCheckCodeGuid);  //获取到的验证码GUID
                this.mNeedSendPhoneCheckCode = false;
                this.mCheckCodeGuid = "";
            }
            // The empty array is not used; the task sends the map given to its constructor.
            new SendCodeTask(params).execute(new String[0]);
        }
    }

    @Override
    protected void onSubmitPhoneCheckCode() {
        // The submit reuses mSmsGuid and mLogId from the last send-code response, so a code must
        // have been requested first.
        String phoneCheckCode = this.mCheckCodeEdit.getText().toString();

        // Send user info to server via network.
        OperationConfig config = this.mActivity.getOperationConfig();
        if (config != null) {
            //用LoginTask提交校验码,得到结果
            Map params = new HashMap();
            params.put("smsGuid", this.mSmsGuid);  //获取到的短信GUID
            params.put("password", phoneCheckCode);  //校验码
            params.put("appId", config.getAppId());
            params.put("logId", this.mLogId);  //获取到的logId
            params.put("inputuserid", this.mUserId);
            params.put("resetPassword", "1");
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");

            new LoginTask(params).execute(new String[0]);
        }
    }

    @Override
    protected void onAuthenResult(YouYunAuthenResult result) {
        // Return code 0 acts only when nextAction is "19"; any other nextAction does nothing. A
        // non-zero code shows failReason.
        if (result.getReturnCode() == 0) {
            //如果登陆成功
            String nextAction = result.getDataParam("nextAction");
            String privMobileNum = this.getUserId();
            String regionCode = this.getRegionCode();
            if (!StringUtils.isEmpty(nextAction) && nextAction.equals("19")) {
                //nextaction is resetpasswd
                String appPackageName = mActivity.getOperationConfig().getAppPackageName();
                YouYunDbAdapter dbHelper = mActivity.getYouYunDbAdapter();
                YouYunTicket localTicket = new YouYunTicket(appPackageName, "1.3.1", result);
                // An update count of 0 is taken to mean no stored ticket exists, so the ticket is
                // inserted instead.
                if (dbHelper.updateTicket(appPackageName, localTicket, false) == 0) {
                    dbHelper.insertTicket(appPackageName, localTicket, false);
                }
                //设置上一次登录的用户Id
                YouYunAuthenManager.setLastUserId(appPackageName, regionCode, privMobileNum, dbHelper);

                //上报用户注册完成
                YouYunDataReportHelper.getInstance().postDataItem("key18");

                //push设置密码的操作
                OperationContext currOpContext = new OperationContext(this.mOperation, privMobileNum, regionCode, false);
                // The context holds the current number and region. The password-setting screen
                // gets the SMS GUID and the isRegisted value stored from the send-code response.
                this.mOpContextManager.pushOperationContext(currOpContext);
                new PasswdSettingOperation(this.mActivity,
                        OperationContext.OP_PASSWD_SETTING_IN_REGISTER,
                        privMobileNum, this.mSmsGuid, this.mRegionCode, this.mIsRegistered);
            }
        } else {
            //显示返回的错误信息
            this.showErrorMessage(result.getDataParam("failReason"));
        }

    }

    @Override
    protected void setAllEnabled(boolean enabled) {
        // Locks the shared controls through the base class, then the two controls only this layout
        // has.
        super.setAllEnabled(enabled);

        if (mGoBackBtn != null) {
            mGoBackBtn.setEnabled(enabled);
        }

        if (mSndaRegTextView != null) {
            mSndaRegTextView.setEnabled(enabled);
        }
    }

    //发送验证码异步任务
    class SendCodeTask extends AsyncTask {
        /**
         * Holds the request map. Unlike LoginTask, this task shows progress but does not lock the
         * controls.
         */
        Map params = null;

        public SendCodeTask(Map params) {
            this.params = params;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a worker thread; the array from execute is cast, but sendCheckCode ignores
            // it and sends this.params.
            return sendCheckCode((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            // AsyncTask delivers this on the UI thread, so the views can be updated from here.
            YouYunAuthenResult result = (YouYunAuthenResult) object;
            onSendCodeResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //处理启动异步任务时的消息
            mActivity.sendShowMessage();
        }

        protected YouYunAuthenResult sendCheckCode(String... params) {
            OperationConfig config = MobileRegisterOperation.this.mActivity.getOperationConfig();
            YouYunAuthenResult result = YouYunAuthenManager.sendPhoneCheckCode(
                    this.params,
                    MobileRegisterOperation.this.mActivity.getYouYunDbAdapter(),
                    config.getIsDebug());
            return result;
        }

        protected void onSendCodeResult(YouYunAuthenResult result) {
            // Dismisses the progress message, then hands the result, possibly null, to the shared
            // handler, which reports null as a system error.
            mActivity.sendCancelMessage();
            onSendCheckCodeResult(result);
        }
    }


    //提交短信Guid与短信校验码的异步任务
    class LoginTask extends AsyncTask {
        /**
         * Holds the submit map: SMS GUID, typed code, logId and app identity.
         */
        Map params = null;

        public LoginTask(Map params) {
            this.params = params;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loginWithCheckCode((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            YouYunAuthenResult result = (YouYunAuthenResult) object;
            onLoginResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Locks every control and shows progress before the background submit starts;
            // onLoginResult undoes both.
            super.onPreExecute();
            //处理启动异步任务时的消息
            setAllEnabled(false);
            mActivity.sendShowMessage();
        }

        protected YouYunAuthenResult loginWithCheckCode(String... params) {
            OperationConfig config = MobileRegisterOperation.this.mActivity.getOperationConfig();
            YouYunAuthenResult result = YouYunAuthenManager.phoneCheckCodeLogin(
                    this.params,
                    MobileRegisterOperation.this.mActivity.getYouYunDbAdapter(),
                    config.getIsDebug());
            return result;
        }

        protected void onLoginResult(YouYunAuthenResult result) {
            mActivity.sendCancelMessage();
            // Controls are re-enabled before onAuthenResult, so they are usable again whether it
            // shows an error or opens the next screen.
            setAllEnabled(true);
            onAuthenResult(result);
        }
    }

    ////////////////////////////////////
    //Layout Controls
    protected Button mGoBackBtn; //返回登录按钮
    protected TextView mSndaRegTextView; //注册平台账号按钮
}

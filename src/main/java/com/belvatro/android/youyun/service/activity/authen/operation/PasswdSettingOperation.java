/*
 * Builds the password-setting screen for a phone number in either the register or the reset flow,
 * and submits the registration. The constructor picks the operation code and layout from the
 * operation and isRegistered, then initControls looks up the views and hands this operation to the
 * click listeners. PasswdSubmitTask disables the submit button and shows progress, runs the phone
 * registration off the UI thread, then undoes both and passes the result to handleAuthenResult. On
 * success a ticket is either read back from storage or built from the result and saved, and a
 * login_success broadcast plus a data report item are sent.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码操作
 */
public class PasswdSettingOperation extends BaseOperation
{
	/**
	 * 调试log的TAG
	 */
	private static final String LOG_TAG = PasswdSettingOperation.class.getSimpleName();

	EditText passwordEdit;
	TextView phoneNumberLabel;
	private Button setPasswordButton;
	private Button closeButton;
	private Button goBackButton;

	TextView regionCodeLabel;

	Button maskBgButton;
	TextView unmaskTextView;
	TextView maskTextView;
	
	CheckBox haveReadCheckBox;
	private TextView userAgreementLink;
	private TextView skipLink;
	private String phoneNumber = "";
	String smsGuid = "";
	private String regionCode = "+86";
	/**
	 * Set back to true by bindMaskButton each time initControls runs.
	 */
	boolean passwordVisible = true;
	/**
	 * The constructor overwrites this default with its argument, which may be null.
	 */
	private String isRegistered = "1";

	public PasswdSettingOperation(BaseAuthenActivity activity, int operation, String phoneNumber, String smsGuid, String regionCode,String isRegistered)
	{
		super(activity, operation);
		this.phoneNumber = phoneNumber;
		this.smsGuid = smsGuid;
		this.regionCode = regionCode;
		this.isRegistered = isRegistered;
		// Any operation other than reset is treated as the register flow. A null isRegistered picks the
		// "2" layout in either flow.
		if (operation == OperationContext.OP_PASSWD_SETTING_IN_REGISTER)
		{
			this.mOperation = OperationContext.OP_PASSWD_SETTING_IN_REGISTER;
			// In the register flow only "0" selects the first layout.
			if(this.isRegistered != null && this.isRegistered.equals("0")){
				mCurrentContent = "R.layout.youyun_activity_passwd_setting";
			}else{
				mCurrentContent = "R.layout.youyun_activity_passwd_setting2";
			}
		}
		else if (operation == OperationContext.OP_PASSWD_SET_IN_RESET)
		{
			this.mOperation = OperationContext.OP_PASSWD_SET_IN_RESET;
			// In the reset flow only "1" selects the first layout; "0", null or anything else gets
			// the "2" variant.
			if(this.isRegistered != null && this.isRegistered.equals("1")){
				mCurrentContent = "R.layout.youyun_activity_passwd_resetting";
			}else{
				mCurrentContent = "R.layout.youyun_activity_passwd_resetting2";
			}
			
		}
		else
		{
			// Any unrecognised operation code is stored as the register operation, so
			// showHintMessage and later checks treat it as registration.
			this.mOperation = OperationContext.OP_PASSWD_SETTING_IN_REGISTER;
			if(this.isRegistered != null && this.isRegistered.equals("0")){
				mCurrentContent = "R.layout.youyun_activity_passwd_setting";
			}else{
				mCurrentContent = "R.layout.youyun_activity_passwd_setting2";
			}
		}
		// The layout is set before initControls so that its view lookups run against the chosen
		// layout.
		setContentView(mCurrentContent);
		this.initControls();
	}

	@Override
	protected void initControls()
	{
		// The bind and show helpers below check each view for null before using it, so a layout
		// can omit these controls.
		passwordEdit = (EditText)findViewById("R.id.passwdEdit");
		phoneNumberLabel = (TextView)findViewById("R.id.phoneNumberLabel");
		setPasswordButton = (Button)findViewById("R.id.setPasswordButton");
		closeButton = (Button)findViewById("R.id.closeButton");
		goBackButton = (Button)findViewById("R.id.goBackBtn");

		maskBgButton = (Button)findViewById("R.id.maskBgButton");
		unmaskTextView = (TextView)findViewById("R.id.unmaskTextView");
		maskTextView = (TextView)findViewById("R.id.maskTextView");

		mHintIconImage = (ImageView)findViewById("R.id.hintIconImage");
		mHintTextView = (TextView)findViewById("R.id.hintTextView");
		haveReadCheckBox = (CheckBox)findViewById("R.id.haveReadCheckBox");
		userAgreementLink = (TextView)findViewById("R.id.userAgreementLink");
		regionCodeLabel = (TextView)findViewById("R.id.regionCodeLabel");

		skipLink = (TextView)findViewById("R.id.skipLink");
		applyBackground();

		bindSetPasswordButton();	
		bindGoBackButton();
		bindMaskButton();

		initAgreementCheckBox();
		
		showPhoneNumber();
		showRegionCode();

		bindUserAgreementLink();

		bindCloseButton();
		showHintMessage();
		bindSkipLink();
	}

	/**
	 * 背景非透明时设置背景图
	 */
	private void applyBackground()
	{
		OperationConfig operationConfig = mActivity.getOperationConfig();
		// Only a config whose transparency flag is "1" keeps the layout's own background; a
		// missing config falls to the else branch and sets the default drawable.
		if (operationConfig != null && operationConfig.getIsBgTransparent().equals("1"))
		{

		}
		else
		{
			LinearLayout container = (LinearLayout)findViewById("R.id.container");
			container.setBackgroundDrawable(getDrawable("R.drawable.youyun_new_bg"));
		}
	}

	/**
	 * 提交设置密码button
	 */
	private void bindSetPasswordButton()
	{
		if (setPasswordButton != null)
		{
			setPasswordButton.setOnClickListener(new PasswdSubmitClickListener(this));
		}

	}

	

	/**
	 * 返回按钮绑定
	 */
	private void bindGoBackButton()
	{
		if (goBackButton != null)
		{
			goBackButton.setOnClickListener(new ContextNavigateClickListener(this));
		}

	}

	/**
	 * 密码显示控制按钮绑定
	 */
	private void bindMaskButton()
	{
		passwordVisible = true;
		if (maskBgButton != null && maskTextView != null && unmaskTextView != null)
		{
			maskBgButton.setOnClickListener(new PasswordVisibilityListener(this));
		}
	}

	private void initAgreementCheckBox()
	{
		if (haveReadCheckBox != null)
		{
			// The agreement box starts checked.
			haveReadCheckBox.setChecked(true);
		}
	}

	

	/**
	 * 显示手机号
	 */
	private void showPhoneNumber()
	{
		if (phoneNumberLabel != null)
		{
			phoneNumberLabel.setText(phoneNumber);
		}
	}

	/**
	 * 显示地区码
	 */
	private void showRegionCode()
	{
		if (regionCodeLabel != null)
		{
			// Region codes of length 5 are drawn at 16sp and longer ones at 10sp; shorter ones
			// such as "+86" (length 3) keep the layout's text size.
			if(this.regionCode.length() == 5){
				regionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}else if(this.regionCode.length() > 5){
				regionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			regionCodeLabel.setText(this.regionCode);
		}
	}

	private void bindUserAgreementLink()
	{
		if (userAgreementLink != null)
		{
			userAgreementLink.setOnClickListener(new UserContractListener(this));
		}
	}


	/**
	 * close button绑定
	 */
	private void bindCloseButton()
	{
		if (closeButton != null)
		{
			OperationConfig operationConfig = mActivity.getOperationConfig();
			// Only "0" hides the button; no config, null or any other value wires it to finish.
			if (operationConfig != null && operationConfig.getNeedCloseBtn() != null && operationConfig.getNeedCloseBtn().equals("0"))
			{
				closeButton.setVisibility(View.GONE);
			}
			else
			{
				closeButton.setOnClickListener(new FinishClickListener(this));
			}
		}
	}
	
	/**
	 * Register with "0" shows the first hint, register with "1" the second, reset with "0" the
	 * third; any other combination, including a null isRegistered, shows no hint.
	 */
	private void showHintMessage()
	{
		if(mOperation == OperationContext.OP_PASSWD_SETTING_IN_REGISTER && isRegistered != null && isRegistered.equals("0")){
			this.showErrorMessage(getString("R.string.youyun_hint_register1"));
		}else if(mOperation == OperationContext.OP_PASSWD_SETTING_IN_REGISTER && isRegistered != null && isRegistered.equals("1")){
			this.showErrorMessage(getString("R.string.youyun_hint_register2"));
		}else if(mOperation == OperationContext.OP_PASSWD_SET_IN_RESET && isRegistered != null && isRegistered.equals("0")){
			this.showErrorMessage(getString("R.string.youyun_hint_register3"));
		}
	}
	
	/**
	 * 跳过链接绑定
	 */
	private void bindSkipLink(){
		if(skipLink != null){
			skipLink.setOnClickListener(new TicketLoginListener(this));
		}
	}

	/**
	 * 密码注册设置
	 */
	class PasswdSubmitTask extends AsyncTask
	{
		/**
		 * Request parameters handed to phoneRegister.
		 */
		Map phoneParams = null;

		/**
		 * Runs on the creating thread before execute, so the button is disabled and progress shown
		 * before the background work starts.
		 */
		public PasswdSubmitTask(Map phoneParams)
		{
			this.phoneParams = phoneParams;
			setPasswordButton.setEnabled(false);
			mActivity.sendShowMessage();
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return registerInBackground((String[])params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			onRegisterResult((YouYunAuthenResult)result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		protected YouYunAuthenResult registerInBackground(String... params)
		{
			// The config's debug flag is forwarded to phoneRegister.
			OperationConfig operationConfig = mActivity.getOperationConfig();
			YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();
			int isDebug = operationConfig.getIsDebug();
			YouYunAuthenResult authenResult = YouYunAuthenManager.phoneRegister(phoneParams, dbAdapter, isDebug);
			return authenResult;
		}

		protected void onRegisterResult(YouYunAuthenResult result)
		{
			// Progress is cancelled and the button re-enabled before the result is handled, so the
			// user can retry after a failure.
			mActivity.sendCancelMessage();
			setPasswordButton.setEnabled(true);
			handleAuthenResult(result);
		}
	}

	

	/**
	 * 处理认证结果
	 * @param result 认证结果
	 */
	private void handleAuthenResult(YouYunAuthenResult result)
	{
		// A return code of 0 is success; any other code shows the result's failReason as the error
		// message.
		int returnCode = result.getReturnCode();
		if (returnCode == 0)
		{
			String token = result.getDataParam("autoTicket");
			// With no autoTicket in the result, a stored ticket is looked up by package name; if
			// none is found nothing is broadcast and no message is shown.
			if(StringUtils.isEmpty(token)){
				OperationConfig operationConfig = mActivity.getOperationConfig();
				if (operationConfig != null)
				{
					Map params = new HashMap();
					params.put("appPackageName",operationConfig.getAppPackageName());
		
					YouYunTicket ticket = YouYunAuthenManager.getTicket(params, mActivity.getYouYunDbAdapter(), false);
					if (ticket != null) {
						mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
						YouYunDataReportHelper.getInstance().postDataItem("key18");
					} 
				}
			}else{
				String appPackageName = mActivity.getOperationConfig()
						.getAppPackageName();
				YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();
				// Builds a new ticket directly from the registration result.
				YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);
				// Tries to update the stored ticket first; 0 updated rows means none existed yet,
				// so it is inserted instead.
				long rowNum = dbAdapter.updateTicket(appPackageName, ticket, false);
				if (rowNum == 0) {
					dbAdapter.insertTicket(appPackageName, ticket, false);
				}
				// Phone number and region are read back from the labels that showPhoneNumber and
				// showRegionCode filled.
				String telephone = phoneNumberLabel.getText().toString();
				String region = regionCodeLabel.getText().toString();

				YouYunAuthenManager.setLastUserId(appPackageName, region, telephone, dbAdapter);
				
				mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
				YouYunDataReportHelper.getInstance().postDataItem("key18");
			}
			
		}
		else
		{
			String failReason = result.getDataParam("failReason");
			showErrorMessage(failReason);
		}
	}
	
	

	/**
	 * Deletes the stored ticket for the configured package; nothing happens when the config or the
	 * database adapter is missing.
	 */
	final void clearTicket()
	{
		OperationConfig operationConfig = mActivity.getOperationConfig();
		if (operationConfig != null)
		{
			YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();
			if (dbAdapter != null)
			{
				String appPackageName = operationConfig.getAppPackageName();
				dbAdapter.deleteTicket(appPackageName, false);
			}
		}
	}
}

/*
 * Binds a phone number to an account by SMS in two round trips. onGetPhoneCheckCode sends the
 * app's config, the phone and a stored ticket to request a code, and handleSmsResult keeps the
 * returned bindPhoneGuid and logId. onSubmitPhoneCheckCode sends that guid back with the typed
 * code, and handleBindResult then broadcasts a login success carrying the app's ticket. Both
 * requests run in AsyncTasks whose UI-thread callbacks show and cancel the activity's progress
 * message. When the server asks for a check code first, the current step is pushed onto the shared
 * context stack and a CheckCodeVerifyOperation takes over.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

import java.util.HashMap;
import java.util.Map;


public class AccountBindOperation extends MobileOperation {

	private final static String TAG = AccountBindOperation.class.getSimpleName();

	/**
	 * Set from each SMS send result and sent back on submit; it stays empty until a send has
	 * returned, so a submit made before that carries an empty guid.
	 */
	private String bindPhoneGuid = "";

	/**
	 * The three constructors each pass the SMS bind operation code to the parent, inflate the same
	 * layout and bind controls; they differ only in the extra argument they forward.
	 */
	public AccountBindOperation(BaseAuthenActivity activity, final String regionCode, String userId) {

		super(activity, OperationContext.OP_ACCOUNT_SMS_BIND, regionCode, userId);

		mCurrentContent = "R.layout.youyun_activity_sms_bind";

		setContentView(mCurrentContent);

		initControls();
	}

	public AccountBindOperation(BaseAuthenActivity activity, String regionCode, String userId, String checkCodeGuid) {

		super(activity, OperationContext.OP_ACCOUNT_SMS_BIND, regionCode, userId, checkCodeGuid);

		mCurrentContent = "R.layout.youyun_activity_sms_bind";

		setContentView(mCurrentContent);

		initControls();
	}

	public AccountBindOperation(final BaseAuthenActivity activity,
                                final String regionCode,
                                String userId,
                                boolean fromSelectRegion) {
		super(activity, OperationContext.OP_ACCOUNT_SMS_BIND, regionCode, userId, fromSelectRegion);

		mCurrentContent = "R.layout.youyun_activity_sms_bind";

		setContentView(mCurrentContent);

		initControls();
	}

	protected void initControls() {

		super.initControls();
	}


	/**
	 * Does nothing when the activity has no config. The ticket is first set from the stored app
	 * ticket and may be replaced below, so only one ticket value is sent.
	 */
	protected void onGetPhoneCheckCode() {

		OperationConfig config = mActivity.getOperationConfig();

		if (config != null) {

			Map params = new HashMap();

			params.put("logId", config.getLogId());
			params.put("appId", config.getAppId());
			params.put("appKey", config.getAppKey());
			params.put("channelId", config.getChannelId());
			params.put("promoterId", config.getPromoterId());
			params.put("version", "1.3.1");
			params.put("phone", mUserId);

			Map ticketParam = new HashMap();
			ticketParam.put("appPackageName", config.getAppPackageName());

			params.put("ticket", YouYunAuthenManager.getTicket(ticketParam, mActivity.getYouYunDbAdapter(), false)
					.toString());

			YouYunTicket tick = YouYunAuthenManager.getLastTouristLoginInfo(config.getAppPackageName(),
					mActivity.getYouYunDbAdapter());

			// a tourist login ticket takes precedence
			if (tick != null) {
				params.put("ticket", tick.toString());
			}

			// The pending guid goes out with one request only: flag and guid are reset here, so a
			// later resend is sent without it.
			if (mNeedSendPhoneCheckCode && StringUtils.isNotEmpty(mCheckCodeGuid)) {

				params.put("checkCodeGuid", mCheckCodeGuid);
				mNeedSendPhoneCheckCode = false;
				mCheckCodeGuid = "";
			}

			// Passing a String[] makes it the varargs array itself, which is why doInBackground
			// can cast its argument back to String[].
			new SmsSendTask(params).execute(new String[0]);
		}
	}

	/**
	 * The typed code is sent under the key password, together with the logId and bindPhoneGuid
	 * kept from the last send result, so a code must have been requested first.
	 */
	protected void onSubmitPhoneCheckCode() {

		String checkCode = mCheckCodeEdit.getText().toString();

		OperationConfig config = mActivity.getOperationConfig();

		if (config != null) {

			Map params = new HashMap();

			params.put("logId", mLogId);
			params.put("appId", config.getAppId());
			params.put("appKey", config.getAppKey());
			params.put("channelId", config.getChannelId());
			params.put("promoterId", config.getPromoterId());
			params.put("version", "1.3.1");
			params.put("bindPhoneGuid", bindPhoneGuid);
			params.put("password", checkCode);

			new SmsBindValidateTask(params).execute(new String[0]);
		}
	}

	/**
	 * Runs on the UI thread after SmsBindValidateTask's sibling SmsSendTask finishes; a null
	 * result shows the system error text.
	 */
	private void handleSmsResult(YouYunAuthenResult result) {

		if (result == null) {

			this.showErrorMessage(this.getString("R.string.youyun_error_system"));

		} else {

			// Both values are read before the return code is checked, so a failed send also
			// replaces what an earlier send stored.
			bindPhoneGuid = result.getDataParam("bindPhoneGuid");

			mLogId = result.getDataParam("logId");

			if (result.getReturnCode() != 0) {
				// A non-zero return code shows the server's fail reason when it has one, else the
				// generic unknown-error text.
				if (!StringUtils.isEmpty(result.getDataParam("failReason"))) {

					this.showErrorMessage(result.getDataParam("failReason"));

				} else {

					this.showErrorMessage(this.getString("R.string.youyun_unkown_error"));
				}
			} else {

				String nextAction = result.getDataParam("nextAction");

				// next action "8": a check code has to be verified first
				if (!StringUtils.isEmpty(nextAction) && nextAction.equals("8")) {

					String phone = mUserIdEdit.getText().toString();

					String checkUrl = result.getDataParam("checkCodeUrl");

					String checkGuid = result.getDataParam("checkCodeGuid");

					String regionCode = this.getRegionCode();

					// The current step is saved on the shared static stack before the verify
					// operation is built; constructing that operation registers it with the
					// activity, so no reference is kept here.
					mOpContextManager.pushOperationContext(new OperationContext(mOperation, phone, regionCode, false));

					new CheckCodeVerifyOperation(mActivity, OperationContext.OP_CHECKCODE_VERIFY, regionCode,
							phone, checkUrl, checkGuid);

				} else {

					// Success with no further step: remember the registered flag and tell the user
					// through the hint line that the code was sent.
					mIsRegistered = result.getDataParam("isRegisted");

					this.showErrorMessage(this.getString("R.string.youyun_phone_checkcode_sent"));

				}
			}
		}
	}

	/**
	 * Runs after SmsBindValidateTask. On success the step is pushed onto the context stack and the
	 * app's ticket, looked up by package name, is broadcast as a login success; without a config
	 * nothing is broadcast. On failure the server's fail reason is shown.
	 */
	private void handleBindResult(YouYunAuthenResult result) {

		if (result.getReturnCode() == 0) {

			String userId = this.getUserId();

			String regionCode = this.getRegionCode();

			mOpContextManager.pushOperationContext(new OperationContext(mOperation, userId, regionCode, false));

			OperationConfig config = mActivity.getOperationConfig();

			if (config != null) {

				Map params = new HashMap();
				params.put("appPackageName", config.getAppPackageName());
				YouYunTicket ticket = YouYunAuthenManager.getTicket(params, mActivity.getYouYunDbAdapter(), false);

				mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success",
						ticket.toString());
			}

		} else {
			this.showErrorMessage(result.getDataParam("failReason"));
		}

	}

	protected void setAllEnabled(boolean enabled) {
		super.setAllEnabled(enabled);
	}

	/**
	 * Requests the code; unlike the validate task it leaves the controls enabled and only shows
	 * and cancels the progress message.
	 */
	class SmsSendTask extends AsyncTask {

		Map params = null;

		public SmsSendTask(Map paramMap) {
			params = paramMap;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			mActivity.sendShowMessage();
		}

		@Override
		protected void onPostExecute(Object result) {
			this.onSent((YouYunAuthenResult) result);
		}

		@Override
		protected Object doInBackground(Object[] paramsArr) {

			return this.runSend((String[]) paramsArr);
		}

		protected YouYunAuthenResult runSend(String... param) {

			OperationConfig config = mActivity.getOperationConfig();

			// Runs on the worker thread and reads the config again at that point.
			return YouYunAuthenManager.sendSmsBind(params, mActivity.getYouYunDbAdapter(), config.getIsDebug());
		}

		protected void onSent(YouYunAuthenResult result) {

			mActivity.sendCancelMessage();

			handleSmsResult(result);
		}

	}

	/**
	 * Submits the code; controls are disabled in onPreExecute and enabled again in onValidated
	 * before the result is handled, so the user cannot resubmit while the request is in flight.
	 */
	class SmsBindValidateTask extends AsyncTask {

		Map params = null;

		public SmsBindValidateTask(Map paramMap) {
			params = paramMap;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			setAllEnabled(false);

			mActivity.sendShowMessage();
		}

		@Override
		protected void onPostExecute(Object result) {
			this.onValidated((YouYunAuthenResult) result);
		}

		@Override
		protected Object doInBackground(Object[] paramsArr) {

			return this.runValidate((String[]) paramsArr);
		}

		protected YouYunAuthenResult runValidate(String... param) {

			OperationConfig config = mActivity.getOperationConfig();

			return YouYunAuthenManager.validateSmsBind(params, mActivity.getYouYunDbAdapter(), config.getIsDebug());
		}

		protected void onValidated(YouYunAuthenResult result) {

			mActivity.sendCancelMessage();

			setAllEnabled(true);

			handleBindResult(result);
		}

	}

}

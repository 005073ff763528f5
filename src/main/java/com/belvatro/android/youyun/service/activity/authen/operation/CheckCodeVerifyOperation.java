/*
 * Check-code step placed in front of mobile login, registration, password reset and SMS account
 * binding. It uses the check-code login layout, sends the typed code for verification off the UI
 * thread, and on success hands the guid back to the screen named in the popped operation context.
 * The caller must therefore push a context before opening this screen. A nextAction of "8", on
 * either success or failure, means the server sent a new image: the guid and URL are replaced and
 * the image is downloaded again, with the context left on the stack.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;

import java.util.HashMap;
import java.util.Map;

public class CheckCodeVerifyOperation extends CheckCodeOperation {
	private static final String TAG = CheckCodeVerifyOperation.class.getSimpleName();
	
	public CheckCodeVerifyOperation(BaseAuthenActivity activity, int operation, 
			String regionCode, String userId, String checkCodeUrl, String checkCodeGuid){
		super(activity, operation, regionCode, userId, checkCodeUrl, checkCodeGuid);
		
		mCheckCodeUrl = checkCodeUrl;
		mCheckCodeGuid = checkCodeGuid;
        mOperation = OperationContext.OP_CHECKCODE_LOGIN;
        mCurrentContent = "R.layout.youyun_activity_checkcode_login";
        // The layout must be set before initControls, because the base class looks up every view
        // in it.
        setContentView(mCurrentContent);
        
        initControls();
	}
	
	@Override
	protected void initControls(){
		super.initControls();
	}
	
	@Override
    protected void onSubmitCheckCode(){
		String checkCode = mCheckCodeEdit.getText().toString();
		// An empty entry is rejected locally, without a request.
		if (StringUtils.isEmpty(checkCode)) {
			showErrorMessage(getString("R.string.youyun_empty_checkcode"));
			return;
		}
		
		final OperationConfig operationConfig = mActivity.getOperationConfig();
		// Without configuration nothing is sent and no message is shown.
		if (null == operationConfig)
			return;
		
        Map params = new HashMap();
        // The same keys as the login variant; the typed code travels under "password", next to the
        // guid of the image it answers.
        params.put("checkCodeGuid", this.mCheckCodeGuid);
        params.put("password", checkCode);
        
        params.put("appId", operationConfig.getAppId());
        params.put("logId", operationConfig.getLogId());
        
        params.put("inputuserid", mUserId);
        params.put("channelId", operationConfig.getChannelId());
        params.put("promoterId", operationConfig.getPromoterId());
        params.put("appKey", operationConfig.getAppKey());
        params.put("version", "1.3.1");
        
        new CheckCodeVerifyTask(params).execute();
    }
	
	@Override
    protected void onGoBack(){
        // Going back consumes the context; if its operation is none of the three checked, no new
        // screen is built, even though the context has already been popped.
        OperationContext operationContext = mOpContextManager.popOperationContext();
        
        int operation = operationContext.getOperation();
        if (operation == OperationContext.OP_MOBILE_LOGIN){
        	new MobileLoginOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId());
        }else if (operation == OperationContext.OP_REGISTER){
        	new MobileRegisterOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId());
        }else if (operation == OperationContext.OP_RESET_PASSWD){
        	new MobileFindPasswdOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId());
        }
    }
	
	@Override
	protected void onAuthenResult(YouYunAuthenResult result){
		if (result.getReturnCode() == 0) {
			String nextAction = result.getDataParam("nextAction");
			// nextAction "8" means another code is required: the new guid and URL replace the old
			// ones, the field is cleared and the new image is fetched, and the context stays for
			// the next try.
			if (!StringUtils.isEmpty(nextAction) && nextAction.equals("8")){
				mCheckCodeGuid = result.getDataParam("checkCodeGuid");
				mCheckCodeUrl = result.getDataParam("checkCodeUrl");
				if (null != mCheckCodeEdit) {
					mCheckCodeEdit.setText("");
				}
				new DownloadTask().execute();
			}else{
				// Verified: the context is popped and the caller's screen is rebuilt with its
				// region code and user id, plus mCheckCodeGuid as the guid that passed
				// verification.
				OperationContext operationContext = mOpContextManager.popOperationContext();
		        
		        int operation = operationContext.getOperation();
		        if (operation == OperationContext.OP_MOBILE_LOGIN){
		        	new MobileLoginOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId(), mCheckCodeGuid);
		        }else if (operation == OperationContext.OP_REGISTER){
		        	new MobileRegisterOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId(), mCheckCodeGuid);
		        }else if (operation == OperationContext.OP_RESET_PASSWD){
		        	new MobileFindPasswdOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId(), mCheckCodeGuid);
		        }else if (operation == OperationContext.OP_ACCOUNT_SMS_BIND){
		        	new AccountBindOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId(), mCheckCodeGuid);
		        } 		
			}
		} else {
			// On failure the reason is always shown; the screen only changes when a new image is
			// issued.
			showErrorMessage(result.getDataParam("failReason"));
			
			String nextAction = result.getDataParam("nextAction");
			// On this path the typed text is not cleared, unlike the success branch with "8".
			if (!StringUtils.isEmpty(nextAction) && nextAction.equals("8")){
				mCheckCodeGuid = result.getDataParam("checkCodeGuid");
				mCheckCodeUrl = result.getDataParam("checkCodeUrl");
				new DownloadTask().execute();
			}
		}
	}
	
	class CheckCodeVerifyTask extends AsyncTask<String, Void, YouYunAuthenResult> {
		
		Map mParams = null;
		
		public CheckCodeVerifyTask(Map params){
			mParams = params;
		}
		
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			
            // Disabled so the code cannot be submitted twice while verification runs;
            // onVerifyResult enables it again.
            mCheckCodeLoginButton.setEnabled(false);
            mActivity.sendShowMessage();
        }
		
		@Override
        protected YouYunAuthenResult doInBackground(String... params) {
            return verify(params);
        }
		
		@Override
        protected void onPostExecute(YouYunAuthenResult result) {
            onVerifyResult(result);
        }
		
		// hook method
        protected YouYunAuthenResult verify(String... params) { 
        	final OperationConfig operationConfig = mActivity.getOperationConfig();
        	// Sends the map captured at construction; the varargs passed to execute are not used.
        	return YouYunAuthenManager.checkCodeVerify(this.mParams, mActivity.getYouYunDbAdapter(), operationConfig.getIsDebug());
        }
        
        protected void onVerifyResult(YouYunAuthenResult result) {
            // Hides the progress shown in onPreExecute before onAuthenResult decides the next
            // screen.
            mActivity.sendCancelMessage();
            mCheckCodeLoginButton.setEnabled(true);
            onAuthenResult(result);
        }
	}
}

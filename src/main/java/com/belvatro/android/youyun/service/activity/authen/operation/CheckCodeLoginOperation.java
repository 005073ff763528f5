/*
 * Check-code login screen: the user types the code shown in the downloaded image, and the code
 * plus the app configuration go to the authentication manager off the UI thread. A success stores
 * a ticket, remembers the user and broadcasts login success. A failure shows the reason and either
 * returns to password login (nextAction "2") or fetches a new image. Going back also pops the
 * operation context and rebuilds password login from it, so a context must be on the shared stack
 * before this screen opens.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

public class CheckCodeLoginOperation extends CheckCodeOperation {
	
	private static final String TAG = CheckCodeLoginOperation.class.getSimpleName();
	
	public CheckCodeLoginOperation(BaseAuthenActivity activity, int operation, 
			String regionCode, String userId, String checkCodeUrl, String checkCodeGuid){
		super(activity, operation, regionCode, userId, checkCodeUrl, checkCodeGuid);
		
		mCheckCodeUrl = checkCodeUrl;
		mCheckCodeGuid = checkCodeGuid;
        mOperation = OperationContext.OP_CHECKCODE_LOGIN;
        mCurrentContent = "R.layout.youyun_activity_checkcode_login";
        // The layout must be set before initControls, because every view lookup there runs against
        // it; initControls also starts the first image download when a refetch button exists.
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
        // The guid ties the typed code to the image that was fetched; the typed code itself
        // travels under the "password" key.
        params.put("checkCodeGuid", this.mCheckCodeGuid);
        params.put("password", checkCode);
        
        params.put("appId", operationConfig.getAppId());
        params.put("logId", operationConfig.getLogId());
        
        params.put("inputuserid", mUserId);
        params.put("channelId", operationConfig.getChannelId());
        params.put("promoterId", operationConfig.getPromoterId());
        params.put("appKey", operationConfig.getAppKey());
        params.put("version", "1.3.1");
        
        // The request runs asynchronously and its result comes back through onAuthenResult on the
        // UI thread.
        new CheckCodeLoginTask(params).execute();
    }
	
	@Override
    protected void onGoBack(){
        // The popped context holds the region code and user id that the password screen is rebuilt
        // with.
        OperationContext operationContext = mOpContextManager.popOperationContext();
        new PasswordLoginOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId());
    }
	
	@Override
	protected void onAuthenResult(YouYunAuthenResult result){
		// Return code 0 means the login succeeded; any other code is a failure described by the
		// result's data params.
		if (result.getReturnCode() == 0) {
			String packageName = mActivity.getOperationConfig().getAppPackageName();
			YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();
			
            YouYunTicket ticket = new YouYunTicket(packageName, "1.3.1", result);
            // updateTicket returning 0 means no row matched, so the ticket is inserted instead;
            // the ticket is upserted by package name.
            if (dbAdapter.updateTicket(packageName, ticket, false) == 0)
            	dbAdapter.insertTicket(packageName, ticket, false);
            // Records this user id as the last one for the package and region.
            YouYunAuthenManager.setLastUserId(packageName, this.mRegionCode, mUserId, dbAdapter);
            
            String action = "com.belvatro.android.youyun.api.login_success";
            // The ticket's string form is the broadcast payload.
            mActivity.sendBroadcast(action, ticket.toString());
            
            YouYunDataReportHelper.getInstance().postDataItem("key14");
		} else {
			showErrorMessage(result.getDataParam("failReason"));
			
			String nextAction = result.getDataParam("nextAction");
			// nextAction "2" sends the user back to password login with the failure reason; the
			// context is popped only on this path.
			if (!StringUtils.isEmpty(nextAction) && nextAction.equals("2")){
				OperationContext operationContext = mOpContextManager.popOperationContext();
		        new PasswordLoginOperation(mActivity, operationContext.getRegionCode(), operationContext.getUserId(), result.getDataParam("failReason"));
				return;
			}
			
			// Any other failure downloads a fresh image from the same URL and clears the field for
			// a new attempt; the context stays on the stack.
			new DownloadTask().execute();
			if (null != mCheckCodeEdit) {
				mCheckCodeEdit.setText("");
			}
		}
	}
	
	class CheckCodeLoginTask extends AsyncTask<String, Void, YouYunAuthenResult> {
		
		Map mParams = null;
		
		public CheckCodeLoginTask(Map params){
			mParams = params;
		}
		
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			
            // Disabled so the code cannot be submitted twice while the request runs; onLoginResult
            // enables it again.
            mCheckCodeLoginButton.setEnabled(false);
            mActivity.sendShowMessage();
        }

        @Override
        protected YouYunAuthenResult doInBackground(String... params) {
            return login(params);
        }

        @Override
        protected void onPostExecute(YouYunAuthenResult result) {
            onLoginResult(result);
        }
        
        // hook method
        protected YouYunAuthenResult login(String... params) { 
        	final OperationConfig operationConfig = mActivity.getOperationConfig();
        	// Sends the map captured at construction; the varargs passed to execute are not used.
        	return YouYunAuthenManager.checkCodeLogin(this.mParams, mActivity.getYouYunDbAdapter(), operationConfig.getIsDebug());
        }
        
        protected void onLoginResult(YouYunAuthenResult result) {
            // Hides the progress shown in onPreExecute before the result is handled.
            mActivity.sendCancelMessage();
            mCheckCodeLoginButton.setEnabled(true);
            onAuthenResult(result);
        }
	}
}

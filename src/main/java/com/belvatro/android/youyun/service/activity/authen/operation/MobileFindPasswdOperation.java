/*
 * Runs the phone check-code password-reset screen: it loads the reset layout, wires a back button
 * and an optional text link, and turns the inherited get-code and submit-code hooks into
 * background requests. onGetPhoneCheckCode and onSubmitPhoneCheckCode each build a parameter map
 * from the activity's OperationConfig and inherited fields (mUserId, mSmsGuid, mLogId,
 * mCheckCodeGuid), then run SendCheckCodeTask or SubmitCheckCodeTask. Each task shows a progress
 * message before its network call and cancels it afterwards. It then passes the YouYunAuthenResult
 * to the inherited onSendCheckCodeResult or to onAuthenResult. A successful submit stores the
 * ticket and then either broadcasts login success or, when nextAction is "19", opens
 * PasswdSettingOperation in reset mode.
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

public class MobileFindPasswdOperation extends MobileOperation {

	private static final String TAG = MobileFindPasswdOperation.class.getSimpleName();
	
    protected Button mGoBackBtn;
    protected TextView mFindPasswdTextView;
    
	/**
	 * The constructors pass OP_RESET_PASSWD to the superclass. Each sets and loads the reset
	 * layout before initControls, because initControls looks its views up in that content. The
	 * three differ only in the extra argument they forward (none, fromSelectRegion or
	 * checkCodeGuid).
	 */
	public MobileFindPasswdOperation(BaseAuthenActivity activity, String regionCode, String userId) {
    	super(activity, OperationContext.OP_RESET_PASSWD, regionCode, userId);
    	mCurrentContent = "R.layout.youyun_activity_prepare_password_resetting";
    	setContentView(mCurrentContent);
    	
    	initControls();
    }

	public MobileFindPasswdOperation(BaseAuthenActivity activity, String regionCode, String userId,
    		boolean fromSelectRegion) {
    	super(activity, OperationContext.OP_RESET_PASSWD, regionCode, userId, fromSelectRegion);
    	mCurrentContent = "R.layout.youyun_activity_prepare_password_resetting";
    	setContentView(mCurrentContent);
    	
    	initControls();
    }

    public MobileFindPasswdOperation(BaseAuthenActivity activity, String regionCode, String userId,
    		String checkCodeGuid) {
    	super(activity, OperationContext.OP_RESET_PASSWD, regionCode, userId, checkCodeGuid);
    	mCurrentContent = "R.layout.youyun_activity_prepare_password_resetting";
    	setContentView(mCurrentContent);
    	
    	initControls();
    }
    
    /**
     * The superclass setup runs first, then the two views this screen adds are looked up. Either
     * lookup may return null, and each setup helper then does nothing.
     */
    @Override
    protected void initControls() {
    	super.initControls();
    	
        mGoBackBtn = (Button)findViewById("R.id.goBackBtn");
        mFindPasswdTextView = (TextView)findViewById("R.id.findPasswdTextView");
        
        setupGoBackButton();
        setupFindPasswdTextView();
    }
    
    private void setupGoBackButton() {
    	if (mGoBackBtn != null) {
	        mGoBackBtn.setOnClickListener(new FindPasswdBackListener(this));
    	}
    }

    private void setupFindPasswdTextView() {
    	if (mFindPasswdTextView != null) {
    		String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(
    				mActivity.getOperationConfig().getAppPackageName(),
    				mActivity.getYouYunDbAdapter());
    		// A config value of "0" removes the link from the layout with GONE. Any other value
    		// keeps it visible and gives it a click listener.
    		if (allowSndaAccount.equals("0")) {
    			mFindPasswdTextView.setVisibility(View.GONE);
    		} else {
    			mFindPasswdTextView.setOnClickListener(new FindPasswdUrlListener(this));
    		}
    	}
    }
    
    @Override
    protected void onGetPhoneCheckCode() {
    	OperationConfig config = mActivity.getOperationConfig();
    	// Without a config nothing is sent and no progress message appears.
    	if (config != null) {
    		Map params = new HashMap();
    		params.put("inputuserid", mUserId);
    		params.put("appId", config.getAppId());
    		params.put("logId", config.getLogId());
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");
            
            // A pending check-code GUID goes out only once. It is added to this request, and then
            // both the flag and the GUID are cleared, so later re-sends leave it out.
            if (mNeedSendPhoneCheckCode && StringUtils.isNotEmpty(mCheckCodeGuid)) {
            	params.put("checkCodeGuid", mCheckCodeGuid);
            	mNeedSendPhoneCheckCode = false;
            	mCheckCodeGuid = "";
            }
            
            // The empty String array keeps the cast to String[] in doInBackground valid. The task
            // reads only the map it captured, not these args.
            SendCheckCodeTask task = new SendCheckCodeTask(params);
            task.execute(new String[0]);
    	}
    }
    
    @Override
    protected void onSubmitPhoneCheckCode() {
    	String checkCode = mCheckCodeEdit.getText().toString();
    	OperationConfig config = mActivity.getOperationConfig();
    	if (config != null) {
    		Map params = new HashMap();
    		params.put("smsGuid", mSmsGuid);
    		// The typed SMS code travels under the "password" key. resetPassword "1" marks the
    		// submit as a reset; the login screen sends "0". logId here comes from mLogId, not
    		// from the config as in the send request.
    		params.put("password", checkCode);
            params.put("appId", config.getAppId());
            params.put("logId", mLogId);
    		params.put("inputuserid", mUserId);
    		params.put("resetPassword", "1");
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");
            
            SubmitCheckCodeTask task = new SubmitCheckCodeTask(params);
            task.execute(new String[0]);
    	}
    }

    /**
     * A raw AsyncTask that keeps its request map from construction. Controls stay enabled while it
     * runs; only the progress message is shown.
     */
    class SendCheckCodeTask extends AsyncTask {
        Map params = null;
        
		public SendCheckCodeTask(Map params) {
	    	this.params = params;
		}    	
	    
	    @Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
		    mActivity.sendShowMessage();
	    }
	    
    	@Override
	    protected Object doInBackground(Object[] args) {
		    return runSendCheckCode((String[]) args);
	    }
	    
	    @Override
	    protected void onPostExecute(Object result) {
	    	handleSendCheckCodeResult((YouYunAuthenResult) result);
	    }
	    
	    protected YouYunAuthenResult runSendCheckCode(String... args) {
		    YouYunAuthenResult result = null;
    		OperationConfig config = mActivity.getOperationConfig();
		    result = YouYunAuthenManager.sendPhoneCheckCode(params, 
		    		mActivity.getYouYunDbAdapter(), config.getIsDebug());
		    
		    return result;
	    }
	    
	    /**
	     * The progress message is cancelled before the inherited handler runs, so that handler
	     * sees the screen without the dialog.
	     */
	    protected void handleSendCheckCodeResult(YouYunAuthenResult result) {
	    	mActivity.sendCancelMessage();
	    	onSendCheckCodeResult(result);
	    }
    }

    /**
     * Unlike the send task, this one disables every control for the duration, so a code cannot be
     * submitted twice. handleLoginResult enables them again before onAuthenResult routes the
     * result.
     */
    class SubmitCheckCodeTask extends AsyncTask {
        Map params = null;
        
		public SubmitCheckCodeTask(Map params) {
	    	this.params = params;
		}    	
	    
	    @Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
		    setAllEnabled(false);
		    mActivity.sendShowMessage();
	    }
	    
    	@Override
	    protected Object doInBackground(Object[] args) {
		    return runLogin((String[]) args);
	    }
	    
	    @Override
	    protected void onPostExecute(Object result) {
	    	handleLoginResult((YouYunAuthenResult) result);
	    }
	    
	    protected YouYunAuthenResult runLogin(String... args) {
		    YouYunAuthenResult result = null;
    		OperationConfig config = mActivity.getOperationConfig();
		    result = YouYunAuthenManager.phoneCheckCodeLogin(params, 
		    		mActivity.getYouYunDbAdapter(), config.getIsDebug());
		    
		    return result;
	    }
	    
	    protected void handleLoginResult(YouYunAuthenResult result) {
	    	mActivity.sendCancelMessage();
	    	setAllEnabled(true);
	    	onAuthenResult(result);
	    }
    }

	/**
	 * Return code 0 always stores the ticket first, whatever nextAction holds. updateTicket is
	 * tried, and insertTicket runs only when it changed zero rows. The entered region code and
	 * user id are then saved as the last user. Any other code shows the result's failReason.
	 */
	@Override
	protected void onAuthenResult(YouYunAuthenResult result) {
		if (result.getReturnCode() == 0) {
			String nextAction = result.getDataParam("nextAction");
			String inputedUserId = getUserId();
			String inputedRegionCode = getRegionCode();
            String appPackageName = mActivity.getOperationConfig().getAppPackageName();
            YouYunDbAdapter ydbAdapter = mActivity.getYouYunDbAdapter();
            YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);
            int updateCount = ydbAdapter.updateTicket(appPackageName, ticket, false);
            if (updateCount == 0) {
            	ydbAdapter.insertTicket(appPackageName, ticket, false);
            }
            YouYunAuthenManager.setLastUserId(appPackageName, inputedRegionCode, inputedUserId, ydbAdapter);

			// An empty nextAction, or any value other than "19", finishes the login: the ticket
			// string is broadcast and report item "key18" is posted. For "19", the current context
			// is pushed first so the stack keeps this screen's input.
			if (StringUtils.isEmpty(nextAction) || !nextAction.equals("19")) {
                mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
                YouYunDataReportHelper.getInstance().postDataItem("key18");
			} else {
				OperationContext opContext = new OperationContext(mOperation, 
						inputedUserId, inputedRegionCode, false);
				mOpContextManager.pushOperationContext(opContext);
	            new PasswdSettingOperation(mActivity, OperationContext.OP_PASSWD_SET_IN_RESET, 
	            		inputedUserId, mSmsGuid, mRegionCode, mIsRegistered);
			}
		} else {
			String detailMessage = result.getDataParam("failReason");
			showErrorMessage(detailMessage);
		}
	}

    /**
     * Extends the superclass toggle to the two views this screen adds, skipping any that were not
     * found.
     */
    @Override
    protected void setAllEnabled(boolean enabled) {
    	super.setAllEnabled(enabled);
    	
        if (mGoBackBtn != null) {
        	mGoBackBtn.setEnabled(enabled);
        }
        if (mFindPasswdTextView != null) {
        	mFindPasswdTextView.setEnabled(enabled);
        }
    }
}

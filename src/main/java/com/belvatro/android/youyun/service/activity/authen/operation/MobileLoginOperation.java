/*
 * Runs the phone check-code login screen, which also offers a guest demo-account login and links
 * to password login, registration and password reset. Get-code and submit-code follow the same
 * pattern as the reset screen. A map built from OperationConfig and inherited fields is run by
 * SendCheckCodeTask or SubmitCheckCodeTask, with a progress message shown around the call.
 * TouristLoginTask either registers a new demo account or logs in with a stored ticket.
 * handleDAccountResult stores that ticket with the flag true, the same flag
 * showTouristUpgradeDialog uses to read it back. The shared context stack mOpContextManager is
 * pushed on a "19" login result and popped then pushed by backToPasswordLogin.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.app.AlertDialog;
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

public class MobileLoginOperation extends MobileOperation {

	private static final String TAG = MobileLoginOperation.class.getSimpleName();
	
    protected Button mTouristLoginBtn;
    protected TextView mPasswdLoginLink;
    protected TextView mRegisterLink;
    protected TextView mForgetPasswdLink;
    
	/**
	 * Each constructor loads the check-code login layout before initControls, since the view
	 * lookups need that content. It then posts report item "key15". The three differ only in the
	 * extra argument forwarded to the superclass.
	 */
	public MobileLoginOperation(BaseAuthenActivity activity, 
    		String regionCode, String userId) {
    	super(activity, OperationContext.OP_MOBILE_LOGIN, regionCode, userId);
    	mCurrentContent = "R.layout.youyun_activity_phone_checkcode_login";
    	setContentView(mCurrentContent);
    	
    	initControls();
    	YouYunDataReportHelper.getInstance().postDataItem("key15");
    }
	
	public MobileLoginOperation(BaseAuthenActivity activity, 
    		String regionCode, String userId, boolean fromSelectRegion) {
    	super(activity, OperationContext.OP_MOBILE_LOGIN, regionCode, userId, fromSelectRegion);
    	mCurrentContent = "R.layout.youyun_activity_phone_checkcode_login";
    	setContentView(mCurrentContent);
    	
    	initControls();
    	YouYunDataReportHelper.getInstance().postDataItem("key15");
    }
	
	public MobileLoginOperation(BaseAuthenActivity activity, 
    		String regionCode, String userId, String checkCodeGuid) {
    	super(activity, OperationContext.OP_MOBILE_LOGIN, regionCode, userId, checkCodeGuid);
    	mCurrentContent = "R.layout.youyun_activity_phone_checkcode_login";
    	setContentView(mCurrentContent);
    	
    	initControls();
    	YouYunDataReportHelper.getInstance().postDataItem("key15");
    }
	
    /**
     * All four views are optional: a null lookup leaves its setup helper and setAllEnabled doing
     * nothing for it.
     */
    @Override
    protected void initControls() {
    	super.initControls();
    	
        mTouristLoginBtn = (Button)findViewById("R.id.touristLoginButton");
        mPasswdLoginLink = (TextView)findViewById("R.id.passwdLoginLink");
        mRegisterLink = (TextView)findViewById("R.id.registerLink");
        mForgetPasswdLink = (TextView)findViewById("R.id.forgetPasswdLink");
        
        setupTouristLoginButton();
        setupPasswdLoginLink();
        setupRegisterLink();
        setupForgetPasswdLink();
    }
    
    private void setupTouristLoginButton() {
    	if (mTouristLoginBtn != null) {
    		String allowGuest = YouYunConfigHelper.getAllowDemoAcc(mActivity.getOperationConfig().getAppPackageName(), mActivity.getYouYunDbAdapter());
    		// A config value of "0" removes the guest button and gives the mobile login button the
    		// "youyun_blue_btn" drawable as its background. Any other value keeps the guest button
    		// and wires its click listener.
    		if (allowGuest.equals("0")) {
    			mTouristLoginBtn.setVisibility(View.GONE);
    			if (mMobileLoginBtn != null) {
    				mMobileLoginBtn.setBackgroundDrawable(getDrawable("R.drawable.youyun_blue_btn"));
    			}
    		} else {
        		mTouristLoginBtn.setOnClickListener(new MobileLoginTouristClickListener(this));
    		}
    	}
    }

    private void setupPasswdLoginLink() {
    	if (mPasswdLoginLink != null) {
    		mPasswdLoginLink.setOnClickListener(new SndaAccountListener(this));
    	}
    }
    
    private void setupRegisterLink() {
    	if (mRegisterLink != null) {
    		mRegisterLink.setOnClickListener(new MobileLoginRegisterListener(this));
    	}
    }
    
    private void setupForgetPasswdLink() {
    	if (mForgetPasswdLink != null) {
    		mForgetPasswdLink.setOnClickListener(new MobileLoginFindPasswdListener(this));
    	}
    }

    /**
     * Builds the send-code request the same way the reset screen does. A pending checkCodeGuid is
     * attached once, and then it and its flag are cleared, so a re-send omits it.
     */
    @Override
    protected void onGetPhoneCheckCode() {
    	OperationConfig config = mActivity.getOperationConfig();
    	if (config != null) {
    		Map params = new HashMap();
    		params.put("inputuserid", mUserId);
    		params.put("appId", config.getAppId());
    		params.put("logId", config.getLogId());
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");
            
            if (mNeedSendPhoneCheckCode && StringUtils.isNotEmpty(mCheckCodeGuid)) {
            	params.put("checkCodeGuid", mCheckCodeGuid);
            	mNeedSendPhoneCheckCode = false;
            	mCheckCodeGuid = "";
            }
            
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
    		params.put("password", checkCode);
            params.put("appId", config.getAppId());
            params.put("logId", mLogId);
    		params.put("inputuserid", mUserId);
    		// resetPassword "0" marks this submit as a login rather than a reset; the reset screen
    		// sends "1". The typed code goes under "password" and logId comes from mLogId.
    		params.put("resetPassword", "0");
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("appKey", config.getAppKey());
            params.put("version", "1.3.1");
            
            SubmitCheckCodeTask task = new SubmitCheckCodeTask(params);
            task.execute(new String[0]);
    	}
    }
    
    /**
     * Shows the progress message without disabling controls. On completion it cancels the message
     * and passes the result to the inherited onSendCheckCodeResult.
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
	    
	    protected void handleSendCheckCodeResult(YouYunAuthenResult result) {
	    	mActivity.sendCancelMessage();
	    	onSendCheckCodeResult(result);
	    }
    }

    /**
     * Disables every control before the login request and enables them again before onAuthenResult
     * runs, so the error path leaves a usable screen.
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
     * Holds an optional stored ticket. Null selects demo-account registration plus login; non-null
     * selects a direct login with that ticket's identity.
     */
    class TouristLoginTask extends AsyncTask {
    	
    	YouYunTicket ticket = null;
        
		public TouristLoginTask(YouYunTicket ticket) {
	    	this.ticket = ticket;
		}    	
	    
	    @Override
	    protected void onPreExecute() {
		    super.onPreExecute();
		    
		    setAllEnabled(false);
		    mActivity.sendShowMessage();
	    }
	    
    	@Override
	    protected Object doInBackground(Object[] args) {
		    return runDAccountLogin((String[]) args);
	    }
	    
	    @Override
	    protected void onPostExecute(Object result) {
	    	handleDAccountLoginResult((YouYunAuthenResult) result);
	    }
	    
	    protected YouYunAuthenResult runDAccountLogin(String... args) {
		    YouYunAuthenResult result = null;
		    OperationConfig config = mActivity.getOperationConfig();
            Map params = new HashMap();
            params.put("logId", config.getLogId());
            params.put("appId", config.getAppId());
            params.put("appKey", config.getAppKey());
            params.put("channelId", config.getChannelId());
            params.put("promoterId", config.getPromoterId());
            params.put("version", "1.3.1");
            
            // Both branches share the base map. Only the direct login adds customerAcc and sndaId,
            // both taken from the ticket.
            if (ticket == null) {
            	// 试玩用户注册、登录
            	result = YouYunAuthenManager.dAccountRegLogin(params, 
            			mActivity.getYouYunDbAdapter(), config.getIsDebug());
            } else {
            	// 试用用户直接登录
            	params.put("customerAcc", ticket.getUserId());
            	params.put("sndaId", ticket.getSndaId()); // ticket肯定不为null
            	result = YouYunAuthenManager.dAccountLogin(params, 
            			mActivity.getYouYunDbAdapter(), config.getIsDebug());
            }
            
            // Either outcome is tagged as a demo account. akGuid is "demoacc_" followed by the
            // returned sndaId, so sndaId "123" gives "demoacc_123", or just "demoacc_" when none
            // came back. ak is fixed to "demoAcc".
            String sndaId = result.getDataParam("sndaId");
            String akGuid = "demoacc_";
            if (StringUtils.isNotEmpty(sndaId)) {
            	akGuid += sndaId;
            }
            result.putDataParam("akGuid", akGuid);
            result.putDataParam("ak", "demoAcc");
            
		    return result;
	    }
	    
	    /**
	     * Cancels the progress message and enables controls again before handleDAccountResult
	     * stores the ticket or shows the failure.
	     */
	    protected void handleDAccountLoginResult(YouYunAuthenResult result) {
	    	mActivity.sendCancelMessage();
	    	setAllEnabled(true);
	    	handleDAccountResult(result);
	    }
    }

	/**
	 * Unlike the reset screen, a "19" nextAction here stores nothing. The ticket update or insert,
	 * the last-user record, the broadcast and the "key18" report happen only on the finished-login
	 * branch. For "19", the current context is pushed and PasswdSettingOperation opens in register
	 * mode.
	 */
	@Override
	protected void onAuthenResult(YouYunAuthenResult result) {
		if (result.getReturnCode() == 0) {
			String nextAction = result.getDataParam("nextAction");
			String inputedUserId = getUserId();
			String inputedRegionCode = getRegionCode();
			
			if (StringUtils.isEmpty(nextAction) || !nextAction.equals("19")) {
	            String appPackageName = mActivity.getOperationConfig().getAppPackageName();
	            YouYunDbAdapter ydbAdapter = mActivity.getYouYunDbAdapter();
	            YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);
	            int updateCount = ydbAdapter.updateTicket(appPackageName, ticket, false);
	            if (updateCount == 0) {
	            	ydbAdapter.insertTicket(appPackageName, ticket, false);
	            }
	            YouYunAuthenManager.setLastUserId(appPackageName, inputedRegionCode, inputedUserId, ydbAdapter);
                mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
	            YouYunDataReportHelper.getInstance().postDataItem("key18");
			} else {
				OperationContext opContext = new OperationContext(mOperation, 
						inputedUserId, inputedRegionCode, false);
				mOpContextManager.pushOperationContext(opContext);
	            new PasswdSettingOperation(mActivity, OperationContext.OP_PASSWD_SETTING_IN_REGISTER, 
	            		inputedUserId, mSmsGuid, mRegionCode, mIsRegistered);
			}
		} else {
			String detailMessage = result.getDataParam("failReason");
			showErrorMessage(detailMessage);
		}
	}

	/**
	 * On success the demo ticket is updated, or inserted when no row changed, with the flag true,
	 * then broadcast as login success. Unlike onAuthenResult, no last user is saved and no report
	 * item is posted. On failure the failReason is shown.
	 */
	private void handleDAccountResult(YouYunAuthenResult result) {
		if (result.getReturnCode() == 0) {
            String appPackageName = mActivity.getOperationConfig().getAppPackageName();
            YouYunDbAdapter ydbAdapter = mActivity.getYouYunDbAdapter();
            YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);
            int updateCount = ydbAdapter.updateTicket(appPackageName, ticket, true);
            if (updateCount == 0) {
            	ydbAdapter.insertTicket(appPackageName, ticket, true);
            }
            mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
		} else {
			String detailMessage = result.getDataParam("failReason");
			showErrorMessage(detailMessage);
			// Only this return code also deletes the stored flag-true ticket for the package.
			// Other failures keep it.
			if (result.getReturnCode() == -10526212) {
				// 试玩账号不可用，删除现有试玩账号
				String appPackageName = mActivity.getOperationConfig().getAppPackageName();
				YouYunDbAdapter ydbAdapter = mActivity.getYouYunDbAdapter();
				ydbAdapter.deleteTicket(appPackageName, true);
			}
		}
	}
    
    /**
     * Reads the stored ticket with the flag true to build the title, the tourist label followed by
     * its user id. With no ticket or an empty user id the title stays empty. The positive button
     * carries the skip label and the negative one the upgrade-now label, each with its own
     * listener.
     */
    final void showTouristUpgradeDialog() {
    	Map params = new HashMap();
        params.put("appPackageName", mActivity.getOperationConfig().getAppPackageName());
        YouYunTicket ticket = YouYunAuthenManager.getTicket(params, 
        		mActivity.getYouYunDbAdapter(), true);
        String title = "";
        if (ticket != null && StringUtils.isNotEmpty(ticket.getUserId())) {
        	title = getString("R.string.youyun_tourist") + ticket.getUserId();
        }
		String message = getString("R.string.youyun_hint_tourist_upgrade");
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    builder.setIcon(android.R.drawable.ic_dialog_alert);
	    builder.setTitle(title);
	    builder.setMessage(message);
	    builder.setPositiveButton(getString("R.string.youyun_skip"), 
	    		new MobileLoginTouristDialogListener(this));
	    builder.setNegativeButton(getString("R.string.youyun_upgrade_now"), 
	    		new MobileLoginUpgradeDialogListener(this));
	    builder.show();
    }

    /**
     * Extends the superclass toggle to the four views this screen adds, skipping any that were not
     * found.
     */
    @Override
    protected void setAllEnabled(boolean enabled) {
    	super.setAllEnabled(enabled);
    	
    	if (mTouristLoginBtn != null) {
    		mTouristLoginBtn.setEnabled(enabled);
    	}
    	if (mPasswdLoginLink != null) {
    		mPasswdLoginLink.setEnabled(enabled);
    	}
    	if (mRegisterLink != null) {
    		mRegisterLink.setEnabled(enabled);
    	}
    	if (mForgetPasswdLink != null) {
    		mForgetPasswdLink.setEnabled(enabled);
    	}
    }
    
    /**
     * Carries the typed user id and the shown region code into a new PasswordLoginOperation and
     * leaves the context stack alone. A missing view falls back to an empty id or the default
     * region code string.
     */
    final void goToPasswordLogin() {
    	String userId = "";
    	if (mUserIdEdit != null) {
    		userId = mUserIdEdit.getText().toString();
    	}
    	String regionCode = getString("R.string.youyun_default_region_code");
    	if (mRegionCodeLabel != null) {
    		regionCode = mRegionCodeLabel.getText().toString();
    	}
		new PasswordLoginOperation(mActivity, regionCode, userId);    	
    }
    
    // Opens password login with the previous context's input, remembering the current input
    final void backToPasswordLogin() {
    	// The pop must come before the push; otherwise the current input just pushed would be read
    	// back instead of the previous context. With no previous context the password screen opens
    	// with an empty region code and user id.
    	OperationContext opContext = mOpContextManager.popOperationContext();
    	String userId = "";
    	if (mUserIdEdit != null) {
    		userId = mUserIdEdit.getText().toString();
    	}
    	String regionCode = getString("R.string.youyun_default_region_code");
    	if (mRegionCodeLabel != null) {
    		regionCode = mRegionCodeLabel.getText().toString();
    	}
		mOpContextManager.pushOperationContext(new OperationContext(mOperation, userId, regionCode, false));
		if (opContext != null) {
			new PasswordLoginOperation(mActivity, opContext.getRegionCode(), opContext.getUserId());    	
		} else {
			new PasswordLoginOperation(mActivity, "", "");    	
		}
    }
}

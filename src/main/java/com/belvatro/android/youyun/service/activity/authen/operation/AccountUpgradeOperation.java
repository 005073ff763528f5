/*
 * Shows a user id and password form, wires its confirm, close and back buttons, password mask
 * toggle and agreement link to listener classes, and pre-checks the agreement box.
 * AccountUpgradeTask runs the upgrade request off the UI thread with all controls disabled.
 * handleUpgradeResult then stores the returned ticket for the app package, deletes the ticket
 * stored under the true flag, records the user id and login result, and moves on to an
 * AccountBindOperation. The step is pushed onto the shared context stack before that move, and a
 * failure shows the server's fail reason.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.Map;

public class AccountUpgradeOperation extends BaseOperation {

 	EditText userIdEdit;
	EditText passwdEdit;

	private Button confirmButton;
	private Button closeButton;
	private Button goBackButton;
	CheckBox haveReadCheckBox;
	private TextView userAgreementLink;
	/**
	 * Starts true and is reset to true each time the mask button is bound, so a reloaded view
	 * begins in the same state.
	 */
	boolean passwordVisible = true;
	Button maskBgButton;
	TextView unmaskTextView;
	TextView maskTextView;

	/**
	 * Optional; null or empty leaves the user id field as the layout defines it.
	 */
	private String presetUserId;

    public AccountUpgradeOperation(BaseAuthenActivity activity){

    	super(activity, OperationContext.OP_ACCOUNT_UPGRADE);

		mOperation = OperationContext.OP_ACCOUNT_UPGRADE;

		mCurrentContent = "R.layout.youyun_activity_tourist_account_setting";

		this.setContentView(mCurrentContent);

		this.initControls();
    }

    public AccountUpgradeOperation(BaseAuthenActivity activity, String presetUserId) {

		super(activity, OperationContext.OP_ACCOUNT_UPGRADE);

		mOperation = OperationContext.OP_ACCOUNT_UPGRADE;

		mCurrentContent = "R.layout.youyun_activity_tourist_account_setting";

		// Stored before initControls runs, because fillPresetUserId reads it there.
		this.presetUserId = presetUserId;

		this.setContentView(mCurrentContent);

		this.initControls();
	}

    /**
     * Looks up each control by resource name; any may be null if the layout lacks it, which is why
     * every binding step below checks for null. It also assigns the base class's hint views,
     * without which showErrorMessage shows nothing.
     */
    protected void initControls() {

        userIdEdit = (EditText) this.findViewById("R.id.userIdEdit");
        passwdEdit = (EditText) this.findViewById("R.id.passwdEdit");

		confirmButton = (Button) this.findViewById("R.id.confirmButton");
		closeButton = (Button)this.findViewById("R.id.closeButton");
		goBackButton = (Button)this.findViewById("R.id.goBackBtn");
		maskBgButton = (Button)this.findViewById("R.id.maskBgButton");
		unmaskTextView  = (TextView)this.findViewById("R.id.unmaskTextView");
		maskTextView = (TextView)this.findViewById("R.id.maskTextView");
		mHintIconImage = (ImageView)this.findViewById("R.id.hintIconImage");
		mHintTextView = (TextView)this.findViewById("R.id.hintTextView");
		haveReadCheckBox = (CheckBox)this.findViewById("R.id.haveReadCheckBox");
		userAgreementLink = (TextView)this.findViewById("R.id.userAgreementLink");

        // This only pre-fills the user id. The private applyLocale in BaseOperation
        // sets the locale when the content view is set.
        this.fillPresetUserId();

        this.checkPasswdField();

        this.bindConfirmButton();

        this.bindCloseButton();

        this.bindGoBackButton();

        this.bindMaskButton();

        this.bindAgreementLink();

        this.checkAgreement();

	}

    private void fillPresetUserId() {
        if (userIdEdit != null) {
            if (StringUtils.isNotEmpty(presetUserId)) {
                userIdEdit.setText(presetUserId);
            }
        }
    }

    private void checkPasswdField() {
        if (passwdEdit != null) {

        }
    }

    private void bindConfirmButton() {

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new AccountUpgradeSubmitListener(this));
        }
    }

    private void bindCloseButton() {

        if (closeButton != null) {
          	OperationConfig config = mActivity.getOperationConfig();
         	// A NeedCloseBtn value of "0" hides the button and leaves it without a listener; null
         	// or any other value keeps it clickable.
         	if(config.getNeedCloseBtn() != null && config.getNeedCloseBtn().equals("0")){
          		closeButton.setVisibility(View.GONE);
          	}else{
          		closeButton.setOnClickListener(new AccountUpgradeCloseListener(this));
          	}

        }
    }

    private void bindGoBackButton() {
        if (goBackButton != null) {
            goBackButton.setOnClickListener(new AccountUpgradeBackListener(this));
        }
    }

    private void bindMaskButton() {

		passwordVisible = true;

		if (maskBgButton != null) {
			// The toggle listener is attached only when both mask labels exist as well.
			if ((maskTextView != null) && (unmaskTextView != null)) {
				maskBgButton.setOnClickListener(new AccountUpgradePasswordToggleListener(this));
			}
		}
	}

    private void bindAgreementLink() {

		if (userAgreementLink != null) {
			userAgreementLink.setOnClickListener(new ContractUrlListener(this));
		}
	}

    private void checkAgreement() {

		if (haveReadCheckBox != null) {

			// The agreement box starts out checked.
			haveReadCheckBox.setChecked(true);
		}
	}

    /**
     * Runs on the UI thread after AccountUpgradeTask. On success the returned ticket is written as
     * an upsert: updateTicket returning 0 means no row was updated, so the ticket is inserted
     * instead.
     */
    private void handleUpgradeResult(YouYunAuthenResult result) {

		if (result.getReturnCode() == 0) {

  			String appPackageName = mActivity.getOperationConfig().getAppPackageName();
 			YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();

			YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);
			if (dbAdapter.updateTicket(appPackageName, ticket, false) == 0) {
				dbAdapter.insertTicket(appPackageName, ticket, false);
			}

			// The ticket stored with the true flag for the same package is then removed, and the
			// last user id is recorded with an empty second argument.
			dbAdapter.deleteTicket(appPackageName, true);

			YouYunAuthenManager.setLastUserId(appPackageName, "", ticket.getUserId(), dbAdapter);
			mActivity.setLoginResult(ticket.toString());

			String userId = userIdEdit.getText().toString();

			// The pushed user id is what the field holds, with an empty region code; the bind step
			// then starts with the default region code, an empty phone and fromSelectRegion false.
			mOpContextManager.pushOperationContext(new OperationContext(mOperation, userId, "", false));

			new AccountBindOperation(mActivity, getString("R.string.youyun_default_region_code"), "", false);

		} else {

			showErrorMessage(result.getDataParam("failReason"));
		}
	}

    /**
     * Each control is null-checked, so this does not fail on a layout that lacks some of them.
     */
    private void setControlsEnabled(boolean enabled) {

		if (userIdEdit != null) {
			userIdEdit.setEnabled(enabled);
		}

		if (passwdEdit != null) {
			passwdEdit.setEnabled(enabled);
		}

		if (confirmButton != null) {
			confirmButton.setEnabled(enabled);
		}

		if (closeButton != null) {
			closeButton.setEnabled(enabled);
		}

		if (goBackButton != null) {
			goBackButton.setEnabled(enabled);
		}

		if (maskBgButton != null) {
			maskBgButton.setEnabled(enabled);
		}

		if (unmaskTextView != null) {
			unmaskTextView.setEnabled(enabled);
		}

		if (maskTextView != null) {
			maskTextView.setEnabled(enabled);
		}

		if (haveReadCheckBox != null) {
			haveReadCheckBox.setEnabled(enabled);
		}

		if (userAgreementLink != null) {
			userAgreementLink.setEnabled(enabled);
		}
	}

    /**
     * Disables every control and shows progress before the request, and reverses both before
     * handling the result.
     */
    class AccountUpgradeTask extends AsyncTask {

		Map params = null;

		public AccountUpgradeTask(Map params) {

			this.params = params;
		}

		protected void onPreExecute() {

			super.onPreExecute();

			setControlsEnabled(false);
			mActivity.sendShowMessage();
		}

		@Override
		protected Object doInBackground(Object[] paramsArr) {
			return runUpgrade((String[])paramsArr);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.onUpgraded((YouYunAuthenResult) result);
		}

		protected YouYunAuthenResult runUpgrade(String... param) {

			OperationConfig config = mActivity.getOperationConfig();

			return YouYunAuthenManager.dAccountUpgrade(params, mActivity.getYouYunDbAdapter(), config.getIsDebug());
		}

		protected void onUpgraded(YouYunAuthenResult result) {

			mActivity.sendCancelMessage();

			setControlsEnabled(true);

			handleUpgradeResult(result);
		}
	}
}

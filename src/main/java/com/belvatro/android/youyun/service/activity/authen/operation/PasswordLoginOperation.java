/*
 * Builds and runs the password login page. The constructors set the layout, post a report item and
 * call initControls, which binds the views by resource name and wires them to the listener classes
 * of this package according to per-app settings read through YouYunConfigHelper. Package-private
 * methods give those listeners the current input, the length checks and the moves to other
 * operations, with the current account and region saved on the shared operation context stack
 * before a switch. PasswordLoginTask and TicketLoginTask run the login off the UI thread and hand
 * the result to handleLoginResult or handleTicketLoginResult, which store the returned ticket
 * (update first, insert if no row changed) and broadcast the login success. While a task runs it
 * disables either the login button or every control.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginOperation extends BaseOperation
{
    private static final String TAG = PasswordLoginOperation.class.getSimpleName();

    private Button              loginButton;

    private Button              touristButton;

    /**
     * Package-private, like the other non-private view fields here, so the listener classes of
     * this package can read them.
     */
    EditText                    userIdEdit;

    EditText                    passwdEdit;

    private Button              closeButton;

    TextView                    regionCodeLabel;

    private TextView            regionDropDownLabel;

    private TextView            mobileLoginLink;

    private TextView            registerLink;

    private TextView            forgetPasswdLink;

    /**
     * maskBgButton, unmaskTextView and maskTextView together form the show/hide password control;
     * its listener is attached only when all three exist.
     */
    Button                      maskBgButton;

    TextView                    unmaskTextView;

    TextView                    maskTextView;

    private TextView            staticHintLabel;

    /**
     * Account handed in by the caller; initAccountInput writes it into the account box once at
     * start-up.
     */
    private String              initialAccount = "";

    /**
     * Reset to true by initMaskButton on every initialization; left package-private for the
     * listener classes of this package.
     */
    boolean                     maskVisible    = true;

    /**
     * Stays empty unless a constructor receives a non-empty code; initAccountInput and
     * initRegionCodeLabel read it, so an empty value gives an empty label and no account prefix.
     */
    private String              regionCode     = "";

    /**
     * Region code that goToMobileLogin hands on when the region label is missing.
     */
    String                      defaultRegionCode         = "+86";

    /**
     * Constructor. Shows the password login page.
     * 
     * @param activity Activity instance
     * @param regionCode Region code
     * @param userId a string for account id
     */
    public PasswordLoginOperation(BaseAuthenActivity activity, String regionCode, String userId)
    {
        // Both constructors run the same steps; the layout has to be set before initControls
        // because every view is looked up by resource name after it.
        super(activity, OperationContext.OP_PASSWD_LOGIN);
        if (StringUtils.isNotEmpty(regionCode))
        {
            this.regionCode = regionCode;
        }
        this.initialAccount = userId;
        mOperation = OperationContext.OP_PASSWD_LOGIN;
        mCurrentContent = "R.layout.youyun_activity_passwd_login";
        // Each construction posts this report item, so a page opened again through a new operation
        // posts it again.
        YouYunDataReportHelper.getInstance().postDataItem("key12");
        setContentView(mCurrentContent);
        initControls();
    }

    /**
     * Constructor. Shows the password login page and prompts a message.
     * 
     * @param activity Activity instance
     * @param regionCode Region code
     * @param userId a string for user id
     * @param message error message to be prompt to user
     */
    public PasswordLoginOperation(BaseAuthenActivity activity, String regionCode, String userId, String message)
    {
        super(activity, OperationContext.OP_PASSWD_LOGIN);
        if (StringUtils.isNotEmpty(regionCode))
        {
            this.regionCode = regionCode;
        }
        this.initialAccount = userId;
        mOperation = OperationContext.OP_PASSWD_LOGIN;
        mCurrentContent = "R.layout.youyun_activity_passwd_login";
        YouYunDataReportHelper.getInstance().postDataItem("key12");
        setContentView(mCurrentContent);
        initControls();
        // The message is shown last, once initControls has bound the page's views, and only when
        // it is non-empty.
        if (StringUtils.isNotEmpty(message))
        {
            showErrorMessage(message);
        }
    }

    @Override
    protected void initControls()
    {
        // Any view may be missing from the layout, so each init method below checks its own view
        // for null before use.
        super.initControls();
        loginButton = (Button) findViewById("R.id.passwordLoginButton");
        touristButton = (Button) findViewById("R.id.touristLoginButton");
        userIdEdit = (EditText) findViewById("R.id.userIdEdit");
        passwdEdit = (EditText) findViewById("R.id.passwdEdit");
        closeButton = (Button) findViewById("R.id.closeButton");
        regionCodeLabel = (TextView) findViewById("R.id.regionCodeLabel");
        regionDropDownLabel = (TextView) findViewById("R.id.regionDropDownLabel");
        mobileLoginLink = (TextView) findViewById("R.id.mobileLoginLink");
        registerLink = (TextView) findViewById("R.id.registerLink");
        forgetPasswdLink = (TextView) findViewById("R.id.forgetPasswdLink");
        mHintIconImage = (ImageView) findViewById("R.id.hintIconImage");
        mHintTextView = (TextView) findViewById("R.id.hintTextView");
        mHaveReadCheckBox = (CheckBox) findViewById("R.id.haveReadCheckBox");
        maskBgButton = (Button) findViewById("R.id.maskBgButton");
        unmaskTextView = (TextView) findViewById("R.id.unmaskTextView");
        maskTextView = (TextView) findViewById("R.id.maskTextView");
        staticHintLabel = (TextView) findViewById("R.id.staticHintLable");
        
        // These run only after every lookup above, because several read more than one view:
        // initTouristButton restyles loginButton and initMaskButton needs three views.
        applyBackground();
        initAccountInput();
        initLoginButton();
        initTouristButton();
        initMobileLoginLink();
        initRegisterLink();
        initForgetPasswdLink();
        initMaskButton();
        initRegionCodeLabel();
        initRegionDropDownLabel();
        initStaticHintLabel();
        initCloseButton();
    }

    // Show the page background unless the config asks for a transparent one
    private void applyBackground()
    {
        OperationConfig config = mActivity.getOperationConfig();

        // A null config or any value other than "1" draws the opaque background; only "1" leaves
        // the container untouched.
        if (config == null || !config.getIsBgTransparent().equals("1"))
        {
            // show non-transparent background
            LinearLayout container = (LinearLayout) findViewById("R.id.container");
            container.setBackgroundDrawable(getDrawable("R.drawable.youyun_new_bg"));
        }
    }

    /**
     * Init account input box
     */
    private void initAccountInput()
    {
        // Without an account box the method returns before the text watcher is added.
        if (null == userIdEdit)
        {
            return;
        }

        // Value "1" switches the box to free text with the account hint; any other value keeps the
        // layout's own input type and hint.
        String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                .getAppPackageName(), mActivity.getYouYunDbAdapter());

        if (allowSndaAccount.equals("1"))
        {
            userIdEdit.setHint(getString("R.string.youyun_input_account"));
            userIdEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            if (StringUtils.isNotEmpty(initialAccount))
            {
                // Example: regionCode "+852" and account "12345678" fill the box with
                // "+85212345678", while "+86" shows just "12345678"; because regionCode stays ""
                // when none was passed, an empty code also leaves just the account.
                if (this.regionCode.equals("+86"))
                {
                    userIdEdit.setText(initialAccount);
                }
                else
                {
                    userIdEdit.setText(this.regionCode + initialAccount);
                }                
                // Puts the cursor after the prefilled text.
                userIdEdit.setSelection(userIdEdit.length());
            }

        }
        else if (StringUtils.isNotEmpty(initialAccount))
        {
            // For any other setting value the account is shown as is, with no region prefix.
            userIdEdit.setText(initialAccount);
            userIdEdit.setSelection(userIdEdit.length());
        }

        // TextView for account input add TextChangedListener
        userIdEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Created by the field initializer, which runs before the constructor body, so it already
     * exists when initControls reaches initAccountInput.
     */
    private TextWatcher textWatcher = new UserIdTextWatcher(this);

    /**
     * Initialize login button
     */
    private void initLoginButton()
    {
        if (loginButton != null)
        {
            loginButton.setOnClickListener(new PasswordLoginClickListener(this));
        }
    }

    /**
     * Initialize tourist button
     */
    private void initTouristButton()
    {
        if (touristButton != null)
        {
            // Only the value "0" hides the tourist button; any other value keeps it and attaches
            // TouristLoginClickListener.
            String allowDemoAcc = YouYunConfigHelper.getAllowDemoAcc(mActivity.getOperationConfig()
                    .getAppPackageName(), mActivity.getYouYunDbAdapter());
            // set visibility as gone if tourist function is switched off
            if (allowDemoAcc.equals("0"))
            {
                touristButton.setVisibility(View.GONE);

                // change login button background
                if (loginButton != null)
                {
                    // With the tourist button gone, the login button takes the blue drawable
                    // instead.
                    loginButton.setBackgroundDrawable(getDrawable("R.drawable.youyun_blue_btn"));
                }
            }
            else
            {
                touristButton.setOnClickListener(new TouristLoginClickListener(this));
            }
        }
    }

    /**
     * Initialize link to mobile login link
     */
    private void initMobileLoginLink()
    {
        if (mobileLoginLink != null)
        {
            mobileLoginLink.setOnClickListener(new SndaAccountClickListener(this));
        }
    }

    /**
     * Initialize link to registration
     */
    private void initRegisterLink()
    {
        if (registerLink != null)
        {
            registerLink.setOnClickListener(new RegisterClickListener(this));
        }
    }

    /**
     * Initialize link to find password
     */
    private void initForgetPasswdLink()
    {
        if (forgetPasswdLink != null)
        {
            forgetPasswdLink.setOnClickListener(new FindPasswdClickListener(this));
        }
    }

    /**
     * Initialize hide/unhide button
     */
    private void initMaskButton()
    {
        // The flag is reset even when the toggle views are missing, so every initialization starts
        // with maskVisible true.
        maskVisible = true;

        if (maskBgButton != null && maskTextView != null && unmaskTextView != null)
        {
            // Attached only when all three toggle views exist.
            maskBgButton.setOnClickListener(new PasswordToggleListener(this));
        }
    }

    /**
     * Initialize region code label
     */
    private void initRegionCodeLabel()
    {
        // Example: a five-character code such as "+1234" is drawn at 16sp and a six-character one
        // at 10sp; shorter codes keep the layout's size.
        if (regionCodeLabel != null)
        {
            // change font size if region code has more than 4 digits
            if (this.regionCode.length() == 5)
            {
                regionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            }
            else if (this.regionCode.length() > 5)
            {
                regionCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            }

            // Value "1" hides the label; any other value shows the code and makes it open region
            // selection through RegionCodeClickListener.
            String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                    .getAppPackageName(), mActivity.getYouYunDbAdapter());
            // hide region code if the allow-account setting is on
            if (allowSndaAccount.equals("1"))
            {
                regionCodeLabel.setVisibility(View.GONE);
            }
            else
            {
                regionCodeLabel.setText(this.regionCode);
                regionCodeLabel.setOnClickListener(new RegionCodeClickListener(this));
            }
        }
    }

    /**
     * Initialize region drop down label
     */
    private void initRegionDropDownLabel()
    {
        if (regionDropDownLabel != null)
        {
            // Same rule as the region code label: "1" hides the drop-down, anything else attaches
            // RegionDropDownClickListener.
            String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                    .getAppPackageName(), mActivity.getYouYunDbAdapter());
            // hide region drop down if the allow-account setting is on
            if (allowSndaAccount.equals("1"))
            {
                regionDropDownLabel.setVisibility(View.GONE);
            }
            else
            {
                regionDropDownLabel.setOnClickListener(new RegionDropDownClickListener(this));
            }
        }
    }

    /**
     * Initialize static hint message label
     */
    private void initStaticHintLabel()
    {
        if (staticHintLabel != null)
        {
            String allowSndaAccount = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                    .getAppPackageName(), mActivity.getYouYunDbAdapter());
            // show static hint message if the allow-account setting is on
            if (allowSndaAccount.equals("1"))
            {
                // For any other value the label keeps whatever visibility the layout gives it.
                staticHintLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initialize close button
     */
    private void initCloseButton()
    {
        if (closeButton != null)
        {
            OperationConfig config = mActivity.getOperationConfig();

            // The button is hidden only for an explicit "0"; a null value or any other string
            // keeps it and attaches CloseClickListener.
            String needCloseBtn = config.getNeedCloseBtn();
            // hide close button if current config is switched off
            if (null != needCloseBtn && needCloseBtn.equals("0"))
            {
                closeButton.setVisibility(View.GONE);
            }
            else
            {
                closeButton.setOnClickListener(new CloseClickListener(this));
            }
        }
    }

    /**
     * Handle account login result
     */
    private void handleLoginResult(YouYunAuthenResult result)
    {
        // Return code 0 means the request succeeded; any other code only shows the returned
        // failReason text.
        if (result.getReturnCode() == 0)
        {
            String nextAction = result.getDataParam("nextAction");

            // Account and region are read back from the page, not from the request, and the region
            // is "" whenever getRegionCodeInput does not apply.
            String userId = getUserIdInput();
            String regionCode = getRegionCodeInput();

            // nextAction equals 8 means checkcode required
            if (!StringUtils.isEmpty(nextAction) && nextAction.equals("8"))
            {
                // The check code URL and GUID are passed on to CheckCodeLoginOperation, and the
                // password login context is pushed first so the stack keeps this account and
                // region.
                String checkCodeUrl = result.getDataParam("checkCodeUrl");
                String checkCodeGuid = result.getDataParam("checkCodeGuid");

                // Push current password login to operation context
                mOpContextManager.pushOperationContext(new OperationContext(mOperation, userId, regionCode, false));

                // Start checkcode login operation
                new CheckCodeLoginOperation(mActivity, OperationContext.OP_CHECKCODE_LOGIN, regionCode, userId, checkCodeUrl,
                        checkCodeGuid);
            }
            else
            {
                // Login succeeded - process returned content
                String appPackageName = mActivity.getOperationConfig().getAppPackageName();

                YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();

                // The ticket is built from the result with the fixed "1.3.1" string, the same one
                // TicketLoginTask sends as version.
                YouYunTicket newTicket = new YouYunTicket(appPackageName, "1.3.1", result);

                // Update first; 0 changed rows means none matched, so the ticket is inserted
                // instead. The flag is false here and true in handleTicketLoginResult.
                int effectRows = dbAdapter.updateTicket(appPackageName, newTicket, false);

                if (0 == effectRows)
                {
                    dbAdapter.insertTicket(appPackageName, newTicket, false);
                }

                // set last sign in user information
                YouYunAuthenManager.setLastUserId(appPackageName, regionCode, userId, dbAdapter);

                // Send broadcast
                mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", newTicket.toString());

                // --------------- Data Report ---------------
                YouYunDataReportHelper.getInstance().postDataItem("key14");
            }

        }
        else
        {
            showErrorMessage(result.getDataParam("failReason"));
        }
    }

    /*
     * Handle ticket login result
     */
    private void handleTicketLoginResult(YouYunAuthenResult result)
    {
        // Same store-and-broadcast path as a password login but with the flag true, and with no
        // check code step, no last-user record and no report item.
        if (result.getReturnCode() == 0)
        {
            String appPackageName = mActivity.getOperationConfig().getAppPackageName();

            YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();

            YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", result);

            int effectRows = dbAdapter.updateTicket(appPackageName, ticket, true);

            if (0 == effectRows)
            {
                dbAdapter.insertTicket(appPackageName, ticket, true);
            }

            // Send broadcast
            mActivity.sendBroadcast("com.belvatro.android.youyun.api.login_success", ticket.toString());
        }
        else
        {
            // The failure text is shown for every non-zero code.
            showErrorMessage(result.getDataParam("failReason"));

            // Only for this one return code is the stored ticket with flag true deleted as well.
            if (result.getReturnCode() == -10526212)
            {
                String appPackageName = mActivity.getOperationConfig().getAppPackageName();

                YouYunDbAdapter dbAdapter = mActivity.getYouYunDbAdapter();

                dbAdapter.deleteTicket(appPackageName, true);
            }
        }
    }

    /**
     * Check whether user id is valid
     */
    final boolean isUserIdValid()
    {
        // Region length rules apply only when the allow-account setting is "0"; any other value
        // accepts any account.
        String userIdValidation = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                .getAppPackageName(), mActivity.getYouYunDbAdapter());
        if (userIdValidation.equals("0"))
        {
            return isExactLengthValid();
        }
        else
        {
            return true;
        }

    }

    /**
     * Looser than isUserIdValid: only the upper limits are checked, so partly typed input still
     * passes.
     */
    final boolean isUserIdWithinLimit()
    {
        String userIdValidation = YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig()
                .getAppPackageName(), mActivity.getYouYunDbAdapter());
        if (userIdValidation.equals("0"))
        {
            return isWithinMaxLength();
        }
        else
        {
            return true;
        }
    }

    /**
     * Check whether user name is valid
     */
    private boolean isExactLengthValid()
    {
        // Both views must exist, otherwise the account counts as invalid; the rules read the
        // region from the label text, not from the regionCode field.
        if ((userIdEdit == null) || (regionCodeLabel == null))
            return false;
        // length limitation for mainland
        if (regionCodeLabel.getText().toString().equals("+86") && userIdEdit.getText().toString().length() != 11)
        {
            // Example: label "+86" with a 10-character account returns false here; with 11
            // characters none of the later checks match and true is returned.
            return false;
        }
        // length limitation for hongkong district
        if (regionCodeLabel.getText().toString().equals("+852") && userIdEdit.getText().toString().length() != 8)
        {
            return false;
        }

        // length limitation for macao district
        if (regionCodeLabel.getText().toString().equals("+853") && userIdEdit.getText().toString().length() != 8)
        {
            return false;
        }

        // length limitation for taiwan district
        if (regionCodeLabel.getText().toString().equals("+886") && userIdEdit.getText().toString().length() != 9)
        {
            return false;
        }

        // rest for overseas countries
        if ((!regionCodeLabel.getText().toString().equals("+86"))
                && (!regionCodeLabel.getText().toString().equals("+852"))
                && (!regionCodeLabel.getText().toString().equals("+853"))
                && (!regionCodeLabel.getText().toString().equals("+886")))
        {
            // Any other code, an empty label included, needs 6 to 12 characters: "+44" with
            // "12345" gives false, with "123456" true.
            if ((userIdEdit.getText().toString().length() < 6) || (userIdEdit.getText().toString().length() > 12))
            {
                return false;
            }
        }

        return true;
    }

    private boolean isWithinMaxLength()
    {
        // Same table as isExactLengthValid with only the maximums (11 for "+86", 8 for "+852" and
        // "+853", 9 for "+886", 12 otherwise); an empty box returns true once both views exist.
        if ((userIdEdit == null) || (regionCodeLabel == null))
            return false;
        // length limitation for mainland
        if (regionCodeLabel.getText().toString().equals("+86") && userIdEdit.getText().toString().length() > 11)
        {
            return false;
        }
        // length limitation for hongkong district
        if (regionCodeLabel.getText().toString().equals("+852") && userIdEdit.getText().toString().length() > 8)
        {
            return false;
        }

        // length limitation for macao district
        if (regionCodeLabel.getText().toString().equals("+853") && userIdEdit.getText().toString().length() > 8)
        {
            return false;
        }

        // length limitation for taiwan district
        if (regionCodeLabel.getText().toString().equals("+886") && userIdEdit.getText().toString().length() > 9)
        {
            return false;
        }

        // rest for overseas countries
        if ((!regionCodeLabel.getText().toString().equals("+86"))
                && (!regionCodeLabel.getText().toString().equals("+852"))
                && (!regionCodeLabel.getText().toString().equals("+853"))
                && (!regionCodeLabel.getText().toString().equals("+886")))
        {
            // Example: "+44" with 13 characters fails, while 3 characters pass here even though
            // isExactLengthValid rejects them.
            if ((userIdEdit.getText().toString().length() > 12))
            {
                return false;
            }
        }

        return true;
    }

    final void showTouristUpgradeDialog()
    {
        Map map = new HashMap();
        map.put("appPackageName", mActivity.getOperationConfig().getAppPackageName());
        // The stored ticket with flag true for this app supplies the tourist id shown in the
        // title.
        YouYunTicket ticket = YouYunAuthenManager.getTicket(map, mActivity.getYouYunDbAdapter(), true);
        // for adjust tourist upgrade title text
        String touristUserId = "";
        String title = "";
        // Without that ticket, or with an empty user id, the title stays empty.
        if (null != ticket && StringUtils.isNotEmpty(ticket.getUserId()))
        {
            touristUserId = ticket.getUserId();
            title = getString("R.string.youyun_tourist") + touristUserId;
        }
        String msg = getString("R.string.youyun_hint_tourist_upgrade");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The positive button carries the skip text and goes to TouristLoginDialogListener; the
        // negative one carries the upgrade-now text and goes to AccountUpgradeDialogListener.
        builder.setPositiveButton(getString("R.string.youyun_skip"), new TouristLoginDialogListener(this));
        builder.setNegativeButton(getString("R.string.youyun_upgrade_now"), new AccountUpgradeDialogListener(this));
        builder.show();
    }

    /**
     * Get user id input
     *
     * @return user id from input box
     */
    final String getUserIdInput()
    {
        // Returns "" rather than null when the box is missing.
        return (userIdEdit != null) ? userIdEdit.getText().toString() : "";
    }

    /**
     * Get region code input
     *
     * @return region code from label
     */
    final String getRegionCodeInput()
    {
        // Label text is returned only when the label exists, is not GONE and the setting is "0";
        // otherwise "". Because initRegionCodeLabel hides the label for "1", that value always
        // gives "", and a value other than "0" or "1" also gives "" even though the label is
        // shown.
        if ((regionCodeLabel != null) && (regionCodeLabel.getVisibility() != View.GONE)
                && YouYunConfigHelper.getAllowSndaAccount(mActivity.getOperationConfig().getAppPackageName(),
                        mActivity.getYouYunDbAdapter()).equals("0"))
        {
            return regionCodeLabel.getText().toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Enable or disable all controls
     *
     * @param isEnabled whether the controls are enabled
     */
    private void setControlsEnabled(boolean isEnabled)
    {
        // TicketLoginTask uses this to lock the whole page during its request, while
        // PasswordLoginTask toggles only the login button; views missing from the layout are
        // skipped.
        if (loginButton != null)
        {
            loginButton.setEnabled(isEnabled);
        }

        if (touristButton != null)
        {
            touristButton.setEnabled(isEnabled);
        }

        if (userIdEdit != null)
        {
            userIdEdit.setEnabled(isEnabled);
        }

        if (passwdEdit != null)
        {
            passwdEdit.setEnabled(isEnabled);
        }

        if (closeButton != null)
        {
            closeButton.setEnabled(isEnabled);
        }

        if (regionCodeLabel != null)
        {
            regionCodeLabel.setEnabled(isEnabled);
        }

        if (regionDropDownLabel != null)
        {
            regionDropDownLabel.setEnabled(isEnabled);
        }

        if (mobileLoginLink != null)
        {
            mobileLoginLink.setEnabled(isEnabled);
        }

        if (registerLink != null)
        {
            registerLink.setEnabled(isEnabled);
        }

        if (forgetPasswdLink != null)
        {
            forgetPasswdLink.setEnabled(isEnabled);
        }

        if (mHintIconImage != null)
        {
            mHintIconImage.setEnabled(isEnabled);
        }

        if (mHintTextView != null)
        {
            mHintTextView.setEnabled(isEnabled);
        }

        if (mHaveReadCheckBox != null)
        {
            mHaveReadCheckBox.setEnabled(isEnabled);
        }

        if (maskBgButton != null)
        {
            maskBgButton.setEnabled(isEnabled);
        }

        if (unmaskTextView != null)
        {
            unmaskTextView.setEnabled(isEnabled);
        }

        if (maskTextView != null)
        {
            maskTextView.setEnabled(isEnabled);
        }

        if (staticHintLabel != null)
        {
            staticHintLabel.setEnabled(isEnabled);
        }
    }

    /**
     * Go to mobile number login operation
     */
    final void goToMobileLogin()
    {
        // The current account and region carry over to the mobile login page; with no region label
        // the default "+86" is used, and with no account box an empty string.
        String curUserIdInput = "";
        String curRegionCodeInput = defaultRegionCode;

        if (userIdEdit != null)
        {
            curUserIdInput = userIdEdit.getText().toString();
        }

        if (regionCodeLabel != null)
        {
            curRegionCodeInput = regionCodeLabel.getText().toString();
        }

        // Start mobile number login operation
        new MobileLoginOperation(mActivity, curRegionCodeInput, curUserIdInput);
    }

    final void returnToMobileLogin()
    {
        // Pop before push: the entry on top is checked below for a saved mobile login, and pushing
        // first would put this page's own context there.
        OperationContext opContext = mOpContextManager.popOperationContext();

        // 得到当前账号输入框中的值
        String curUserIdInput = "";

        if (userIdEdit != null)
        {
            curUserIdInput = userIdEdit.getText().toString();
        }

        // Saves this page's account with an empty region on the stack.
        mOpContextManager.pushOperationContext(new OperationContext(mOperation, curUserIdInput, "", false));

        // A popped mobile login context restores that page's region and account; a null or
        // different context opens it blank.
        if ((opContext != null) && (opContext.getOperation() == OperationContext.OP_MOBILE_LOGIN))
        {
            new MobileLoginOperation(mActivity, opContext.getRegionCode(), opContext.getUserId());
        }
        else
        {
            new MobileLoginOperation(mActivity, "", "");
        }
    }

    /**
     * Async task calling login method
     */
    class PasswordLoginTask extends AsyncTask
    {

        /**
         * Request parameters from the caller, passed unchanged to YouYunAuthenManager.staticLogin.
         */
        Map params = null;

        public PasswordLoginTask(Map params)
        {
            this.params = params;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Only the login button is disabled, so the other controls stay usable;
            // sendShowMessage here pairs with sendCancelMessage in onLoginFinished.
            loginButton.setEnabled(false);
            mActivity.sendShowMessage();
        }

        @Override
        protected Object doInBackground(Object[] args)
        {
            // Runs on the AsyncTask worker thread; loginInBackground ignores its arguments and
            // builds the request from params.
            return loginInBackground((String[]) args);
        }

        protected YouYunAuthenResult loginInBackground(String... args)
        {
            OperationConfig config = mActivity.getOperationConfig();

            YouYunAuthenResult result = YouYunAuthenManager.staticLogin(params,
                    mActivity.getYouYunDbAdapter(), config.getIsDebug());

            return result;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the UI thread, so the result handling may touch views.
            onLoginFinished((YouYunAuthenResult) result);
        }

        protected void onLoginFinished(YouYunAuthenResult result)
        {
            // The cancel message and re-enabling come before handleLoginResult, which may open
            // another operation or show an error.
            mActivity.sendCancelMessage();
            loginButton.setEnabled(true);
            handleLoginResult(result);
        }

    }

    /*
     * Async task calling login method
     */
    class TicketLoginTask extends AsyncTask
    {

        /**
         * Stored ticket, or null when none was given; null makes loginInBackground call
         * dAccountRegLogin instead of dAccountLogin.
         */
        YouYunTicket ticket = null;

        public TicketLoginTask(YouYunTicket ticket)
        {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Locks every control, unlike PasswordLoginTask.
            setControlsEnabled(false);
            mActivity.sendShowMessage();
        }

        @Override
        protected Object doInBackground(Object[] args)
        {
            return loginInBackground((String[]) args);
        }

        protected YouYunAuthenResult loginInBackground(String... args)
        {
            OperationConfig config = mActivity.getOperationConfig();

            // App identity fields from the config plus the fixed version string; the ticket's user
            // id and sndaId are added only when a ticket exists.
            Map map = new HashMap();
            map.put("logId", config.getLogId());
            map.put("appId", config.getAppId());
            map.put("appKey", config.getAppKey());
            map.put("channelId", config.getChannelId());
            map.put("promoterId", config.getPromoterId());
            map.put("version", "1.3.1");

            YouYunAuthenResult result = null;

            if (ticket == null)
            {
                result = YouYunAuthenManager.dAccountRegLogin(map, mActivity.getYouYunDbAdapter(),
                        config.getIsDebug());
            }
            else
            {
                map.put("customerAcc", ticket.getUserId());
                map.put("sndaId", ticket.getSndaId());
                result = YouYunAuthenManager.dAccountLogin(map, mActivity.getYouYunDbAdapter(), config.getIsDebug());
            }

            // akGuid becomes "demoacc_" plus the returned sndaId, for example "demoacc_123" for
            // "123", or just "demoacc_" when none came back; ak is set to "demoAcc".
            String newSndaId = result.getDataParam("sndaId");
            result.putDataParam("akGuid", StringUtils.isNotEmpty(newSndaId) ? "demoacc_"
                    + newSndaId : "demoacc_");
            result.putDataParam("ak", "demoAcc");

            return result;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onLoginFinished((YouYunAuthenResult) result);
        }

        protected void onLoginFinished(YouYunAuthenResult result)
        {
            mActivity.sendCancelMessage();
            // Controls come back before handleTicketLoginResult, which may show an error message.
            setControlsEnabled(true);

            handleTicketLoginResult(result);
        }

    }

}

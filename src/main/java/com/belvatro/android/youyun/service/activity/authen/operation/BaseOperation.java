/*
 * Holds the state and helpers shared by the authentication screens: the activity, an int operation
 * code, the name of the layout last set, and the hint views used for messages. Resources are
 * looked up by name through YouYunResourceHelper, and setContentView applies the configured locale
 * before inflating so strings resolve in that language. Constructing any operation registers it as
 * the activity's current one, and one static OperationContextManager is shared by all operations
 * as a stack of steps to return to. Subclasses set mCurrentContent, call setContentView and then
 * initControls, which must assign the hint views for messages to appear.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import java.util.Locale;


public class BaseOperation {

	/**
	 * Static, so every operation instance and subclass pushes to and pops from the same stack.
	 */
	protected static OperationContextManager mOpContextManager = new OperationContextManager();

	protected BaseAuthenActivity mActivity = null;

	protected int mOperation = 0;

	protected String mCurrentContent = "";

	protected ImageView mHintIconImage;

	protected TextView mHintTextView;

	protected CheckBox mHaveReadCheckBox;

	protected LinearLayout mYouYunBgLayout;

	public BaseOperation(BaseAuthenActivity activity, int operation) {

		mActivity = activity;

		mOperation = operation;

		// Registers the new instance with the activity, so callers can construct an operation
		// without keeping a reference to it.
		activity.setOperation(this);
	}

	/**
	 * Returns false and changes nothing when there is no activity or the name is null or empty.
	 */
	public boolean setContentView(String contentView) {

		boolean isSuccessfully = false;

		if (mActivity != null && !StringUtils.isEmpty(contentView)) {

			// Applied before inflating, so the new views pick up strings for the configured
			// language.
			applyLocale();
			
			int layoutId = YouYunResourceHelper.getId(mActivity.getAppContext(),contentView);



			mActivity.setContentView(layoutId);


			isSuccessfully = true;
		}

		return isSuccessfully;
	}

	/**
	 * Re-inflates the remembered layout and binds controls again, since the old view references
	 * belong to the replaced hierarchy; initControls runs even when setContentView returned false.
	 */
	public boolean reloadContentView() {

		boolean isSuccessfully = false;

		isSuccessfully = setContentView(this.mCurrentContent);

		this.initControls();

		return isSuccessfully;
	}

	protected void initControls() {

		mYouYunBgLayout = (LinearLayout) this.findViewById("R.id.youyunBgLayout");

		if (mYouYunBgLayout != null) {

			OperationConfig config = mActivity.getOperationConfig();

			if(config != null) {
				
			// Only the exact value "1" turns on transparency.
			if (config.getIsBgTransparent().equals("1")) {

				// Worked example: a transparency of 30 gives 70 * 255 / 100 = 178 with integer
				// division; 0 gives 255 and 100 gives 0. Multiplying before dividing keeps the
				// fraction from being lost early.
				int transparency = config.getTransparency();

				// transparency is a percentage; alpha runs from 0 to 255
				int alpha = (100 - transparency) * 255 / 100;

				mYouYunBgLayout.getBackground().setAlpha(alpha);
			}
			}
		}
	}

	/**
	 * This and the resource getters below return null or 0 when there is no activity.
	 */
	public View findViewById(String itemName) {
		View view = null;

		if (mActivity != null) {
			Context context = mActivity.getAppContext();
			view = mActivity.findViewById(YouYunResourceHelper.getId(context, itemName));
		}

		return view;
	}

	public String getString(String itemName) {

		String value = null;

		if (mActivity != null) {
			Context context = mActivity.getAppContext();
			value = mActivity.getResources().getString(YouYunResourceHelper.getId(context, itemName));
		}

		return value;
	}

	public Drawable getDrawable(String itemName) {

		Drawable drawable = null;

		if (mActivity != null) {
			Context context = mActivity.getAppContext();
			drawable = mActivity.getResources().getDrawable(YouYunResourceHelper.getId(context, itemName));
		}

		return drawable;
	}

	public int getColor(String itemName) {

		int color = 0;

		if (mActivity != null) {
			Context context = mActivity.getAppContext();
			color = mActivity.getResources().getColor(YouYunResourceHelper.getId(context, itemName));
		}

		return color;
	}

	

	public String[] getArray(String itemName) {

		String[] arr = null;

		if (mActivity != null) {
			Context context = mActivity.getAppContext();
			arr = mActivity.getResources().getStringArray(YouYunResourceHelper.getId(context, itemName));
		}

		return arr;
	}

	public int getId(String itemName) {

		int id = 0;

		if (mActivity != null) {

			id = YouYunResourceHelper.getId(mActivity.getAppContext(), itemName);
		}

		return id;
	}


	
	/**
	 * Returns silently until a subclass has bound both hint views; a null message becomes the
	 * unknown-error text.
	 */
	public void showMessage(String msg) {

		if (mHintIconImage == null || mHintTextView == null) {

			return;
		}

		if (msg == null) {

			msg = this.getString("R.string.youyun_unkown_error");
		}

		mHintIconImage.setImageDrawable(this.getDrawable("R.drawable.youyun_error_icon"));
		mHintTextView.setText(msg);
		mHintTextView.setTextColor(this.getColor("R.color.youyun_orange"));
	}

	public void showErrorMessage(String msg) {

		if (mHintIconImage == null || mHintTextView == null) {

			return;
		}

		if (msg == null) {

			msg = this.getString("R.string.youyun_unkown_error");
		}
		// Under en_US every message, including server fail reasons, is replaced by the generic
		// failure string. No config or no locale keeps the message.
		if (mActivity.getOperationConfig() != null && "en_US".equals(mActivity.getOperationConfig().getLocale()))
			msg = this.getString("R.string.youyun_hint_operation_failed");
		mHintIconImage.setImageDrawable(this.getDrawable("R.drawable.youyun_error_icon"));
		mHintTextView.setText(msg);
		mHintTextView.setTextColor(this.getColor("R.color.youyun_orange"));
	}

	/**
	 * Color and icon are resource names resolved like the others, and the en_US override of the
	 * single-message form does not apply here.
	 */
	public void showErrorMessage(String msg, String msgColor, String msgIcon) {

		if (mHintIconImage == null || mHintTextView == null) {

			return;
		}

		if (msg == null) {

			msg = this.getString("R.string.youyun_unkown_error");
		}

		mHintIconImage.setImageDrawable(this.getDrawable(msgIcon));
		mHintTextView.setText(msg);
		mHintTextView.setTextColor(this.getColor(msgColor));
	}

	public static OperationContextManager getOperationContextManager() {

		return mOpContextManager;
	}

	private void applyLocale() {

		OperationConfig config = mActivity.getOperationConfig();

		if (config != null) {

			final Resources res = mActivity.getResources();
			final Configuration conf = res.getConfiguration();
			final DisplayMetrics dm = res.getDisplayMetrics();

			// Only en_US selects English; a null or any other locale falls back to simplified
			// Chinese.
			if (config.getLocale() != null && config.getLocale().equals("en_US")) {

				conf.locale = Locale.ENGLISH;

			} else {

				conf.locale = Locale.SIMPLIFIED_CHINESE;
			}

			// This changes the activity's Resources configuration, so later lookups through
			// getString and getDrawable use the new locale too.
			res.updateConfiguration(conf, dm);
		}
	}

	public int getOperationType() {

		return mOperation;
	}

	/**
	 * Default is a no-op for an incoming short message.
	 */
	public void onShortMsgReceived(String msg) {

	}

}

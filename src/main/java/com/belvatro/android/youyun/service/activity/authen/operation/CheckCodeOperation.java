/*
 * Shared base for the check-code screens. It binds the layout's views, wires the submit, back,
 * refetch and close buttons to listeners that receive this object, and downloads the check-code
 * image from mCheckCodeUrl into the image view. Subclasses set their layout, call initControls and
 * override the three hook methods, which do nothing here. The URL and guid fields are protected,
 * so a subclass can replace them and run DownloadTask again to show a new image.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckCodeOperation extends BaseOperation {
	
	private static final String TAG = CheckCodeOperation.class.getSimpleName();
	protected Button mGoBackBtn;
	protected Button mCloseBtn;
	
	protected Button mCheckCodeLoginButton;
	protected EditText mCheckCodeEdit;
	protected ImageView mCheckCodeImage;
	protected Button mRefetchButton;
	
	/**
	 * User id and region code of the current attempt; mCheckCodeGuid identifies the image at
	 * mCheckCodeUrl and is sent along with the typed code.
	 */
	protected String mUserId;
	protected String mRegionCode;
	protected String mCheckCodeUrl;
	protected String mCheckCodeGuid;
	
	public CheckCodeOperation(BaseAuthenActivity activity, int operation, 
			String regionCode, String userId, String checkCodeUrl, String checkCodeGuid){
		super(activity, operation);
		
		mUserId = userId;
		mRegionCode = regionCode;
		mCheckCodeUrl = checkCodeUrl;
		mCheckCodeGuid = checkCodeGuid;
	}
	
	@Override
	protected void initControls(){
		// Subclasses call setContentView before this, so these lookups run against their layout.
		mCheckCodeImage = (ImageView) findViewById("R.id.checkCodeImage");
		mCheckCodeEdit = (EditText) findViewById("R.id.checkCodeEdit");
		mCheckCodeLoginButton = (Button) findViewById("R.id.checkCodeLoginButton");
		mRefetchButton = (Button) findViewById("R.id.refetchButton");
		mGoBackBtn = (Button)findViewById("R.id.goBackBtn");
		mCloseBtn = (Button)findViewById("R.id.closeButton");
		
		// These hint and checkbox fields are inherited and are assigned here from the same layout.
		mHintIconImage = (ImageView) findViewById("R.id.hintIconImage");
		mHintTextView = (TextView) findViewById("R.id.hintTextView");
		mHaveReadCheckBox = (CheckBox) findViewById("R.id.haveReadCheckBox");
		
		applyBackground();
		setupLoginButton();
        setupGoBackButton();
        setupRefetchButton();
        setupCloseButton();
	}
	
	// sets the default background unless a transparent one is configured
	private void applyBackground() {
		OperationConfig operationConfig = mActivity.getOperationConfig();
		// The background stays transparent only when the config value is exactly "1"; with no
		// config the default background is applied.
		if (null == operationConfig || !operationConfig.getIsBgTransparent().equals("1")){
			LinearLayout container = (LinearLayout)findViewById("R.id.container");
			container.setBackgroundDrawable(getDrawable("R.drawable.youyun_new_bg"));
		}
    }
	
	private void setupLoginButton() {
		// Unlike the other buttons, this one is not null-checked, so the layout must contain
		// checkCodeLoginButton.
		mCheckCodeLoginButton.setOnClickListener(new CheckCodeSubmitListener(this));
	}
	
	private void setupGoBackButton() {
        if(mGoBackBtn!=null){
            mGoBackBtn.setOnClickListener(new CheckCodeBackListener(this));
        }
    }
	
	private void setupRefetchButton() {
		if(mRefetchButton != null){
			mRefetchButton.setOnClickListener(new CheckCodeResendListener(this));
			// The first image download starts here, so a layout without a refetch button loads no
			// image unless a subclass starts one.
			new DownloadTask().execute();
		}
    }
	
	private void setupCloseButton(){
		if(mCloseBtn != null){
			OperationConfig operationConfig = mActivity.getOperationConfig();
			// Only "0" hides the close button; no config, null or any other value shows it with its listener.
			if(operationConfig != null && operationConfig.getNeedCloseBtn()!= null && operationConfig.getNeedCloseBtn().equals("0")){
				mCloseBtn.setVisibility(View.GONE);
			}
			else{
				mCloseBtn.setOnClickListener(new CheckCodeCloseListener(this));
			}
		}
	}
	
	/*******Hook Methods********/
	protected void onSubmitCheckCode(){
		
	}
	
	protected void onGoBack(){
		
	}
	
	protected void onAuthenResult(YouYunAuthenResult result) {
		
	}
	
	/**
	 * Fetches the image in the background and shows it on the UI thread; the bitmap is kept in a
	 * field between the two steps.
	 */
	public class DownloadTask extends AsyncTask<String, Void, Integer> {
		private Bitmap mBitmap;
		
		protected DownloadTask(){
			
		}
		
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
        }
		
		@Override
        protected Integer doInBackground(String... params) {
			// Starts as the network-failure code; only a read that completes without an exception
			// sets it to 0.
			int ret = YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode();
			
			URL url;
            try {
            	url = new URL(mCheckCodeUrl);
            	
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and ret still becomes 0, so
                // the image view is then cleared.
                mBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                
                ret = 0;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } 
            
            return ret;
        }
		
		@Override
		protected void onPostExecute(Integer ret) {
			// Runs on the UI thread, so the image view can be updated here.
			if (ret == 0){
				mCheckCodeImage.setImageBitmap(mBitmap);
			}
		}
	}
}

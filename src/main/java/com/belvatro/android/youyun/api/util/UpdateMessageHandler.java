/*
 * Runs on the handler's thread and turns the numeric codes posted by VersionCheckTask into UI.
 * Codes 0 and 2 only close the progress dialog, and 4, 6 and 7 close it and show a failure toast.
 * Codes 1 and 5 read an UpgradeInfo from msg.obj, build a hint and a reason text from its title,
 * versions and size, and open an upgrade dialog. Code 3 makes the APK readable and installs it.
 * Any exception, such as a failed cast of msg.obj, is logged rather than thrown.
 */
package com.belvatro.android.youyun.api.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class UpdateMessageHandler extends Handler {
	final YouYunPackageHelper helper;
	
	UpdateMessageHandler(YouYunPackageHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void handleMessage(Message msg) {
        try {
        	Log.v(YouYunPackageHelper.TAG, "handleMessage: " + msg);
	        switch (msg.what) {
	        case 0:
	        	YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	            break;
	        case 1:
	        {
	        	String reason;
	 	        
	        	String title;  
	  	        
	  	        String currentVersion; 
				
				boolean forceInstall = false;
			
				// For code 1, msg.obj must be an UpgradeInfo; any other object fails this cast and
				// lands in the catch below.
				YouYunPackageHelper.UpgradeInfo upgradeInfo = (YouYunPackageHelper.UpgradeInfo) msg.obj;
	            
				title = upgradeInfo.getTitle();
				
				currentVersion = upgradeInfo.getCurrentVersion();
	  	        
	  	        String fileSize = upgradeInfo.getFileSize();
	  	        StringBuilder hint = new StringBuilder();
	  	        // The title selects the opening sentence of the hint. Only the first title also
	  	        // sets forceInstall, which is handed to the dialog.
	  	        if("G家基础服务".equalsIgnoreCase(title)) {
	      	    	hint.append("您正在登录示例平台，为了您的账号安全，请先");
	      	    	reason = "由于您未";
	      	    	forceInstall = true;
	      	    }
	  	        else if("支付宝快捷支付服务".equalsIgnoreCase(title)){
	  	        	hint.append("为了完成支付功能，您需要");
	  	        	reason = "由于您未";
	  	        }
	  	        else {
	  	        	hint.append("为了完整体验游戏功能，您需要");
	  	        	reason = "由于您未";
	  	        }
	  	        // A null current version means nothing is installed, so both texts use the install
	  	        // wording instead of the upgrade wording.
	  	        if(currentVersion == null) {
	  	        	hint.append("安装");
	  	        	reason += "安装";
	  	        }
	  	        else {
	  	        	hint.append("升级");
	  	  	        reason += "升级";
	  	        }
	  	        // For title T, version 2.1 and size 3MB, the hint ends with T, then "V2.1", then
	  	        // "（3MB）", then a full stop; when fileSize is null the bracketed size is left out.
	  	        hint.append(title).append("V").append(upgradeInfo.getVersion());
	  	        if(fileSize != null)
	            	hint.append("（").append(fileSize).append("）");
	  	        hint.append("。");
	  	        
	  	        reason += title + "V" + upgradeInfo.getVersion() + "，"
	  	            + "导致登录游戏失败，我们建议您：";
	  	        
	        	YouYunProcessDialogHelper.closeProgress(helper.progressDialog);

	  	        // Code 1 passes the whole UpgradeInfo, which carries the download URL, whereas
	  	        // code 5 passes only the local APK path to showUpgradeDialogForce.
	  	        helper.showUpgradeDialog(helper.context, upgradeInfo, "温馨提示", hint.toString(),
			                    "立即安装", "取消",forceInstall,reason,"继续安装","退出");
	        }
	            break;
	        case 2:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	            break;
	        case 3:
	        {
	        	String filename = ((YouYunPackageHelper.UpgradeInfo) msg.obj).getApkPath();

	      	    // Mode 644 makes the file readable by other users, so the system installer can
	      	    // open an APK that sits in this app's private storage.
	      	    YouYunPackageHelper.chmodFile("644", filename);
	      	    
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	            YouYunPackageHelper.installApk(helper.context, filename);

	        }
	            break;
	        case 4:
	        {
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
				Toast.makeText(helper.context, "下载失败", Toast.LENGTH_SHORT).show();

	        }
	            break;
	        case 5:
	        {
	  	        String title;   
				
	  	        
	  	        String apkPath;
	  	        boolean forceInstall = false;
				
			
				// Code 5 refers to an archive already copied from assets. VersionCheckTask always
				// sends it with a null current version, so its texts always use the install
				// wording.
				YouYunPackageHelper.UpgradeInfo upgradeInfo = (YouYunPackageHelper.UpgradeInfo) msg.obj;
	            
				title = upgradeInfo.getTitle();

					
				apkPath = upgradeInfo.getApkPath();
				YouYunPackageHelper.chmodFile("644", apkPath);
	  	        
	  	      String currentVersion = upgradeInfo.getCurrentVersion(); 
		        
		        String fileSize = upgradeInfo.getFileSize();
		        StringBuilder hint = new StringBuilder();
		        StringBuilder reason = new StringBuilder();
		        if("G家基础服务".equalsIgnoreCase(title)) {
		        	hint.append("您正在登录示例平台，为了您的账号安全，请先");
		        	reason.append("由于您未");
		      	    forceInstall = true;
		      	}
		        else if("支付宝快捷支付服务".equalsIgnoreCase(title)){
		          	hint.append("为了完成支付功能，您需要");
		          	reason.append("由于您未");
		        }
		        else {
		            hint.append("为了完整体验游戏功能，您需要");
		            reason.append("由于您未");
		        }
		        if(currentVersion == null) {
		          	hint.append("安装");
		          	reason.append("安装");
		        }
		        else {
		          	hint.append("升级");
		          	reason.append("升级");
		        }
		        hint.append(title).append("V").append(upgradeInfo.getVersion());
		        if(fileSize != null)
		          	hint.append("（").append(fileSize).append("）");
		        hint.append("。");
		        
		        reason.append(title).append("V").append(upgradeInfo.getVersion()).append("，").append("导致登录游戏失败，我们建议您：");
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	    		helper.showUpgradeDialogForce(helper.context, apkPath, "温馨提示",hint.toString(),
	                "立即安装", "取消",forceInstall,reason.toString(),"继续安装","退出");            
	            
	        }
	            break;
	        case 6:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
				Toast.makeText(helper.context, "检测失败", Toast.LENGTH_SHORT).show();
	        	break;
	        case 7:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
				// VersionCheckTask sends code 7 when no version info could be obtained at all, and
				// code 6 when an upgrade is needed but no download address came back.
				Toast.makeText(helper.context, "检测失败，请确认您是否联网。"	, Toast.LENGTH_SHORT).show();
	        	break;
	        default:
	            // ignore.
	            break;
	        }

        } catch (Exception e) {
            // Catching here keeps a bad message from propagating out of handleMessage.
            Log.e(YouYunPackageHelper.TAG, e.toString(), e);
        }
    }
	
}

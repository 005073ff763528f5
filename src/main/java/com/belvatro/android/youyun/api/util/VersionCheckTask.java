/*
 * Background job that finds the current version of a companion package and reports the outcome to
 * the helper's handler as a message code. If the package is installed it reads the installed
 * version name; otherwise it copies the named asset APK to the cache and reads the archive's
 * version. That version is checked through one of two helper lookups, chosen by package name. The
 * result selects code 7 (no info), 1 (upgrade with a URL), 6 (upgrade without a URL), 5 (install
 * the copied archive) or 0 (nothing to do).
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.UUID;

class VersionCheckTask implements Runnable {
	final YouYunPackageHelper helper;

	final Context context;
	final String packageName;
	final String apkName;
	final int environment;
	final String title;
	final boolean installed;
	
	VersionCheckTask(
			YouYunPackageHelper helper,
			final boolean installed,
			Context context,
			final String packageName,
			final String apkName,
			final int environment, 
			final String title) {

		this.helper = helper;
		this.installed = installed;
		this.context = context;
		this.packageName = packageName;
		this.apkName = apkName;
		this.environment = environment;
		this.title = title;
	}

	@Override
	public void run() {
	    String apkVersion = null;
	    String pkgVersion = null;
	    String apkPath = null;
	    if(installed) {
	    	pkgVersion = YouYunPackageHelper.getPackageVersionName(context, packageName);
	    	Log.d(YouYunPackageHelper.TAG, "getPackageVersion: " + pkgVersion);
	    } else { 
	    	apkPath = helper.copyAssetToCache(context, apkName);	
	    	Log.d(YouYunPackageHelper.TAG, "retrieveApkFromAssets: " + apkPath);
		    apkVersion = YouYunPackageHelper.getArchiveVersionName(context, apkPath);
		    Log.d(YouYunPackageHelper.TAG, "getApkVersion: " + apkVersion);
	    }
	    // Version of the installed package, or of the bundled archive when not installed
	    String version = installed ? pkgVersion : apkVersion;
	    // It stays null for any package name not matched below, which ends in code 7.
	    YouYunPackageHelper.VersionInfo versionInfo = null;
	    if("com.belvatro.android.youyun.service".equals(packageName)) {
    		// Every check sends a fresh random UUID with its dashes removed, a 32-character hex
    		// string, as the third argument.
    		versionInfo = YouYunPackageHelper.fetchVersionInfo(version, null, UUID.randomUUID().toString().replaceAll("-", ""), environment);
	    	Log.d(YouYunPackageHelper.TAG, "getYouYunVersion: " + versionInfo);
	    } else if("com.alipay.android.app".equals(packageName))  {	
	    	versionInfo = YouYunPackageHelper.alipayVersionInfo(version);
	    	Log.d(YouYunPackageHelper.TAG, "getAliayVersion: " + versionInfo);
	    } 
	    
	    Message message = null;
	    if (versionInfo  == null) {
	    	message = helper.handler.obtainMessage(7, null);
	        helper.handler.sendMessage(message);
        } else if (versionInfo.getNeedUpgrade() != 0) {   
        	String apkUrl = versionInfo.getAddress();
	        if (apkUrl != null) {
	        	// An installed package means no asset was copied, so the download target falls
	        	// back to the helper's cache package file; it remains null if that file is null.
	        	if (apkPath == null) {
					File file = YouYunPackageHelper.getCachePackage(context);
					if(file != null) {
						apkPath = file.getAbsolutePath();
					}
	        	}
	        	// pkgVersion is null when the package is not installed, and UpdateMessageHandler
	        	// then uses the install wording instead of the upgrade wording.
	        	message = helper.handler.obtainMessage(1, helper.new UpgradeInfo(title, pkgVersion, versionInfo.getVersion(), apkPath, apkUrl, versionInfo.getFileSize()));
	            helper.handler.sendMessage(message);
	        } else {
		    	message = helper.handler.obtainMessage(6, null);
		        helper.handler.sendMessage(message);
	        } 
		} else {                      
		    // If it was installed from assets, install it. 
			if(apkPath != null) {
		    	// No upgrade is needed but a copy came from assets, which means the package is not
		    	// installed, so code 5 installs the local copy under its archive version.
		    	message = helper.handler.obtainMessage(5, helper.new UpgradeInfo(title, null, apkVersion,apkPath, null, null));
		        helper.handler.sendMessage(message);
		    } else {
		    	// The installed package is already current, so code 0 only closes the progress
		    	// dialog.
		    	message = helper.handler.obtainMessage(0, null);
		        helper.handler.sendMessage(message);
		    }
        } 
	}

}

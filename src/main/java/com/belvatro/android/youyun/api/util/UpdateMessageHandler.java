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
	  	        
	  	        String cur_version; 
				
				boolean flag = false;
			
				YouYunPackageHelper.UpgradeInfo uinfo = (YouYunPackageHelper.UpgradeInfo) msg.obj;
	            
				title = uinfo.getTitle();
				
				cur_version = uinfo.getCurrentVersion();
	  	        
	  	        String fs = uinfo.getFileSize();
	  	        StringBuilder hint = new StringBuilder();
	  	        if("G家基础服务".equalsIgnoreCase(title)) {
	      	    	hint.append("您正在登录示例平台，为了您的账号安全，请先");
	      	    	reason = "由于您未";
	      	    	flag = true;
	      	    }
	  	        else if("支付宝快捷支付服务".equalsIgnoreCase(title)){
	  	        	hint.append("为了完成支付功能，您需要");
	  	        	reason = "由于您未";
	  	        }
	  	        else {
	  	        	hint.append("为了完整体验游戏功能，您需要");
	  	        	reason = "由于您未";
	  	        }
	  	        if(cur_version == null) {
	  	        	hint.append("安装");
	  	        	reason += "安装";
	  	        }
	  	        else {
	  	        	hint.append("升级");
	  	  	        reason += "升级";
	  	        }
	  	        hint.append(title).append("V").append(uinfo.getVersion());
	  	        if(fs != null)
	            	hint.append("（").append(fs).append("）");
	  	        hint.append("。");
	  	        
	  	        reason += title + "V" + uinfo.getVersion() + "，"
	  	            + "导致登录游戏失败，我们建议您：";
	  	        
	        	YouYunProcessDialogHelper.closeProgress(helper.progressDialog);

	  	        helper.showUpgradeDialog(helper.context, uinfo, "温馨提示", hint.toString(),
			                    "立即安装", "取消",flag,reason,"继续安装","退出");
	        }
	            break;
	        case 2:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	            break;
	        case 3:
	        {
	        	String filename = ((YouYunPackageHelper.UpgradeInfo) msg.obj).getApkPath();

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
	  	        String settitle;   
				
	  	        
	  	        String app_f;
	  	        boolean force_install = false;
				
			
				YouYunPackageHelper.UpgradeInfo uinfo2 = (YouYunPackageHelper.UpgradeInfo) msg.obj;
	            
				settitle = uinfo2.getTitle();

					
				app_f = uinfo2.getApkPath();
				YouYunPackageHelper.chmodFile("644", app_f);
	  	        
	  	      String cur_version2 = uinfo2.getCurrentVersion(); 
		        
		        String fs2 = uinfo2.getFileSize();
		        StringBuilder hint2 = new StringBuilder();
		        StringBuilder stringBuilder2 = new StringBuilder();
		        if("G家基础服务".equalsIgnoreCase(settitle)) {
		        	hint2.append("您正在登录示例平台，为了您的账号安全，请先");
		        	stringBuilder2.append("由于您未");
		      	    force_install = true;
		      	}
		        else if("支付宝快捷支付服务".equalsIgnoreCase(settitle)){
		          	hint2.append("为了完成支付功能，您需要");
		          	stringBuilder2.append("由于您未");
		        }
		        else {
		            hint2.append("为了完整体验游戏功能，您需要");
		            stringBuilder2.append("由于您未");
		        }
		        if(cur_version2 == null) {
		          	hint2.append("安装");
		          	stringBuilder2.append("安装");
		        }
		        else {
		          	hint2.append("升级");
		          	stringBuilder2.append("升级");
		        }
		        hint2.append(settitle).append("V").append(uinfo2.getVersion());
		        if(fs2 != null)
		          	hint2.append("（").append(fs2).append("）");
		        hint2.append("。");
		        
		        stringBuilder2.append(settitle).append("V").append(uinfo2.getVersion()).append("，").append("导致登录游戏失败，我们建议您：");
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
	    		helper.showUpgradeDialogForce(helper.context, app_f, "温馨提示",hint2.toString(),
	                "立即安装", "取消",force_install,stringBuilder2.toString(),"继续安装","退出");            
	            
	        }
	            break;
	        case 6:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
				Toast.makeText(helper.context, "检测失败", Toast.LENGTH_SHORT).show();
	        	break;
	        case 7:
	    		YouYunProcessDialogHelper.closeProgress(helper.progressDialog);
				Toast.makeText(helper.context, "检测失败，请确认您是否联网。"	, Toast.LENGTH_SHORT).show();
	        	break;
	        default:
	            // ignore.
	            break;
	        }

        } catch (Exception e) {
            Log.e(YouYunPackageHelper.TAG, e.toString(), e);
        }
    }
	
}

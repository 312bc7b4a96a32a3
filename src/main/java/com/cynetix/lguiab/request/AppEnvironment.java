/*
 * Checks that each permission listed in ServerConfig.PERMISSIONS is granted to the running
 * package, and returns that package's name.
 */
package com.cynetix.lguiab.request;

import android.content.Context;
import android.content.pm.PackageManager;
import com.cynetix.lguiab.config.ServerConfig;

public class  AppEnvironment{
	/**
	 * 어플리케이션 Manifest.xml 에 선언된 android-permision 설정 검증 함수
	 */
	public static boolean checkRequiredPermissions(Context ctx){
        boolean bResult = true;
        for(int i=0;i<ServerConfig.PERMISSIONS.length;i++){
            if(ctx.getPackageManager().checkPermission(ServerConfig.PERMISSIONS[i], ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED ){
            	// The loop keeps going after a miss so that each absent permission gets logged,
            	// not just the first; an empty list returns true.
            	bResult = false;
            	Logger.logInfo(ServerConfig.PERMISSIONS[i]+" permission does not exist in manifest.");
            }
        }
        return bResult;
	}
	
	/**
	 * 어플리케이션 패키지명 얻어오기
	 */
	public static String getAppPackageName(Context ctx){
        return ctx.getPackageName();
	}
}

/*
 * Describes one app installed on the device: its package, label, version name and code, and
 * signature. It also holds the icon as both a Drawable and a Bitmap, the APK path, the size as
 * text and whether the app is on the SD card. It is a plain mutable holder, filled by a
 * constructor and setters, and it has a debug string.
 */
package com.veldania.appbible.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInstalled {  
	  
    private String packageName;  
    private String appName;  
    private String versionName;  
    private int versionCode;  
    /**
     * The Drawable icon and the Bitmap in bmp are set separately, and nothing keeps the two in
     * step.
     */
    private Drawable appicon;  
    private boolean isInSD;  
    private String apkPath;
	private Bitmap bmp;  
    /**
     * Size is kept as ready-made text, not as a number, so it cannot be compared or summed
     * directly.
     */
    private String size;
    private String signature;
    
    /**
     * Leaves every field at its default: null references, a version code of 0 and false for
     * isInSD.
     */
    public AppInstalled() {  
    	  
    } 
    
    /**
     * apkPath, icon, bitmap, size and isInSD are left for the setters.
     */
    public AppInstalled(String packageName, String appName,  
            String versionName, int versionCode, String signature) {  
        super();  
        this.packageName = packageName;  
        this.appName = appName;  
        this.versionName = versionName;  
        this.versionCode = versionCode;  
        this.signature = signature;  
    }  
  
    public String getApkPath() {  
        return apkPath;  
    }  
  
    public String getAppName() {  
        return appName;  
    }  
  
    public Drawable getAppicon() {  
        return appicon;  
    }
    
    public Bitmap getBmp() {  
        return bmp;  
    }  
  
    public String getPackageName() {  
        return packageName;  
    }  
  
    public String getSignature() {
    	return signature;
	}

    public String getSize() {  
        return size;  
    }  
  
    public int getVersionCode() {  
        return versionCode;  
    }  
  
    public String getVersionName() {  
        return versionName;  
    }  
  
    public boolean isInSD() {  
        return isInSD;  
    }  
  
    public void setApkPath(String apkPath) {  
        this.apkPath = apkPath;  
    }  
  
    public void setAppName(String appName) {  
        this.appName = appName;  
    }  
  
    public void setAppicon(Drawable appicon) {  
        this.appicon = appicon;  
    }  
  
    public void setInSD(boolean isInSD) {  
        this.isInSD = isInSD;  
    }  
  
    public void setPackageName(String packageName) {  
        this.packageName = packageName;  
    }  
  
    public void setSignature(String signature) {
		this.signature = signature;
	}  
    
    public void setSize(String size) {  
        this.size = size;  
    }  
  
    public void setVersionCode(int versionCode) {  
        this.versionCode = versionCode;  
    }  
  
    public void setVersionName(String versionName) {  
        this.versionName = versionName;  
    }  
  
    @Override  
    public String toString() {  
        // The label reads AppMgr, and the output leaves out apkPath, signature and the bitmap.
        return "AppMgr [appicon=" + appicon + ", packname=" + packageName  
                + ", appname=" + appName + ", versionName=" + versionName  
                + ", versionCode=" + versionCode + ", isInSD=" + isInSD  
                + ", size=" + size + "]";  
    }  
    
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}	
}

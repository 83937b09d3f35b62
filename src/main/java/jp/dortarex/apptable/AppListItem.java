/*
 * Plain data holder for one app entry: icon bitmap and its URL, name, description and link.
 */
package jp.dortarex.apptable;

import android.graphics.Bitmap;

public class AppListItem {
    public Bitmap iconImage;
    	
	// url
	public String iconUrl;
	
	// アプリ名
	public String appName;
	
	// 説明文
	public String description;
	
	// 遷移URL
	public String url;
}

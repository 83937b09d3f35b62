/*
 * Turns each AppListItem into a list row, filling one image view and two text views from the
 * item's fields.
 */
package jp.dortarex.apptable;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.fenmevel.odeburun.R;

public class AppListItemAdapter extends ArrayAdapter<AppListItem> {
	private LayoutInflater _inflater;
	
	private static final String TAG = "AppListItemAdapter";
	
	public AppListItemAdapter(Context context, int rid, List<AppListItem> objects) {
		super(context, rid, objects);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListItem item = getItem(position);
		
		// A new row is inflated on every call and convertView is not reused; with a null parent
		// the layout root's own layout params are not applied.
		View view = _inflater.inflate(R.layout.app_list_item, null);
		
        // アイコン画像
        ImageView iconView = (ImageView) view.findViewById(R.id.applist_icon);
        // When the icon was never loaded, only a log line is written, and the null bitmap passed
        // below leaves the image view empty.
        if(item.iconImage == null)
        {
        	// nullならデフォルトでダミー画像を入れる
        	Log.i(TAG, "AppListItemAdapter ダミー画像を表示");
        }
        iconView.setImageBitmap(item.iconImage);

		// アプリ名
        TextView nameView = (TextView) view.findViewById(R.id.applist_name);
        nameView.setText(item.appName);
		
        // 説明文
        TextView descriptionView = (TextView) view.findViewById(R.id.applist_description);
        descriptionView.setText(item.description);
        
		return view;
	}

}

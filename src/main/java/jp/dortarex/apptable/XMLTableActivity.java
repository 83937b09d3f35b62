/*
 * Shows a spinner, fetches an app list XML over HTTP on a background thread, and displays it as a
 * clickable list. onCreate starts the thread. run waits briefly and calls xmlLoad, which
 * pull-parses the response into AppListItems, loads each icon, and posts the filled adapter to the
 * handler. handlerFunc runs on the main thread, where it attaches the adapter through showAppList
 * and dismisses the spinner. Each caught loading error posts a message that only dismisses the
 * spinner. waitDialog doubles as a shared flag: once onDestroy nulls it, a late completion message
 * no longer touches the views.
 */
package jp.dortarex.apptable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.fenmevel.odeburun.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLTableActivity extends Activity implements Runnable {
	private static final int HANDLER_XML_LOAD_COMPLETE = 1 ;
	private static final int HANDLER_SPINNER_CLOSE = 2 ;
	private static final String TAG = "XMLTableActivity";

	private ProgressDialog waitDialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and messages from the loader thread are handled where views may be changed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			handlerFunc(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_main);
		
		Log.i(TAG, "XMLTableActivity START-----------------------");
		Log.i(TAG, "----------------------------------------------");
		Log.i(TAG, "----------------------------------------------");
		Log.i(TAG, "----------------------------------------------");
		
		// スピナー表示
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading...");
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.show(); // スピナー表示開始
		
		// スレッド開始
		Thread thread = new Thread( this ) ;
		thread.start() ;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the dialog makes handlerFunc skip showing the list if loading finishes after the
		// activity is gone.
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void run(){
		try {
			// An interrupt during this pause skips xmlLoad, so no message is sent and the spinner
			// stays open.
			Thread.sleep( 500 ) ; // スレッドスリープ
			xmlLoad();
		}
		catch( InterruptedException e ){
			e.printStackTrace();
		}
	}
	
	public void handlerFunc(Message msg)
	{
		// A completion message that arrives after onDestroy fails this test and, having code 1,
		// also misses the branch below, so it is dropped.
		if(msg.what == HANDLER_XML_LOAD_COMPLETE && waitDialog != null)
		{
			// xml読み込み完了時処理
			
			// アプリリスト表示処理
			showAppList((AppListItemAdapter) msg.obj);
			
			// ダイアログクローズ
			waitDialog.dismiss(); 
			waitDialog = null;
		}
		else if(msg.what == HANDLER_SPINNER_CLOSE)
		{
			// なんらかのエラーで中断時
			if(waitDialog != null)
			{
				// ダイアログクローズ
				waitDialog.dismiss(); 
				waitDialog = null;
			}
		}
	}
	
	private void showAppList(AppListItemAdapter adapter)
    {
		ListView listview = (ListView)findViewById(R.id.listView1);
		
		// フッターの追加
		// [レイアウト  ▶︎ View ▶︎ リソース ▶︎ Resources ▶︎ ComponentTree ▶︎ layout ▶︎ app_list_footer ]
		LayoutInflater inflater = getLayoutInflater();
		View footer_view = inflater.inflate(R.layout.app_list_footer, null);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set; passing true makes its taps reach the click
		// listener.
		listview.addFooterView(footer_view, null, true);
		
		// 一覧表示
        listview.setAdapter(adapter);
        
        // クリック処理
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				
				// Footer taps are recognised by the clicked view's id, so this branch runs only if
				// the footer layout's root carries R.id.Footer.
				if(v.getId() == R.id.Footer)
				{
					// footerをクリックした場合
					GameFeatAppController.show(XMLTableActivity.this);
				}
				else
				{
					ListView listview = (ListView) parent;
					// getItemAtPosition goes through the ListView, which accounts for the footer,
					// and the item's url is then opened with an ACTION_VIEW intent.
					AppListItem item = (AppListItem) listview.getItemAtPosition(position);
				
					// URLをIntentに渡してブラウザ呼び出し
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
					startActivity(intent);					
				}
			}
		});
    }

    private void xmlLoad() 
    {
    	// 言語判定する
    	String xmlURL;
    	// Only a language code of exactly ja selects the Japanese list; every other language gets
    	// the English one.
    	Locale locale = this.getResources().getConfiguration().locale;
    	
    	//URLセット
    	if(locale.getLanguage().equals("ja"))
    	{
    		xmlURL = "http://apps.example/more_apps/applist_android_jp.xml";
    	}
    	else
    	{
    		xmlURL = "http://apps.example/more_apps/applist_android_en.xml";
    	}
    	
    	HttpClient client = new DefaultHttpClient();
    	HttpGet httpGet = new HttpGet(); //読み込みにgetを使う

    	try {
    		httpGet.setURI(new URI(xmlURL));
			HttpResponse res = client.execute(httpGet);
			InputStream in = res.getEntity().getContent();
			
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in,"UTF-8");
		
			// リストビュー生成
			AppListItemAdapter adapter = new AppListItemAdapter(this, R.layout.app_list_item, new ArrayList<AppListItem>());
			
			// The adapter built above is filled on this background thread and is attached to no
			// ListView until the handler receives it.
			AppListItem item=null;
			int event = xmlPullParser.getEventType();
			Log.i(TAG, "XMLTableActivity xml start -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");
			// Depth 1 is the root, depth 2 one app element and depth 3 its fields. For example,
			// <apps><app><name>A</name></app></apps> starts an item at app, sets appName to A, and
			// adds the item when app closes.
			while(event != XmlPullParser.END_DOCUMENT)
			{
				int depth;
				String key;
				String val;
				switch(event)
				{
				  case XmlPullParser.START_TAG:
				      //tag開始時の処理
					  depth = xmlPullParser.getDepth();
					  key = xmlPullParser.getName();
					  
					  if(depth == 2)
					  {
						  // アイテム作成
						  item = new AppListItem();
					  }
					  else if(depth == 3)
					  {
						    // nextText reads the field's text and leaves the parser on that
						    // field's end tag, so the next() below steps past it and the END_TAG
						    // case only meets depth 2 and 1 ends. A field holding child elements
						    // throws XmlPullParserException. Field names other than the four below
						    // are read and ignored.
						    val = xmlPullParser.nextText();
						  
							if(key.equals("name")){
								item.appName = val;
							}
						  else if(key.equals("description")){
							  item.description = val;
						  } 
						  else if(key.equals("url")){
							  	item.url = val;
						  } 
						  else if(key.equals("icon")){
							  item.iconUrl = val;
							  // The icon is downloaded at once on this thread, so each icon adds a
							  // blocking request before parsing continues.
							  _loadIconImage(item);
						  } 
					  }
				      break;
				  case XmlPullParser.END_TAG:
					  //tag終了時の処理
					  depth = xmlPullParser.getDepth();
					  if(depth == 2)
					  {
						  // On an END_TAG, getDepth equals that of the matching start tag, so the
						  // item is added when its app element closes; fields that never appeared
						  // stay null.
						  adapter.add(item);
					  }
				      break;
				}
				
				// 次のタグへ
				event=xmlPullParser.next();
			}
			
			Log.i(TAG, "XMLTableActivity xml parse complete -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");

			// アプリリスト表示
			Message message = new Message();
			message.what = HANDLER_XML_LOAD_COMPLETE;
			message.obj = adapter;
	        handler.sendMessage( message ) ;
		} 
		catch (URISyntaxException e) {
			// Each caught failure only logs and sends the spinner-close code, leaving the screen
			// without a list.
			e.printStackTrace();
			Log.i(TAG, "XMLTableActivity URISyntaxException -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");
			handler.sendEmptyMessage(HANDLER_SPINNER_CLOSE);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i(TAG, "XMLTableActivity ClientProtocolException -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");
			handler.sendEmptyMessage(HANDLER_SPINNER_CLOSE);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "XMLTableActivity IOException -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");
			handler.sendEmptyMessage(HANDLER_SPINNER_CLOSE);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.i(TAG, "XMLTableActivity XmlPullParserException -----------------------");
			Log.i(TAG, "----------------------------------------------");
			Log.i(TAG, "----------------------------------------------");
			handler.sendEmptyMessage(HANDLER_SPINNER_CLOSE);
		}
		finally{
			client.getConnectionManager().shutdown(); //解放
		}
    }
    
    private void _loadIconImage(AppListItem item)
    {
    	// Download failures of any kind are caught and logged, leaving iconImage null so the row
    	// shows an empty icon.
    	if(item.iconImage == null)
		{
			//アイコン画像のURLから画像をロード
			URL url;
			InputStream is;
			try {
				url = new URL(item.iconUrl);
				is = url.openStream();
				item.iconImage = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				System.out.println(e);
				Log.i(TAG, "XMLTableActivity 画像読み込めない--------------------------");
				Log.i(TAG, "XMLTableActivity " + e);
			}
		}
    	
    }
}

/*
 * Weather screen. It finds the user's city through the shared location client, fetches that city's
 * forecast as XML on a background thread, and shows city, temperature, climate and wind. Flow: the
 * location callback starts GetForecastThread. parseForecast then fills forecast and
 * resultForecast. A handler message finally shows the values or one of the error dialogs. Refresh
 * restarts the whole chain. Share prepends the shown weather line to texts taken from the
 * launching intent's extras.
 */
package com.selrelio.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.NetworkTool;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrelio.app.Application;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

/**
 * 天气预报：定位所在城市，从服务器获取该城市的天气预报并显示，可刷新、分享
 */
public class ScrollTabMainActivity extends Activity implements View.OnClickListener {

	/**
	 * Handler message codes; each one first hides the progress bar.
	 */
	private static final int GET_FORECAST_SUCCESS = 1;
	private static final int GET_FORECAST_FAIL = 2;
	private static final int LOCATION_FAIL = 3;

	private TextView title_city_name;
	private TextView temperature;
	private TextView climate;
	private TextView wind;
	private ProgressBar title_update_progress;

	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	private String cityName;
	/**
	 * Code from the last fetch: 0 is success, -13 means no data for the city, and -99 means an
	 * exception occurred or no ReturnCode element was present.
	 */
	private int resultForecast;
	// City、Temperature、Climate、Wind
	private String[] forecast = new String[4];

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			title_update_progress.setVisibility(View.GONE);
			switch (msg.what) {
			case GET_FORECAST_SUCCESS:
				title_city_name.setText(forecast[0]);
				temperature.setText(forecast[1]);
				climate.setText(forecast[2]);
				wind.setText(forecast[3]);
				break;
			case GET_FORECAST_FAIL:
				//-13:没有该城市的天气
				if (resultForecast == -13) {
					CommonUtil.showInfoDialog(ScrollTabMainActivity.this, getString(R.string.biz_plugin_weather_no_data_tip));
				} else {
					CommonUtil.showInfoDialog(ScrollTabMainActivity.this, getString(R.string.base_load_err));
				}
				break;
			case LOCATION_FAIL:
				CommonUtil.showInfoDialog(ScrollTabMainActivity.this, getString(R.string.biz_plugin_weather_ip_query_failed));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll_tab_main);
		title_city_name = (TextView) findViewById(R.id.title_city_name);
		temperature = (TextView) findViewById(R.id.temperature);
		climate = (TextView) findViewById(R.id.climate);
		wind = (TextView) findViewById(R.id.wind);
		title_update_progress = (ProgressBar) findViewById(R.id.title_update_progress);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_update_btn).setOnClickListener(this);
		findViewById(R.id.title_share).setOnClickListener(this);

		mLocationClient = Application.getInstance().getLocationClient();
		//注册监听函数
		mLocationListener = new BDLocationListener() {
			public void onReceiveLocation(BDLocation bdLocation) {
				//监听注册在全局的定位客户端上，已关闭的页面不再处理
				if (isFinishing()) {
					return;
				}
				// Stopping after the first fix means each refresh yields one location and one
				// fetch.
				mLocationClient.stop();
				// A null location, a null city and an empty city all count as a location failure.
				if (bdLocation == null || bdLocation.getCity() == null || "".equals(bdLocation.getCity())) {
					handler.sendEmptyMessage(LOCATION_FAIL);
				} else {
					cityName = bdLocation.getCity();
					new GetForecastThread().start();
				}
			}

			public void onReceivePoi(BDLocation bdLocation) {
			}
		};
		mLocationClient.registerLocationListener(mLocationListener);
		locationCity();
	}

	@Override
	protected void onDestroy() {
		// The client is app-wide and outlives this activity, so the listener must be removed here.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	private void locationCity() {
		title_update_progress.setVisibility(View.VISIBLE);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_update_btn:
			locationCity();
			break;
		case R.id.title_share:
			share();
			break;
		default:
			break;
		}
	}

	//分享：天气预报放在分享内容之前
	private void share() {
		Bundle bun = getIntent().getExtras();
		// Joined with single spaces in the order city, climate, temperature, wind, which differs
		// from the field order of forecast.
		String weather = title_city_name.getText() + " " + climate.getText() + " " + temperature.getText() + " " + wind.getText();
		// The activity must be started with extras holding subject, body and bodyWx.
		CommonUtil.shareUseFilter(this, bun.getString("subject"), weather + "\n" + bun.getString("body"),
				weather + "\n" + bun.getString("bodyWx"));
	}

	/**
	 * 获取所在城市的天气预报
	 */
	public class GetForecastThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection urlConn = null;
			try {
				// The city is URL-encoded as UTF-8, so non-ASCII names are sent as percent
				// escapes.
				String strUrl = "http://weather.example/Weather/GetForecast.ashx?City=" + URLEncoder.encode(cityName, "utf-8");
				urlConn = NetworkTool.getContentStream(strUrl);
				resultForecast = parseForecast(urlConn.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
				// Network, XML and number-format failures all become -99 and so show the generic
				// load-error dialog.
				resultForecast = -99;
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
			// Only 0 counts as success; every other code goes to the failure branch.
			handler.sendEmptyMessage(resultForecast == 0 ? GET_FORECAST_SUCCESS : GET_FORECAST_FAIL);
		}
	}

	/**
	 * 解析天气预报，返回ReturnCode
	 */
	private int parseForecast(InputStream inStream) throws Exception {
		// Stays -99 if the document has no ReturnCode element.
		int returnCode = -99;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String xmlFlag = pullParser.getName();
				if ("ReturnCode".equals(xmlFlag)) {
					// A non-numeric ReturnCode throws NumberFormatException, which the thread
					// turns into -99.
					returnCode = Integer.parseInt(pullParser.nextText());
				} else if ("City".equals(xmlFlag)) {
					// Entries are overwritten only for tags present, so a missing tag keeps the
					// previous fetch's value.
					forecast[0] = pullParser.nextText();
				} else if ("Temperature".equals(xmlFlag)) {
					forecast[1] = pullParser.nextText();
				} else if ("Climate".equals(xmlFlag)) {
					forecast[2] = pullParser.nextText();
				} else if ("Wind".equals(xmlFlag)) {
					forecast[3] = pullParser.nextText();
				}
			}
			eventType = pullParser.next();
		}
		// Closed only on normal completion; if parsing throws, this is skipped and the thread's
		// finally disconnects the connection.
		inStream.close();
		return returnCode;
	}
}

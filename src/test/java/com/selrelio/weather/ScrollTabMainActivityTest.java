/*
 * Checks the weather screen against the test server through helpers inherited from ShopTestCase.
 * The forecast for the located city is shown, refreshed with a second request, shared with one
 * text per target and closed by the back button. An unknown city and a failed location each show
 * their own message. Destroying the screen has to leave the application's shared LocationClient
 * with no listener.
 */
package com.selrelio.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import cn.dornerix.android.e3544062.ShopTestCase;

import com.baidu.location.LocationClient;
import com.selrelio.app.Application;

public class ScrollTabMainActivityTest extends ShopTestCase {

	private ScrollTabMainActivity openWeatherIn(String city) throws Exception {
		locateIn(city);
		// as MainActivity.showWeather starts it
		return launch(new Intent(RuntimeEnvironment.getApplication(), ScrollTabMainActivity.class)
				.putExtra("subject", "东瑞商城 天气预报").putExtra("body", "东瑞商城 天气预报\nAPK")
				.putExtra("bodyWx", "东瑞商城 天气预报\nMARKET"));
	}

	@Test
	public void forecastOfTheLocatedCityIsShownRefreshedAndShared() throws Exception {
		addShareTargets();
		final ScrollTabMainActivity weather = openWeatherIn("上海市");
		waitFor(() -> "6℃~12℃".equals(text(weather, R.id.temperature)));
		assertEquals("上海", text(weather, R.id.title_city_name));
		assertEquals("多云转小雨", text(weather, R.id.climate));
		assertEquals("东南风2级", text(weather, R.id.wind));
		// The request carries the located name with its 市 suffix, while the title shows the name
		// without it.
		assertEquals("上海市", server.requests("/Weather/GetForecast.ashx").get(0).get("City"));

		click(weather.findViewById(R.id.title_update_btn));
		waitFor(() -> server.requests("/Weather/GetForecast.ashx").size() == 2);

		click(weather.findViewById(R.id.title_share));
		Map<String, String> shared = sharedTexts(shadowOf(weather).getNextStartedActivity());
		// Each target gets the forecast line, a newline and then the extra meant for it: body for
		// the mail target and bodyWx for the other.
		assertEquals("上海 多云转小雨 6℃~12℃ 东南风2级\n东瑞商城 天气预报\nAPK", shared.get("com.example.mail"));
		assertEquals("上海 多云转小雨 6℃~12℃ 东南风2级\n东瑞商城 天气预报\nMARKET", shared.get("com.tencent.mm"));

		click(weather.findViewById(R.id.title_back));
		assertTrue(weather.isFinishing());
	}

	@Test
	public void unknownCityAndFailedLocationAreReported() throws Exception {
		openWeatherIn("拉萨市");
		waitFor(() -> "暂无该城市的天气数据".equals(infoMessage()));

		// located, but no city known for the place
		openWeatherIn(null);
		waitFor(() -> "定位失败，无法获取所在城市".equals(infoMessage()));
	}

	@Test
	public void closedScreenLeavesNoListenerOnTheAppsLocationClient() throws Exception {
		locateIn("上海市");
		// Started without the share extras, since only the location listener is checked here.
		final ActivityController<ScrollTabMainActivity> screen = Robolectric.buildActivity(ScrollTabMainActivity.class).setup();
		waitFor(() -> "6℃~12℃".equals(text(screen.get(), R.id.temperature)));
		screen.pause().stop().destroy();
		// listeners is a private field of LocationClient with no getter, so it is read by
		// reflection.
		Field listeners = LocationClient.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertTrue(((List<?>) listeners.get(Application.getInstance().getLocationClient())).isEmpty());
	}
}

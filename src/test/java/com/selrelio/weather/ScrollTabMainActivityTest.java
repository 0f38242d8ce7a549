package com.selrelio.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import cn.dornerix.android.e3544062.ShopTestCase;

@Config(shadows = ScrollTabMainActivityTest.CityGeocoder.class)
public class ScrollTabMainActivityTest extends ShopTestCase {

	/** Robolectric's ShadowGeocoder keeps its answer per instance; the location stand-in makes a new Geocoder each time. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			return Collections.singletonList(address);
		}
	}

	private ScrollTabMainActivity openWeatherIn(String city) throws Exception {
		CityGeocoder.city = city;
		Context app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// as MainActivity.showWeather starts it
		return launch(new Intent(app, ScrollTabMainActivity.class).putExtra("subject", "东瑞商城 天气预报")
				.putExtra("body", "东瑞商城 天气预报\nAPK").putExtra("bodyWx", "东瑞商城 天气预报\nMARKET"));
	}

	@Test
	public void forecastOfTheLocatedCityIsShownRefreshedAndShared() throws Exception {
		addShareTarget();
		final ScrollTabMainActivity weather = openWeatherIn("上海市");
		waitFor(() -> "6℃~12℃".equals(text(weather, R.id.temperature)));
		assertEquals("上海", text(weather, R.id.title_city_name));
		assertEquals("多云转小雨", text(weather, R.id.climate));
		assertEquals("东南风2级", text(weather, R.id.wind));
		assertEquals("上海市", server.requests("/Weather/GetForecast.ashx").get(0).get("City"));

		click(weather.findViewById(R.id.title_update_btn));
		waitFor(() -> server.requests("/Weather/GetForecast.ashx").size() == 2);

		click(weather.findViewById(R.id.title_share));
		assertEquals("上海 多云转小雨 6℃~12℃ 东南风2级\n东瑞商城 天气预报\nAPK", sharedText(weather));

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
}

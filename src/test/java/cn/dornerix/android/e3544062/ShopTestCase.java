package cn.dornerix.android.e3544062;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.uc.netapi.LoginThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.baidu.location.LocationClient;
import com.selrelio.app.Application;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop server stand-in, reached through the JVM's proxy
 * properties as the app's HttpURLConnection traffic is.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		MainActivity.isFirst = true;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		// the double-click guard's last tap is static and outlives a test while the fake clock restarts: start clear of it
		ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", -1000L);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Restarts the server stand-in on its seed data as edited, through the data file that shop.data names. */
	protected void restartServer(UnaryOperator<String> edit) throws Exception {
		String data = new String(Files.readAllBytes(Paths.get(ShopServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
		Path file = Files.createTempFile("shop-data", ".xml");
		Files.write(file, edit.apply(data).getBytes(StandardCharsets.UTF_8));
		server.stop();
		System.setProperty("shop.data", file.toString());
		try {
			server = ShopServer.start(0);
		} finally {
			System.clearProperty("shop.data");
			Files.delete(file);
		}
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Idles the main looper until the condition holds, while the app's own threads run. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Clicks a dialog's button, as a user would, and lets its handler run. */
	protected void clickButton(Dialog dialog, int which) {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that {@code from} started last, launched. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started");
		}
		return launch(intent);
	}

	/** Logs in through the app's LoginThread, as LoginActivity does, and keeps the user. */
	protected User login(String userName, String password) {
		final Object[] result = new Object[1];
		LoginThread loginT = new LoginThread();
		loginT.settListener(new NetApiThread.NetApiThreadListener() {
			public void onNetApiStart() {
			}

			public void onNetApiSuccess(String threadKey, Object success) {
				result[0] = success;
			}

			public void onNetApiFail(String threadKey, int failCode) {
				fail("login failed: " + failCode);
			}
		});
		loginT.setUserName(userName);
		loginT.setUserPWD(password);
		loginT.setToken(Application.getInstance().getmToken());
		loginT.setMachineId("test-device");
		loginT.run();
		User user = (User) result[0];
		Application.getInstance().setmLoginUser(user);
		return user;
	}

	/** The text of the message that CommonUtil.showInfoDialog or showCompleteInfoDialog shows last. */
	protected String infoMessage() {
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		TextView msg = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg_info_dialog);
		return msg == null ? null : msg.getText().toString();
	}

	/** Taps a view as a user would, a second after the last tap (CommonUtil.isFastDoubleClick ignores quicker ones). */
	protected void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Installs two apps that take shared text: WeChat and a mail app. */
	protected void addShareTargets() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String pkg : new String[] { "com.tencent.mm", "com.example.mail" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Share";
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
	}

	/** The text each app of a share chooser gets, by package. */
	protected Map<String, String> sharedTexts(Intent chooser) {
		Map<String, String> texts = new HashMap<String, String>();
		List<Intent> targets = new ArrayList<Intent>();
		targets.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
		for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			targets.add((Intent) p);
		}
		for (Intent target : targets) {
			texts.put(target.getComponent().getPackageName(), target.getStringExtra(Intent.EXTRA_TEXT));
		}
		return texts;
	}

	/** Puts the device in a city: its last known location, and the city Geocoder gives for it. */
	protected void locateIn(String city) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		ShadowGeocoder shadow = Shadow.extract(geocoder.get(com.selrelio.app.Application.getInstance().getLocationClient()));
		shadow.setFromLocation(Collections.singletonList(address));
	}
}

package cn.dornerix.android.e3544062;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.uc.netapi.LoginThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.ebdoor.w.uc.bean.User;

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
		// a device has an ANDROID_ID, which MachineInfo sends as MpIMEI when there is no IMEI
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
	}

	@After
	public void stopServer() {
		server.stop();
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

	/** Installs an app that takes ACTION_SEND text, so that CommonUtil.shareUseFilter has a target. */
	protected void addShareTarget() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.share";
		info.activityInfo.name = "com.example.share.SendActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** The text the share chooser that {@code from} started last hands to the share target. */
	protected String sharedText(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			fail("no share chooser started");
		}
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

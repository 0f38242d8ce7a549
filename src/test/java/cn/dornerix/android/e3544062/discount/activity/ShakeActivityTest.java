/*
 * Tests the shake lottery screen with a fake accelerometer that is registered on the shadow
 * SensorManager before each test. move sends readings that alternate between 20 and 0 on the x
 * axis, each after waiting just over half a second. shakeUntilTheEgg uses move to reach the egg.
 * The tests then check the server's draw, leaving and returning, the login prompt and the screens
 * behind the more menu, replacing the server's random source where a fixed prize is needed.
 */
package cn.dornerix.android.e3544062.discount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.discount.view.PullDownView;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;

public class ShakeActivityTest extends ShopTestCase {

	/**
	 * The application's sensor manager; its shadow holds the registered listeners and delivers the
	 * fake readings to them.
	 */
	private SensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Number of readings sent so far in this test; its parity picks the next x value.
	 */
	private int events;

	@Before
	public void accelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added to the shadow manager so the screen can find one and register
		// the listener that sendSensorEventToListeners reaches.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	/**
	 * Moves the phone by 20 from its last reading: ShakeListener takes readings at least 500 ms apart and counts a
	 * shake above a speed of 200 (20 in 510 ms), not after a pause of 1.5 s.
	 */
	private void move() throws Exception {
		Thread.sleep(510);
		// Even counts give 20 and odd counts give 0, so readings run 20, 0, 20, 0 and each step
		// changes x by exactly 20.
		float x = events++ % 2 == 0 ? 20 : 0;
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build());
	}

	private ShakeActivity openShake() throws Exception {
		ShakeActivity shake = launch(new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class));
		// Waits for the screen's opening prompt, which the tests take as the point where shaking
		// can start.
		waitFor(() -> "摇一摇手机，赢取好礼！".equals(text(shake, R.id.shake_msg)));
		return shake;
	}

	/** A first reading and one shake: shake again; after the pause a first reading and three more shakes: the egg. */
	private void shakeUntilTheEgg(ShakeActivity shake) throws Exception {
		move();
		move();
		waitFor(() -> "再用力摇一摇！".equals(text(shake, R.id.shake_msg)));
		// One shake before the prompt plus the three shakes here make the four shakes the test
		// names count.
		for (int i = 0; i < 4; i++) {
			move();
		}
		waitFor(() -> shake.findViewById(R.id.award_start).getVisibility() == View.VISIBLE);
		assertEquals("砸开金蛋，看看您的奖品吧！", text(shake, R.id.shake_msg));
	}

	@Test
	public void shakeFourTimesThenTheEggGivesTheServersDraw() throws Exception {
		login("zhangsan", "123456");
		// nextDouble hands out the draws in order, one per opened egg. The test opens exactly two
		// eggs, so the index stays within the array.
		server.setRandom(new Random() {
			private final double[] draws = { 0.1, 0.9 }; // 咖啡券 (0.05 .. 0.25), then no prize
			private int i;

			public double nextDouble() {
				return draws[i++];
			}
		});
		ShakeActivity shake = openShake();

		shakeUntilTheEgg(shake);
		click(shake.findViewById(R.id.award_start));
		waitFor(() -> shake.findViewById(R.id.award_content).getVisibility() == View.VISIBLE);
		assertEquals("咖啡券", text(shake, R.id.msg_gift_content));
		// The win request must carry the lottery activity id, 31 here.
		assertEquals("31", server.requests("/Sns/Lottery/WinLotteryAward.ashx").get(0).get("ActivityPKId"));

		// Shake again resets the screen, so the same sequence reaches a second egg, which receives
		// the 0.9 draw.
		click(shake.findViewById(R.id.btn_shake_again));
		shakeUntilTheEgg(shake);
		click(shake.findViewById(R.id.award_start));
		waitFor(() -> shake.findViewById(R.id.award_content_no).getVisibility() == View.VISIBLE);
		// Without a prize, the no-prize panel is shown and the prize panel stays hidden.
		assertEquals(View.GONE, shake.findViewById(R.id.award_content).getVisibility());
	}

	@Test
	public void theShakeStopsWhileTheScreenIsLeftAndGoesOnOnReturn() throws Exception {
		login("zhangsan", "123456");
		// The controller is kept so the test can drive pause, stop, restart and resume itself.
		ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity shake = controller.get();
		waitFor(() -> "摇一摇手机，赢取好礼！".equals(text(shake, R.id.shake_msg)));

		// Leaving the screen must unregister the shake listener, so no readings reach it while it
		// is hidden.
		controller.pause().stop(); // Home
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.restart().resume();
		// A full shake sequence after the restart proves the listener was registered again on
		// resume.
		shakeUntilTheEgg(shake);
	}

	@Test
	public void shakeWithoutLoginPromptsToLogIn() throws Exception {
		ShakeActivity shake = launch(new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class));
		assertEquals(View.VISIBLE, shake.findViewById(R.id.no_login_msg).getVisibility());
		// Without a login, the more button is disabled as well as the login message shown.
		assertFalse(shake.findViewById(R.id.btn_more).isEnabled());

		click(shake.findViewById(R.id.no_login_msg_2));
		Intent login = shadowOf(shake).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Flag 3 is what this screen passes to LoginActivity; the coupon screen passes 4.
		assertEquals(3, login.getIntExtra("flag", 0));
	}

	@Test
	public void theLotteryActivitysDetail() throws Exception {
		login("zhangsan", "123456");
		ShakeActivity shake = openShake();

		click(shake.findViewById(R.id.btn_more));
		Dialog menu = ShadowDialog.getLatestDialog();
		// The more button opens a dialog whose detail row leads to the lottery's detail screen.
		click(menu.findViewById(R.id.btn_detail));
		AwardDetailActivity detail = next(shake);
		waitFor(() -> "春季摇一摇".equals(text(detail, R.id.txt_award_datail_title)));

		assertEquals("2014年01月01日 00点00分", text(detail, R.id.start_date));
		// Prizes are listed one per line, each as name, colon and description.
		assertEquals("双人晚餐：两人套餐一份\n咖啡券：免费咖啡一杯\n钥匙扣：纪念钥匙扣", text(detail, R.id.gift));
		assertEquals("前台，示例路1号", text(detail, R.id.address));
	}

	@Test
	public void myAwardRecordsByPage() throws Exception {
		login("zhangsan", "123456");
		ShakeActivity shake = openShake();

		click(shake.findViewById(R.id.btn_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_record));
		AwardRecordActivity records = next(shake);
		ListView list = ((PullDownView) records.findViewById(R.id.record_view)).getListView();
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 3);
		// One scroll past the three rows of page 1 asks for page 2. The recorded requests must
		// show page numbers 1 then 2.
		list.scrollListBy(2000);
		waitFor(() -> server.requests("/Sns/Lottery/GetLotteryAwardWinList.ashx").size() == 2);

		assertEquals(Arrays.asList("1", "2"), Arrays.asList(
				server.requests("/Sns/Lottery/GetLotteryAwardWinList.ashx").get(0).get("PageNo"),
				server.requests("/Sns/Lottery/GetLotteryAwardWinList.ashx").get(1).get("PageNo")));
		// Position 0 holds the newest record, which is unclaimed and shows its code and prize.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("未领取", text(newest, R.id.title_status));
		assertEquals("70003", text(newest, R.id.txt_code));
		assertEquals("咖啡券", text(newest, R.id.txt_gift));
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

/*
 * Runs a lottery screen where a logged-in user shakes the phone to win a prize. onCreate, or
 * onResume after a login trip, starts a thread that fetches the current lottery activity. Its
 * callbacks store a return code in resultNetApi and post messages to handler, which updates the
 * views on the UI thread. A successful fetch starts ShakeListener; each detected shake schedules a
 * delayed message, and the fourth one stops the sensor and shows an egg. Tapping the egg requests
 * a draw through a second thread, and dealWinResult shows its result, while flag records whether
 * shaking is live, finished or paused for login.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.discount.AwardAct;
import cn.dornerix.android.e3544062.discount.netapi.GetCurrentLotteryActivityThread;
import cn.dornerix.android.e3544062.discount.netapi.WinLotteryAwardThread;
import cn.dornerix.android.e3544062.discount.view.GIFView;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class ShakeActivity extends Activity implements ShakeListener.ShakeLsn,
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	private GIFView gif_shake;
	private ImageView shake_start, award_start, award_end, no_login;
	private Context context;

	/**
	 * Created lazily by init(true) and reused after that; it stays null until a current-activity
	 * fetch succeeds, so the lifecycle and click code checks it before use.
	 */
	private ShakeListener listener = null;
	/**
	 * Values used here: 0 means shaking is live, 1 means the fourth shake stopped the sensor, 3
	 * means the login screen was opened; onResume restarts the sensor only when it is 0.
	 */
	private int flag = 0;
	private AlertDialog popDialog;
	private TextView shake_msg, no_shake_msg, msg_gift_content, no_login_msg_2;
	private Button return_shake, btn_more, btn_shake_again;

	private static final int SHAKE_AGAIN = 1;
	private static final int SHAKE_END = 2;
	private static final int EGG_SCROLL_DELAY = 3;
	private static final int GET_CUR_ACT_S = 4;
	private static final int GET_CUR_ACT_OK = 5;
	private static final int GET_CUR_ACT_FAIL = 6;
	private static final int GET_WIN_ACT_OK = 7;
	private static final int GET_WIN_ACT_FAIL = 8;
	private User mLoginUser;
	/**
	 * Written on the network callback thread and read when handler processes the matching message;
	 * it holds 0 on success, otherwise the failure code.
	 */
	private int resultNetApi;
	/**
	 * Set by a successful current-activity fetch and sent with the draw request; while it is null
	 * the progress bar may appear and the popup's detail entry is disabled.
	 */
	private String curActivityPKId;
	private RelativeLayout award_content, award_content_no;
	private LinearLayout no_login_msg;
	private ProgressBar progressBar;
	private AwardAct winAward;

	private Application mApplication;

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.GONE);
		// Returning from the login screen opened through no_login_msg_2: the user is reloaded and,
		// if now logged in, the activity is fetched again; otherwise the login prompt stays and
		// the menu button remains disabled.
		if (flag == 3) {
			flag = 0;
			mLoginUser = mApplication.getmLoginUser();
			if (mLoginUser != null) {
				no_login.setVisibility(View.GONE);
				no_login_msg.setVisibility(View.GONE);
				btn_more.setEnabled(true);
				GetCurrentLotteryActivityThread getCurActT = new GetCurrentLotteryActivityThread();
				getCurActT.settListener(this);
				getCurActT.start();
			} else {
				no_login.setVisibility(View.VISIBLE);
				no_login_msg.setVisibility(View.VISIBLE);
				btn_more.setEnabled(false);
			}
		}
		// After a login return flag is 0 again, so a listener created by an earlier init is
		// restarted even while the new fetch is still running.
		if (listener != null && flag == 0) {
			listener.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener != null)
			listener.stop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		context = this;
		gif_shake = (GIFView) findViewById(R.id.gif_shake);
		shake_msg = (TextView) findViewById(R.id.shake_msg);
		no_shake_msg = (TextView) findViewById(R.id.no_shake_msg);
		msg_gift_content = (TextView) findViewById(R.id.msg_gift_content);
		no_login_msg_2 = (TextView) findViewById(R.id.no_login_msg_2);
		shake_start = (ImageView) findViewById(R.id.shake_start);
		award_start = (ImageView) findViewById(R.id.award_start);
		award_end = (ImageView) findViewById(R.id.award_end);
		no_login = (ImageView) findViewById(R.id.no_login);
		return_shake = (Button) findViewById(R.id.return_shake);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_shake_again = (Button) findViewById(R.id.btn_shake_again);
		award_content = (RelativeLayout) findViewById(R.id.award_content);
		award_content_no = (RelativeLayout) findViewById(R.id.award_content_no);
		no_login_msg = (LinearLayout) findViewById(R.id.no_login_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_shake);

		return_shake.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		award_start.setOnClickListener(this);
		btn_shake_again.setOnClickListener(this);
		no_login_msg_2.setOnClickListener(this);

		// Without a logged-in user no fetch happens, so init is never called and the shake
		// listener is not created.
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		if (mLoginUser != null) {
			GetCurrentLotteryActivityThread getCurActT = new GetCurrentLotteryActivityThread();
			getCurActT.settListener(this);
			getCurActT.start();
		} else {
			no_login.setVisibility(View.VISIBLE);
			no_login_msg.setVisibility(View.VISIBLE);
			btn_more.setEnabled(false);
		}
	}

	/**
	 * Created with the activity on the UI thread, so the timer thread and the network threads
	 * reach the views only by posting these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHAKE_AGAIN:
				gif_shake.setVisibility(View.GONE);
				shake_start.setVisibility(View.VISIBLE);
				award_start.setVisibility(View.GONE);
				award_end.setVisibility(View.GONE);
				shake_msg.setText(R.string.msg_shake_again);
				break;
			case SHAKE_END:
				gif_shake.setVisibility(View.GONE);
				shake_start.setVisibility(View.INVISIBLE);
				award_start.setVisibility(View.VISIBLE);
				award_end.setVisibility(View.GONE);
				shake_msg.setText(R.string.msg_shake_end);
				// Stopping the sensor and setting flag to 1 keeps onResume from restarting shaking
				// until init(true) runs again.
				if (listener != null) {
					listener.stop();
					flag = 1;
				}

				break;
			case EGG_SCROLL_DELAY:
				// send request
				WinLotteryAwardThread winAwardT = new WinLotteryAwardThread();
				// The draw reuses this activity as its listener, so its callbacks also arrive in
				// onNetApiStart, onNetApiSuccess and onNetApiFail, where the key tells the two
				// requests apart.
				winAwardT.settListener(ShakeActivity.this);
				winAwardT.setActivityPKId(curActivityPKId);
				winAwardT.setmLoginUser(mLoginUser);
				winAwardT.setMpIMEI(MachineInfo.getImei(context));
				winAwardT.start();
				break;
			case GET_CUR_ACT_S:
				// Both threads report their start here; once an activity id is known the spinner
				// stays hidden for the draw request, so taps are not blocked during it.
				if (!(progressBar.getVisibility() == View.VISIBLE)
						&& curActivityPKId == null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			// Success and failure take the same path because resultNetApi already holds 0 or the
			// failure code.
			case GET_CUR_ACT_OK:
				dealResult(resultNetApi);
				progressBar.setVisibility(View.GONE);
				break;
			case GET_CUR_ACT_FAIL:
				dealResult(resultNetApi);
				progressBar.setVisibility(View.GONE);
				break;
			case GET_WIN_ACT_OK:
				dealWinResult(resultNetApi);
				progressBar.setVisibility(View.GONE);
				break;
			case GET_WIN_ACT_FAIL:
				dealWinResult(resultNetApi);
				progressBar.setVisibility(View.GONE);
				break;

			}
		}
	};

	// 初始化默认状态
	private void init(boolean hasAct) {

		// Resets the waiting state. With an activity it shows the shake prompt, creates the
		// listener once and starts it, which also resets its shake count to 0. Without an activity
		// it shows the no-activity message. In both cases the egg, the result panels and the
		// shake-again button are hidden.
		gif_shake.setVisibility(View.GONE);
		if (hasAct) {
			shake_start.setVisibility(View.VISIBLE);
			shake_msg.setVisibility(View.VISIBLE);
			shake_msg.setText(R.string.msg_shake_start);
			no_shake_msg.setVisibility(View.GONE);
			if (listener == null) {
				listener = new ShakeListener(this);
				listener.setLsn(this);
			}
			listener.start();
			flag = 0;
		} else {
			shake_start.setVisibility(View.GONE);
			shake_msg.setVisibility(View.GONE);
			no_shake_msg.setVisibility(View.VISIBLE);
			no_shake_msg.setText(R.string.msg_shake_no);
		}
		award_start.setVisibility(View.GONE);
		award_end.setVisibility(View.GONE);
		award_content.setVisibility(View.GONE);
		award_content_no.setVisibility(View.GONE);
		btn_shake_again.setVisibility(View.GONE);
	}

	// 处理中奖结果
	private void dealWinResult(int rst) {
		// Runs for both draw outcomes: the opened-egg image and the shake-again button always
		// appear, and the switch adds a dialog, the prize panel or award_content_no.
		gif_shake.setVisibility(View.GONE);
		shake_start.setVisibility(View.INVISIBLE);
		award_start.setVisibility(View.GONE);
		award_end.setVisibility(View.VISIBLE);
		btn_shake_again.setVisibility(View.VISIBLE);
		shake_msg.setVisibility(View.GONE);
		switch (rst) {
		case -12:
			// 很抱歉，当前商店还未开业。
			CommonUtil.showInfoDialog(this,
					getString(R.string.shop_close_error_msg));
			break;
		case -11:
			// 请输入合法的会员外码。
			CommonUtil.showInfoDialog(this,
					getString(R.string.memberpkid_error_msg));
			break;
		case -13:
			// 用户不存在。
			CommonUtil.showInfoDialog(this,
					getString(R.string.user_notexist_msg));
			break;
		case -99:
			// 系统错误
			CommonUtil.showInfoDialog(this,
					getString(R.string.system_error_msg));
			break;
		// winAward comes from onNetApiSuccess, which assigns it only when the returned object is
		// non-null.
		case 0:// 中奖
			award_content.setVisibility(View.VISIBLE);
			msg_gift_content.setText(winAward.getAwardName());
			break;

		case -19:
			award_content_no.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only code 0 counts as having an activity; every other code, including those without a
	 * dialog, ends in init(false).
	 */
	private void dealResult(int rst) {
		boolean hasAct = false;
		switch (rst) {
		case -12:
			// 很抱歉，当前商店还未开业。
			CommonUtil.showInfoDialog(this,
					getString(R.string.shop_close_error_msg));
			break;
		case -11:
			// 请输入合法的会员外码。
			CommonUtil.showInfoDialog(this,
					getString(R.string.memberpkid_error_msg));
			break;
		case -99:
			// 系统错误
			CommonUtil.showInfoDialog(this,
					getString(R.string.system_error_msg));
			break;
		case 0:// 系统返回成功代码
			hasAct = true;
			break;
		default:
			break;
		}
		init(hasAct);
	}

	/**
	 * Waits 1.5 seconds on a timer thread, then posts one message. A cnt of 100 marks the egg tap
	 * and starts the draw, 4 or more ends shaking, and smaller counts return to the shake prompt;
	 * for example, the third shake posts SHAKE_AGAIN and the fourth posts SHAKE_END. Each call
	 * makes its own Timer, which cancels itself after firing.
	 */
	private void exitWait3Second(final int cnt) {
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				if (cnt == 100) { // 摇奖
					ShakeActivity.this.handler.sendEmptyMessage(EGG_SCROLL_DELAY);
				} else if (cnt >= 4) {// 关闭抖动
					ShakeActivity.this.handler.sendEmptyMessage(SHAKE_END);
				} else {
					ShakeActivity.this.handler.sendEmptyMessage(SHAKE_AGAIN);
				}
				tExit.cancel();
			}
		}, 1500L);
	}

	/**
	 * Called by ShakeListener for each detected shake with the running count; it shows the shaking
	 * animation and dismisses any open popup.
	 */
	@Override
	public void shaking(int cnt) {
		gif_shake.setImgBackGround(R.drawable.shakeing);
		gif_shake.setVisibility(View.VISIBLE);
		shake_start.setVisibility(View.INVISIBLE);
		award_start.setVisibility(View.GONE);
		award_end.setVisibility(View.GONE);
		exitWait3Second(cnt);
		if (popDialog != null)
			popDialog.dismiss();
	}

	/**
	 * The fixed count 100 makes exitWait3Second send EGG_SCROLL_DELAY, which starts the draw after
	 * the animation delay.
	 */
	private void clickEgg() {
		gif_shake.setImgBackGround(R.drawable.eggclicking);
		gif_shake.setVisibility(View.VISIBLE);
		shake_start.setVisibility(View.INVISIBLE);
		award_start.setVisibility(View.GONE);
		award_end.setVisibility(View.GONE);
		shake_msg.setVisibility(View.GONE);
		exitWait3Second(100);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored when CommonUtil reports a fast repeat or while the progress bar shows a
		// fetch in progress.
		if (!CommonUtil.isFastDoubleClick()
				&& !(progressBar.getVisibility() == View.VISIBLE)) {
			switch (v.getId()) {
			case R.id.return_shake:
				if (listener != null)
					listener.stop();
				finish();
				break;
			case R.id.no_login_msg_2:
				// Flag 3 is passed to the login screen and kept here, so onResume reloads the user
				// on return.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", 3);
				startActivity(intent);
				flag = 3;
				break;
			case R.id.btn_shake_again:
				// Goes straight back to listening with the count reset; the activity id from the
				// earlier fetch is reused.
				init(true);
				break;
			case R.id.award_start:
				clickEgg();
				break;
			case R.id.btn_more:
				showPopupDialogAward();
				break;
			case R.id.btn_record:
				if (listener != null)
					listener.stop();
				record();
				break;
			case R.id.btn_detail:
				if (listener != null)
					listener.stop();
				detail();
				break;
			}
		}
	}

	// 功能：跳至活动详情
	private void detail() {
		// Dismisses the popup stored by showPopupDialogAward, so popDialog must already be set
		// when this runs; record below relies on it in the same way.
		Intent intent = new Intent(this, AwardDetailActivity.class);
		intent.putExtra("ActivityPKId", curActivityPKId);
		startActivity(intent);
		popDialog.dismiss();
	}

	// 功能：跳至中奖记录
	private void record() {
		Intent intent = new Intent(this, AwardRecordActivity.class);
		startActivity(intent);
		popDialog.dismiss();
	}

	/**
	 * Anchors the menu dialog at the top right with no dimming, lp.y half the button height plus
	 * 13 dp and lp.x 8 dp; popDialog keeps it so shaking, detail and record can dismiss it.
	 */
	private void showPopupDialogAward() {

		PopupDialogAward popupDialog = new PopupDialogAward(
				ShakeActivity.this, R.style.dialog);
		popDialog = popupDialog;
		popupDialog.setCanceledOnTouchOutside(true);
		Window window = popupDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		int location[] = new int[2];
		btn_more.getLocationInWindow(location);
		lp.y = btn_more.getHeight() / 2
				+ CommonUtil.dip2px(ShakeActivity.this, 13.0F);
		lp.x = CommonUtil.dip2px(ShakeActivity.this, 8.0F);
		lp.dimAmount = 0.0F;
		// The detail entry is enabled only once an activity id has been fetched.
		if (curActivityPKId == null) {
			popupDialog.setCanDetail(false);
		} else {
			popupDialog.setCanDetail(true);
		}
		popupDialog.show();
	}

	/**
	 * Back stops the sensor and finishes the screen; returning false leaves the event otherwise
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null)
				listener.stop();
			finish();
		}
		return false;
	}

	/**
	 * Shared by both request threads; the handler decides whether the spinner appears.
	 */
	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(GET_CUR_ACT_S);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		resultNetApi = 0;
		if ("GetCurrentLotteryActivity".equals(tKey)) {
			if (obj != null) {
				curActivityPKId = ((AwardAct) obj).getActivityPKId();
			}
			handler.sendEmptyMessage(GET_CUR_ACT_OK);
		} else if ("WinLotteryAward".equals(tKey)) {
			if (obj != null) {
				winAward = (AwardAct) obj;
			}
			handler.sendEmptyMessage(GET_WIN_ACT_OK);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Stores the failure code for dealResult or dealWinResult before posting; keys that match
		// neither request are ignored.
		resultNetApi = returnCode;
		if ("GetCurrentLotteryActivity".equals(tKey)) {
			handler.sendEmptyMessage(GET_CUR_ACT_FAIL);
		} else if ("WinLotteryAward".equals(tKey)) {
			handler.sendEmptyMessage(GET_WIN_ACT_FAIL);
		}

	}

}

/*
 * Shows the logged-in user's profile and lets the user edit it, change the avatar or log out. Text
 * fields are edited in SaveNameActivity, and the returned value is written straight into the view
 * and the shared User without a server call here. Sex changes, avatar uploads and logout go
 * through worker threads whose listener callbacks only record state (netApiResult, photoUrl) and
 * post a message to the Handler. The Handler then runs dealNetApiResult, which uses dealFlag,
 * intVkey, strNewValue and photo to decide what to update. While the progress bar is visible,
 * clicks are ignored, so one network request's state is not overwritten by another.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.LogoutThread;
import cn.dornerix.android.e3544062.uc.netapi.ModifyMemberInfoThread;
import cn.dornerix.android.e3544062.uc.netapi.ModifyMemberPhotoThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.android.e3544062.util.ImageDispose;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

import java.io.File;

/**
 * 
 * 账户信息
 * 
 */
public class AccountMemberActivity extends Activity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	private SharePreferenceUtil mSpUtil;
	private Application mApplication;
	private User mLoginUser;

	private ImageView img_photo;
	private TextView txt_my_name;
	private TextView txt_name;
	private TextView txt_male;
	private TextView txt_tel;
	private TextView txt_mail_box;
	private TextView txt_job;
	private TextView txt_org;
	private TextView txt_nick_name;
	private TextView txt_address;
	private TextView txt_post_code;

	private Button btn_exit_login;
	private Button btn_home;
	private Button return_account;

	private RelativeLayout layout_photo;
	private RelativeLayout layout_nick_name;
	private RelativeLayout layout_my_account;
	private RelativeLayout layout_name;
	private RelativeLayout layout_male;
	private RelativeLayout layout_tel;
	private RelativeLayout layout_mail_box;
	private RelativeLayout layout_job;
	private RelativeLayout layout_org;
	private RelativeLayout layout_address;
	private RelativeLayout layout_post_code;

	private AlertDialog popDialog;

	private ProgressBar progressBar;

	private Context context;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them. The camera and
	 * gallery codes lead to the crop request, whose result leads to the upload.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int RENAME_REQUEST_CODE = 3;

	/**
	 * Message codes the network callbacks post to handler, so view work happens in handleMessage
	 * rather than in the callback.
	 */
	private static final int NET_API_START = 4;
	private static final int NET_API_SUCCESS = 5;
	private static final int NET_API_FAIL = 6;

	/**
	 * The camera writes the full-size shot to this name in the external storage root, and
	 * onActivityResult opens the same path to crop it.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * Saved by changeSex and read back by dealNetApiResult once the server confirms; the rename
	 * result path also overwrites them.
	 */
	private String strNewValue;
	private int intVkey;

	// dealFlag :0:退出登录处理 1：变更头像 2：修改其他个人资料
	private int dealFlag;

	/**
	 * Set to 0 by onNetApiSuccess or to the return code by onNetApiFail; handleMessage passes it
	 * to dealNetApiResult.
	 */
	private int netApiResult;

	/**
	 * The job is stored as an index string into this array, e.g. job "2" is shown as strJobs[2].
	 */
	private String[] strJobs;

	// 修改头像用
	Bitmap photo;
	/**
	 * New avatar address from the photo upload's success callback, copied into the User only when
	 * the upload result is 0.
	 */
	private String photoUrl;

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the spinner and refreshes the account name each time the screen returns to the
		// front.
		progressBar.setVisibility(View.GONE);
		txt_my_name.setText(mLoginUser.getUserName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_member);
		
		context = this;
		strJobs = getResources().getStringArray(R.array.jobs);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		btn_home = (Button) findViewById(R.id.btn_home);
		return_account = (Button) findViewById(R.id.return_account);

		layout_photo = (RelativeLayout) findViewById(R.id.layout_photo);
		layout_nick_name = (RelativeLayout) findViewById(R.id.layout_nick_name);
		layout_my_account = (RelativeLayout) findViewById(R.id.layout_my_account);
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_male = (RelativeLayout) findViewById(R.id.layout_male);
		layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
		layout_mail_box = (RelativeLayout) findViewById(R.id.layout_mail_box);
		layout_job = (RelativeLayout) findViewById(R.id.layout_job);
		layout_org = (RelativeLayout) findViewById(R.id.layout_org);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_post_code = (RelativeLayout) findViewById(R.id.layout_post_code);

		txt_my_name = (TextView) findViewById(R.id.txt_my_name);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_male = (TextView) findViewById(R.id.txt_male);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_mail_box = (TextView) findViewById(R.id.txt_mail_box);
		txt_job = (TextView) findViewById(R.id.txt_job);
		txt_org = (TextView) findViewById(R.id.txt_org);
		txt_nick_name = (TextView) findViewById(R.id.txt_nick_name);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_post_code = (TextView) findViewById(R.id.txt_post_code);

		img_photo = (ImageView) findViewById(R.id.img_photo);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_member);

		btn_exit_login.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		return_account.setOnClickListener(this);

		layout_photo.setOnClickListener(this);
		layout_nick_name.setOnClickListener(this);
		layout_my_account.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_male.setOnClickListener(this);
		layout_tel.setOnClickListener(this);
		layout_mail_box.setOnClickListener(this);
		layout_job.setOnClickListener(this);
		layout_org.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_post_code.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mApplication = Application.getInstance();
		mSpUtil = mApplication.getSharePreferenceUtil();

		// 修改头像用
		mLoginUser = mApplication.getmLoginUser();
		// Reuses the cached bitmap when present. Otherwise it downloads the avatar with a random
		// "?i=" suffix, so the URL differs on every call and a cached copy is not reused.
		if (mLoginUser.getBmPhoto() != null) {
			// 如果mApplication中有photo图片,直接刷新View里的图片
			img_photo.setImageBitmap(mLoginUser.getBmPhoto());
		} else {
			// 下载头像图片
			new DownLoadImageForImgView(img_photo).execute(mLoginUser
					.getPhotoUri() + "?i=" + Math.random());
		}

		txt_my_name.setText(mLoginUser.getUserName());
		txt_name.setText(mLoginUser.getPersonName());
		// Only 1 shows male; any other value, including 0, shows female.
		if (mLoginUser.getPersonSex() == 1) {
			txt_male.setText(R.string.title_male_ratio);
		} else {
			txt_male.setText(R.string.title_female_ratio);
		}
		txt_tel.setText(mLoginUser.getJobTelephone());
		txt_mail_box.setText(mLoginUser.getEmailAddress());
		if (mLoginUser.getJob() != null && !"".equals(mLoginUser.getJob())) {
			// A non-empty job must parse as an integer index within strJobs.
			txt_job.setText(strJobs[Integer.parseInt(mLoginUser.getJob())]);
		} else {
			txt_job.setText("");
		}
		txt_org.setText(mLoginUser.getCompany());
		txt_nick_name.setText(mLoginUser.getNickName());
		txt_address.setText(mLoginUser.getAddress());
		txt_post_code.setText(mLoginUser.getPostCode());
	}

	/**
	 * view的OnClick方法
	 */
	@Override
	public void onClick(View v) {
		// 避免快速重复点击，避免同时发起多次相同的请求
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		// A visible progress bar means a network call is in flight. Ignoring clicks keeps
		// dealFlag, intVkey and strNewValue unchanged until its result is handled.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		switch (v.getId()) {
		case R.id.return_account:
			finish();
			break;
		case R.id.btn_home:
			CommonUtil.goHome(this, mApplication);
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.layout_photo:
			showPopupDialogPhoto();
			break;
		case R.id.layout_nick_name:
			// The second argument is the field key SaveNameActivity sends back. Key 3 (sex) is
			// handled by a dialog instead.
			rename(txt_nick_name.getText().toString(), 1);
			break;
		case R.id.layout_my_account:
			myAccount();
			break;
		case R.id.layout_name:
			rename(txt_name.getText().toString(), 2);
			break;
		case R.id.layout_male:
			showPopupDialogMale();
			break;
		case R.id.layout_tel:
			rename(txt_tel.getText().toString(), 4);
			break;
		case R.id.layout_mail_box:
			rename(txt_mail_box.getText().toString(), 5);
			break;
		case R.id.layout_job:
			// The job row passes the raw stored index, not the displayed job name.
			rename(mLoginUser.getJob(), 6);
			break;
		case R.id.layout_org:
			rename(txt_org.getText().toString(), 7);
			break;
		case R.id.layout_address:
			rename(txt_address.getText().toString(), 8);
			break;
		case R.id.layout_post_code:
			rename(txt_post_code.getText().toString(), 9);
			break;
		case R.id.btn_exit_login:
			// Flag 0 makes a successful result end in exitLogin.
			dealFlag = 0;

			LogoutThread logoutT = new LogoutThread();
			logoutT.settListener(this);
			logoutT.setmLoginUser(mLoginUser);
			logoutT.setToken(mApplication.getmToken());
			logoutT.start();

			break;
		// The cast relies on popDialog holding the PopupDialogMale that showPopupDialogMale
		// created.
		case R.id.btn_male_ok:
			changeSex(((PopupDialogMale) popDialog).getSex());
			popDialog.dismiss();
			break;
		// ** 以下修改头像 *//
		case R.id.btn_camera:
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可用，存储照片文件
			if (CommonUtil.hasSdcard()) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								AccountMemberActivity.IMAGE_FILE_NAME)));
			}
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			popDialog.dismiss();
			break;
		case R.id.btn_pics:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			popDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param int vKey 变更项目索引 1：呢称 2：真实姓名 4：联系电话 5：邮件 6：职业 7：工作单位 8：地址 9：邮政编码
	 */
	private void rename(String oldValue, int vKey) {
		// SaveNameActivity gets the field key and current value and must return "vkey" and
		// "new_value" extras for the RENAME_REQUEST_CODE branch.
		Intent intent = new Intent(this, SaveNameActivity.class);
		intent.putExtra("vkey", vKey);
		intent.putExtra("old_value", oldValue);
		startActivityForResult(intent, RENAME_REQUEST_CODE);
	}

	/**
	 * 前往我的账户页面
	 */
	private void myAccount() {
		Intent intent = new Intent(this, MyAccountActivity.class);
		startActivity(intent);
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {

		// Clears the user both in memory and in saved preferences before opening UCActivity and
		// closing this screen.
		mLoginUser = null;
		mApplication.setmLoginUser(null);

		// 清除保存的登录用户和密码
		mSpUtil.setLoginUser(null);
		mSpUtil.setLoginPwd(null);

		Intent intent = new Intent(this, UCActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes. Returning false still leaves the key event to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 显示选择性别dialog
	 */
	private void showPopupDialogMale() {
		PopupDialogMale popupDialog = new PopupDialogMale(
				AccountMemberActivity.this, R.style.dialog);
		// Kept in popDialog so the OK click can read the chosen sex and dismiss the dialog.
		popDialog = popupDialog;
		// 设置点击dialog外不可取消
		popupDialog.setCanceledOnTouchOutside(false);

		// Preselects the user's current sex in the dialog.
		popupDialog.setSex(mLoginUser.getPersonSex());

		popupDialog.getWindow().setGravity(Gravity.CENTER);
		popupDialog.show();

	}

	/**
	 * 修改性别
	 * 
	 * @param sex
	 */
	private void changeSex(int sex) {
		// Key 3 is sex, and dealFlag 2 selects the field-update branch. The label and User change
		// only after the server reports success.
		intVkey = 3;
		strNewValue = String.valueOf(sex);
		dealFlag = 2;

		ModifyMemberInfoThread modifyMemberInfoT = new ModifyMemberInfoThread();
		modifyMemberInfoT.settListener(this);
		modifyMemberInfoT.setmLoginUser(mLoginUser);
		modifyMemberInfoT.setvKey(String.valueOf(intVkey));
		modifyMemberInfoT.setNewValue(strNewValue);
		modifyMemberInfoT.start();
	}

	/**
	 * 显示改变头像的dialog
	 */
	private void showPopupDialogPhoto() {
		PopupDialogPhoto popupDialog = new PopupDialogPhoto(
				AccountMemberActivity.this, R.style.dialog);
		// The camera and gallery clicks dismiss this dialog through popDialog.
		popDialog = popupDialog;
		// 设置点击dialog外可取消
		popupDialog.setCanceledOnTouchOutside(true);

		popupDialog.getWindow().setGravity(
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		popupDialog.show();
	}

	/**
	 * 对返回照片进行处理，并保存返回的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理结果
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE: // 从相册得到照片
				// A gallery pick hands its content URI straight to the crop step.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE: // 从相机得到照片
				if (CommonUtil.hasSdcard()) {
					// Rebuilds the path the camera wrote to via EXTRA_OUTPUT.
					File tempFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ AccountMemberActivity.IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(AccountMemberActivity.this,
							getString(R.string.sdcard_not_found_err_msg),
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE: // 图片处理后的回传
				// Only a returned Intent can carry the cropped bitmap.
				if (data != null) {
					getImageToView(data);
				}
				break;
			case RENAME_REQUEST_CODE: // 重置个人资料后的回传
				// This branch reads extras from data without a null check.
				Bundle extras = data.getExtras();
				if (extras != null) {
					intVkey = extras.getInt("vkey");
					strNewValue = extras.getString("new_value");
					// Copies the returned value into both the label and the User. For example, key
					// 6 with "2" shows strJobs[2] and stores "2" as the job.
					switch (intVkey) {
					case 1:
						txt_nick_name.setText(strNewValue);
						mLoginUser.setNickName(strNewValue);
						break;
					case 2:
						txt_name.setText(strNewValue);
						mLoginUser.setPersonName(strNewValue);
						break;
					case 4:
						txt_tel.setText(strNewValue);
						mLoginUser.setJobTelephone(strNewValue);
						break;
					case 5:
						txt_mail_box.setText(strNewValue);
						mLoginUser.setEmailAddress(strNewValue);
						break;
					case 6:
						txt_job.setText(strJobs[Integer.parseInt(strNewValue)]);
						mLoginUser.setJob(strNewValue);
						break;
					case 7:
						txt_org.setText(strNewValue);
						mLoginUser.setCompany(strNewValue);
						break;
					case 8:
						txt_address.setText(strNewValue);
						mLoginUser.setAddress(strNewValue);
						break;
					case 9:
						txt_post_code.setText(strNewValue);
						mLoginUser.setPostCode(strNewValue);
						break;
					default:
						break;
					}

					// Writes the edited User back to the Application so other screens see the
					// change.
					mApplication.setmLoginUser(mLoginUser);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks an external crop activity for a 1:1 crop scaled to 320×320. With return-data true,
		// the bitmap comes back under the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 修改头像
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// Held in the photo field because it is shown only after the server accepts the
			// upload.
			photo = extras.getParcelable("data");

			/************** 调用后台，修改头像 ******************/
			dealFlag = 1;
			ModifyMemberPhotoThread photoT = new ModifyMemberPhotoThread();
			photoT.settListener(this);
			photoT.setmLoginUser(mLoginUser);
			// The upload carries the cropped bitmap converted to bytes.
			photoT.setBtPhoto(ImageDispose.Bitmap2Bytes(photo));
			photoT.start();
		}
	}

	private void dealNetApiResult(int resultCode) {
		// Negative codes and 1 only show an info dialog, leaving the view and User unchanged. Only
		// 0 applies the pending change chosen by dealFlag.
		switch (resultCode) {
		case -12:
			CommonUtil.showInfoDialog(AccountMemberActivity.this,
					getString(R.string.shop_close_error_msg));
			break;

		case -13:
			CommonUtil.showInfoDialog(AccountMemberActivity.this,
					getString(R.string.user_notexist_msg));
			break;

		case -99:
			CommonUtil.showInfoDialog(AccountMemberActivity.this,
					getString(R.string.system_error_msg));
			break;

		case 1:
			CommonUtil.showInfoDialog(AccountMemberActivity.this,
					getString(R.string.user_notlogin_msg));
			break;

		case -11:
			CommonUtil.showInfoDialog(AccountMemberActivity.this,
					getString(R.string.memberpkid_error_msg));
			break;

		case 0:

			/***************** 各项目变更时的处理 begin *********************/
			if (dealFlag == 2) {

				// 变更项目
				switch (intVkey) {
				case 1:
					txt_nick_name.setText(strNewValue);
					mLoginUser.setNickName(strNewValue);
					break;
				case 2:
					txt_name.setText(strNewValue);
					mLoginUser.setPersonName(strNewValue);
					break;
				case 3:
					mLoginUser.setPersonSex(Integer.parseInt(strNewValue));
					mApplication.setmLoginUser(mLoginUser);
					// Only "1" and "0" change the label; any other value updates the User but
					// leaves the text as is.
					if ("1".equals(strNewValue)) {
						txt_male.setText(R.string.title_male_ratio);
					} else if ("0".equals(strNewValue)) {
						txt_male.setText(R.string.title_female_ratio);
					}
					break;
				case 4:
					txt_tel.setText(strNewValue);
					mLoginUser.setJobTelephone(strNewValue);
					break;
				case 5:
					txt_mail_box.setText(strNewValue);
					mLoginUser.setEmailAddress(strNewValue);
					break;
				case 6:
					txt_job.setText(strNewValue);
					mLoginUser.setJob(strNewValue);
					break;
				case 7:
					txt_org.setText(strNewValue);
					mLoginUser.setCompany(strNewValue);
					break;
				case 8:
					txt_address.setText(strNewValue);
					mLoginUser.setAddress(strNewValue);
					break;
				case 9:
					txt_post_code.setText(strNewValue);
					mLoginUser.setPostCode(strNewValue);
					break;
				default:
					break;
				}

				mApplication.setmLoginUser(mLoginUser);
			}
			/***************** 各项目变更时的处理 end *********************/

			/*********** 对变更头像时变更后的数据进行处理 begin **********/
			if (dealFlag == 1) {
				// 将裁剪返回的图片转换为Drawable

				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(photo);
				img_photo.setImageDrawable(drawable);

				// 将调用后台接口返回的新的头像地址赋于变量
				mLoginUser.setPhotoUri(photoUrl);
				mLoginUser.setBmPhoto(photo);

				mApplication.setmLoginUser(mLoginUser);
			}
			/*********** 对变更头像时变更后的数据进行处理 end **********/

			// 如果是退出登录,做退出登录处理
			if (dealFlag == 0) {
				// The logout request succeeded, so local login state is cleared and the screen
				// leaves.
				exitLogin();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 网络API开启时
	 */
	public void onNetApiStart() {
		handler.sendEmptyMessage(NET_API_START);
	}

	/**
	 * 网络API成功时
	 */
	public void onNetApiSuccess(String tKey, Object obj) {
		// 0 sends the handler down the success path. photoUrl is set before the message is posted,
		// so it is ready when dealNetApiResult runs.
		netApiResult = 0;
		if ("MODIFY_MEMBER_PHOTO_THREAD".equals(tKey)) {
			// 获取变更后的图片地址
			if (obj != null) {
				User user = (User) obj;
				photoUrl = user.getPhotoUri();
			}
		}
		handler.sendEmptyMessage(NET_API_SUCCESS);
	}

	/**
	 * 网络API失败时
	 */
	public void onNetApiFail(String tKey, int returnCode) {
		// The code is kept for dealNetApiResult, which maps known failure codes to dialogs and
		// ignores unknown ones.
		netApiResult = returnCode;
		handler.sendEmptyMessage(NET_API_FAIL);
	}

	/**
	 * 处理网络API的结果
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_API_START:
				// Shows the spinner, which also makes onClick ignore further taps until the result
				// arrives.
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case NET_API_SUCCESS:

				dealNetApiResult(netApiResult);

				// The spinner is hidden only after the result is handled, so clicks stay blocked
				// until dealFlag's branch has run.
				progressBar.setVisibility(View.GONE);

				break;

			case NET_API_FAIL:
				dealNetApiResult(netApiResult);
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

}

/*
 * Tests the member profile screen, opened after a login before each test. Text fields are edited
 * in SaveNameActivity, which the profile starts for a result. edit launches that screen, types,
 * saves, waits, and hands the result back with receiveResult, since shadow activities do not
 * deliver results on their own. Each change is checked on the profile and again through a fresh
 * login, which brings the member back from the server. The photo test registers MediaStoreProvider
 * for the media store authority and walks the camera and gallery paths through cropping to the
 * upload.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

public class AccountMemberActivityTest extends UcTestCase {

	/**
	 * The profile screen, opened logged in before each test; every helper and test reads and
	 * clicks on it.
	 */
	private AccountMemberActivity member;

	@Before
	public void openTheProfile() throws Exception {
		login("zhangsan", "123456");
		member = launch(new Intent(RuntimeEnvironment.getApplication(), AccountMemberActivity.class));
	}

	/** Taps a profile row, lets SaveNameActivity save what {@code edit} enters, hands its result back. */
	private SaveNameActivity edit(int row, String value) throws Exception {
		click(member, row);
		// The intent the profile started for a result. It is both launched as the edit screen and
		// used to route the result back.
		ShadowActivity.IntentForResult request = shadowOf(member).getNextStartedActivityForResult();
		final SaveNameActivity save = launch(request.intent);
		// A null value saves whatever the edit screen already holds.
		if (value != null) {
			type(save, R.id.save_name, value);
		}
		click(save, R.id.btn_save_name);
		// Saving either finishes the screen or leaves an info message, as a bad email address
		// does; waiting for either covers success and refusal.
		waitFor(() -> save.isFinishing() || infoMessage() != null);
		shadowOf(member).receiveResult(request.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		return save;
	}

	@Test
	public void editEveryFieldThenTheServerKeepsIt() throws Exception {
		// Each row is the profile row to tap, the text view that must show the new value, and the
		// value typed.
		Object[][] rows = {
				{ R.id.layout_nick_name, R.id.txt_nick_name, "小张" },
				{ R.id.layout_name, R.id.txt_name, "张小三" },
				{ R.id.layout_tel, R.id.txt_tel, "0571-66660000" },
				{ R.id.layout_mail_box, R.id.txt_mail_box, "zs@example.cn" },
				{ R.id.layout_org, R.id.txt_org, "新公司" },
				{ R.id.layout_address, R.id.txt_address, "杭州市示例路2号" },
				{ R.id.layout_post_code, R.id.txt_post_code, "310000" } };
		for (Object[] row : rows) {
			edit((Integer) row[0], (String) row[2]);
			assertEquals(row[2], text(member, (Integer) row[1]));
		}
		// The job is picked from a spinner rather than typed. Selecting position 3 puts 3 in
		// save_name, which the profile shows as the job's name and the server stores as 3.
		click(member, R.id.layout_job);
		ShadowActivity.IntentForResult request = shadowOf(member).getNextStartedActivityForResult();
		final SaveNameActivity save = launch(request.intent);
		((Spinner) save.findViewById(R.id.spinner_job)).setSelection(3);
		waitFor(() -> text(save, R.id.save_name).equals("3"));
		click(save, R.id.btn_save_name);
		waitFor(save::isFinishing);
		shadowOf(member).receiveResult(request.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		assertEquals("教师", text(member, R.id.txt_job));

		// A fresh login reads the member from the server, so these checks prove each change was
		// saved there, not only shown.
		User again = login("zhangsan", "123456");
		assertEquals("小张", again.getNickName());
		assertEquals("张小三", again.getPersonName());
		assertEquals("0571-66660000", again.getJobTelephone());
		assertEquals("zs@example.cn", again.getEmailAddress());
		assertEquals("3", again.getJob());
		assertEquals("新公司", again.getCompany());
		assertEquals("杭州市示例路2号", again.getAddress());
		assertEquals("310000", again.getPostCode());
	}

	@Test
	public void aBadEmailAddressIsNotSent() throws Exception {
		SaveNameActivity save = edit(R.id.layout_mail_box, "zhangsan.example.com");
		assertEquals("邮箱地址格式不正确", infoMessage());
		// A bad address keeps the edit screen open and sends no modify request at all.
		assertTrue(!save.isFinishing() && server.requests("/Crm/Member/ModifyMemberInformation.ashx").isEmpty());
	}

	@Test
	public void chooseTheSex() throws Exception {
		click(member, R.id.layout_male);
		Dialog sex = ShadowDialog.getLatestDialog();
		((RadioGroup) sex.findViewById(R.id.radio_grp_male)).check(R.id.radio_female);
		click(sex.findViewById(R.id.btn_male_ok));
		waitFor(() -> text(member, R.id.txt_male).equals("女"));
		assertEquals(0, login("zhangsan", "123456").getPersonSex());
	}

	/** The device's media store, which gives the camera's file a content address (as Android does for old apps). */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Ignores the method name and answers with a media store content address ending in the
		 * argument's hash code, so equal arguments always give the same address.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * query, getType, insert, delete and update return null or 0; only call gives an answer.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changeThePhotoByCameraOrGalleryThenCropAndUpload() throws Exception {
		// Mounted external storage and a provider for the media store authority let the camera
		// path obtain an output address whose authority is media.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		click(member, R.id.layout_photo);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));
		Intent camera = shadowOf(member).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("media", camera.<Uri> getParcelableExtra(MediaStore.EXTRA_OUTPUT).getAuthority());
		// The camera result carries no data. The crop that follows starts on a path ending in
		// faceImage.jpg.
		shadowOf(member).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(member).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("/faceImage.jpg"));

		click(member, R.id.layout_photo);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pics));
		Intent gallery = shadowOf(member).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery pick is cropped straight from its content address, with an output width of
		// 320.
		shadowOf(member).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(member).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		assertEquals(320, crop.getIntExtra("outputX", 0));

		// The crop hands back its bitmap in the data extra. The same object must end up on the
		// logged-in user and in the photo view.
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		shadowOf(member).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Identity, not equality, is compared, so the bitmap must be passed along rather than
		// decoded again.
		waitFor(() -> Application.getInstance().getmLoginUser().getBmPhoto() == cropped);
		ImageView photo = (ImageView) member.findViewById(R.id.img_photo);
		assertSame(cropped, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		// The address from a fresh login must contain the photo folder and member id 100001, and
		// the logged-in user must hold that same address.
		String uploaded = login("zhangsan", "123456").getPhotoUri();
		assertTrue(uploaded, uploaded.contains("/Image/Photo/100001_"));
		assertEquals(uploaded, Application.getInstance().getmLoginUser().getPhotoUri());
	}
}

/*
 * Photo-choice dialog with camera, gallery and cancel buttons. Camera and gallery clicks go to the
 * creating context, which must implement View.OnClickListener or onCreate throws
 * ClassCastException. Cancel only dismisses the dialog.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dornerix.android.e3544062.R;

/**
 * 修改头像：拍照、相册、取消
 */
public class PopupDialogPhoto extends AlertDialog {

	/**
	 * Kept so the camera and gallery clicks can be routed back to the host screen.
	 */
	private Context context;

	protected PopupDialogPhoto(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_photo);
		findViewById(R.id.btn_camera).setOnClickListener((View.OnClickListener) context);
		findViewById(R.id.btn_pics).setOnClickListener((View.OnClickListener) context);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

/*
 * Dialog with share and favorite buttons that closes itself and then forwards each click to the
 * context that created it.
 */
package cn.dornerix.android.e3544062.wx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dornerix.android.e3544062.R;

/**
 * 资讯页面的更多菜单：分享、收藏
 */
public class PopupDialogWxinfo extends AlertDialog implements View.OnClickListener {

	private Context context;

	public PopupDialogWxinfo(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_wxinfo_menu);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_favorite).setOnClickListener(this);
	}

	/**
	 * The context must implement View.OnClickListener or the cast throws ClassCastException; the
	 * host tells the buttons apart by view id.
	 */
	public void onClick(View v) {
		dismiss();
		((View.OnClickListener) context).onClick(v);
	}
}

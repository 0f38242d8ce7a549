/*
 * A sharing dialog whose six buttons forward their clicks to the context. The context must
 * therefore be a MainActivity that also implements View.OnClickListener. While building its view,
 * the dialog reads the company info from MainActivity and enables the Tencent and Sina Weibo
 * buttons only when the matching value is non-null, non-empty and free of spaces. Both the
 * enablement and the arrow position are read once when the view is built, so the company info and
 * arrowPosX must be ready before the first show.
 */
package cn.dornerix.android.e3544062.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.model.CompanyInfo;
import cn.dornerix.android.e3544062.widget.ArrowView;

public class PopupDialogSns extends AlertDialog {

	private Button btn_weixin;
	private Button btn_tencent;
	private Button btn_sina;
	private Button btn_code;
	private Button btn_qrcode;
	private Button btn_android_code;
	
	private ArrowView view_arrow;
	
	private int arrowPosX;
	
	private Context context;

	protected PopupDialogSns(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_sns);
		init();
	}

	/**
	 * Needs MainActivity.getCompanyInfo() to return a non-null object at this point, or the
	 * getters below throw.
	 */
	private void init() {

		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_tencent = (Button) findViewById(R.id.btn_tencent);
		btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_qrcode = (Button) findViewById(R.id.btn_qrcode);
		btn_android_code = (Button) findViewById(R.id.btn_android_code);
		view_arrow = (ArrowView) findViewById(R.id.view_arrow);
		
		CompanyInfo companyInfo = ((MainActivity) context).getCompanyInfo();
		// Example: "abc" enables the button, while "", null or "a b" disables it. A value of a
		// single space counts as present but contains a space, so it also disables the button.
		btn_tencent.setEnabled(companyInfo.getTencentWeibo() != null 
				&& !"".equals(companyInfo.getTencentWeibo()) 
				&& !companyInfo.getTencentWeibo().contains(" ")
				);
		btn_sina.setEnabled(companyInfo.getSinaWeibo() != null 
				&& !"".equals(companyInfo.getSinaWeibo()) 
				&& !companyInfo.getSinaWeibo().contains(" ")
				);

		// Disabled buttons still get the listener but receive no clicks while disabled.
		btn_weixin.setOnClickListener((View.OnClickListener) context);
		btn_tencent.setOnClickListener((View.OnClickListener) context);
		btn_sina.setOnClickListener((View.OnClickListener) context);
		btn_code.setOnClickListener((View.OnClickListener) context);
		btn_qrcode.setOnClickListener((View.OnClickListener) context);
		btn_android_code.setOnClickListener((View.OnClickListener) context);

		view_arrow.setPosX(arrowPosX);
	}

	public int getArrowPosX() {
		return arrowPosX;
	}

	/**
	 * Has no effect on the arrow after the view has been created.
	 */
	public void setArrowPosX(int arrowPosX) {
		this.arrowPosX = arrowPosX;
	}
	

}

/*
 * A contact dialog offering mobile, landline, callback, send-message, 400-number and arrival
 * buttons, all forwarding clicks to the context. The context must be a MainActivity implementing
 * View.OnClickListener. Only the 400-number button is gated: it is enabled when the company's
 * tel400 value is non-null, non-empty and contains no space. That check and the arrow position are
 * applied once, when the dialog builds its view.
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

public class PopupDialogTel extends AlertDialog {

	private Button btn_mobile;
	private Button btn_tel;
	private Button btn_recall;
	private Button btn_sendMsg_pop;
	private Button btn_tel400_pop;
	
	private ArrowView view_arrow;
	
	private Button btn_arrival_pop;
	
	private int arrowPosX;

	private Context context;

	protected PopupDialogTel(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_contact);
		init();
	}

	private void init() {

		btn_mobile = (Button) findViewById(R.id.btn_mobile);
		btn_tel = (Button) findViewById(R.id.btn_tel);
		btn_recall = (Button) findViewById(R.id.btn_recall);
		btn_sendMsg_pop = (Button)findViewById(R.id.btn_sendMsg_pop);
		btn_tel400_pop = (Button)findViewById(R.id.btn_tel400_pop);
		view_arrow = (ArrowView)findViewById(R.id.view_arrow_t);
		btn_arrival_pop = (Button)findViewById(R.id.btn_arrival_pop);
		
		// getCompanyInfo() must not return null here, or the tel400 check throws.
		CompanyInfo companyInfo = ((MainActivity) context).getCompanyInfo();

		// Example: "4001234567" enables the button; null, "" or a value with any space disables
		// it.
		btn_tel400_pop.setEnabled(companyInfo.getTel400() != null 
				&& !"".equals(companyInfo.getTel400()) 
				&& !companyInfo.getTel400().contains(" ")
				);
		
		btn_mobile.setOnClickListener((View.OnClickListener) context);
		btn_tel.setOnClickListener((View.OnClickListener) context);
		btn_recall.setOnClickListener((View.OnClickListener) context);
		btn_sendMsg_pop.setOnClickListener((View.OnClickListener) context);
		btn_tel400_pop.setOnClickListener((View.OnClickListener) context);
		btn_arrival_pop.setOnClickListener((View.OnClickListener) context);

		// Copied once. setArrowPosX after this point does not move the arrow.
		view_arrow.setPosX(arrowPosX);
	}


	public int getArrowPosX() {
		return arrowPosX;
	}

	public void setArrowPosX(int arrowPosX) {
		this.arrowPosX = arrowPosX;
	}

}

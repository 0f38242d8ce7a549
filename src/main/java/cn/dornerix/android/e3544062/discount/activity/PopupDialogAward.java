/*
 * Dialog with a record button and a detail button whose clicks both go to the Context it was built
 * with; that Context must implement View.OnClickListener or init throws ClassCastException.
 * canDetail is applied to the detail button only in onCreate, so setCanDetail must be called
 * before the dialog is first shown.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dornerix.android.e3544062.R;

public class PopupDialogAward extends AlertDialog {
	private Button btn_record;
	private Button btn_detail;	
	private boolean canDetail;
	private Context context;
	
	/**
	 * Protected, so only subclasses or classes in this package can construct it.
	 */
	protected PopupDialogAward(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_award);
		init();
	}

	private void init() {
		btn_record = (Button)findViewById(R.id.btn_record);
		btn_detail = (Button)findViewById(R.id.btn_detail);
		btn_record.setOnClickListener((View.OnClickListener)context);
		btn_detail.setOnClickListener((View.OnClickListener)context);
		btn_detail.setEnabled(canDetail);
	}

	public boolean isCanDetail() {
		return canDetail;
	}

	public void setCanDetail(boolean canDetail) {
		this.canDetail = canDetail;
	}

}

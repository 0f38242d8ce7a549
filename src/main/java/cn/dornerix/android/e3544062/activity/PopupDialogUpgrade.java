/*
 * An upgrade prompt that shows a message and forwards its OK and Cancel clicks to the context,
 * which must implement View.OnClickListener. setContent must be called before the dialog is first
 * shown, because the text is copied into the view only once, during onCreate.
 */
package cn.dornerix.android.e3544062.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;

public class PopupDialogUpgrade extends Dialog {

	private Button btn_upgrade_ok;
	private Button btn_upgrade_cancel;
	private TextView content_upgrade;
	
	private String content;
	
	private Context context;

	protected PopupDialogUpgrade(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_upgrade);
		init();
	}

	private void init() {

		btn_upgrade_ok = (Button) findViewById(R.id.btn_upgrade_ok);
		btn_upgrade_cancel = (Button) findViewById(R.id.btn_upgrade_cancel);
		content_upgrade = (TextView)findViewById(R.id.content_upgrade);
		// A null content shows an empty text view.
		content_upgrade.setText(content);
		
		btn_upgrade_ok.setOnClickListener((View.OnClickListener) context);
		btn_upgrade_cancel.setOnClickListener((View.OnClickListener) context);
	}

	
	/**
	 * Stores the text only. Calling this after the dialog has been created does not update the
	 * shown message.
	 */
	public void setContent(String content){
		this.content = content;
	}


}

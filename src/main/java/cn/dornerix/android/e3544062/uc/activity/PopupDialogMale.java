/*
 * A dialog with a radio group for choosing sex, stored as 1 for male and 0 for female. Clicks on
 * the OK button go to the context, which must implement View.OnClickListener, and that listener
 * can read the choice through getSex.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.dornerix.android.e3544062.R;

public class PopupDialogMale extends AlertDialog implements RadioGroup.OnCheckedChangeListener{
	
	private Button btn_male_ok;
	private RadioGroup radio_grp_male;
	
	/**
	 * 1 means male and anything else is shown as female; calling setSex before the dialog is first
	 * shown sets the initially checked button.
	 */
	private int sex;
	
	private Context context;
	
	protected PopupDialogMale(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_male);
		init();
	}

	/** 画面中View的初期化 */
	private void init() {
		btn_male_ok = (Button) findViewById(R.id.btn_male_ok);
		radio_grp_male = (RadioGroup) findViewById(R.id.radio_grp_male);
		
		// The cast throws ClassCastException if the context is not a View.OnClickListener.
		btn_male_ok.setOnClickListener((View.OnClickListener) context);
		radio_grp_male.setOnCheckedChangeListener(this);
		
		// 初期显示性别
		if(sex == 1){
			// Reached only when sex is 1; any other value, including the default 0, checks the
			// female button below.
			radio_grp_male.check(R.id.radio_male);
		}else{
			radio_grp_male.check(R.id.radio_female);
		}
	}
	
	/**
	 * Keeps sex in step with the radio buttons, so getSex reflects the user's latest choice.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_male) {
			setSex(1);
	    } else if (checkedId == R.id.radio_female) {
	    	setSex(0);
	    }
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
}

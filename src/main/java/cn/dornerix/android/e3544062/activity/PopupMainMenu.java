/*
 * Shows a dialog with six bold menu buttons, all looked up when the dialog is created. Every
 * button click goes to the context passed at construction, so that context must also implement
 * View.OnClickListener. Releasing the menu or back key while the dialog is showing closes it.
 */
package cn.dornerix.android.e3544062.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dornerix.android.e3544062.R;

public class PopupMainMenu extends AlertDialog {
	
	/**
	 * Kept so init() can cast it to View.OnClickListener; a context that does not implement that
	 * interface makes the cast throw ClassCastException when the dialog is first created.
	 */
	private Context context;
	
	private Button btn_menu_home;
	private Button btn_menu_back;
	private Button btn_menu_forward;
	private Button btn_menu_refresh;
	private Button btn_menu_promotion;
	private Button btn_menu_exit;
	
	private LinearLayout popup_main_menu;

	/**
	 * Protected, so only subclasses or classes in this package can build the menu.
	 */
	protected PopupMainMenu(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.app.AlertDialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because findViewById only searches the current
		// content view.
		setContentView(R.layout.popup_main_menu);
		
		init();
	}

	private void init() {
		btn_menu_home = (Button) findViewById(R.id.btn_menu_home);
		btn_menu_back = (Button) findViewById(R.id.btn_menu_back);
		btn_menu_forward = (Button) findViewById(R.id.btn_menu_forward);
		btn_menu_refresh = (Button) findViewById(R.id.btn_menu_refresh);
		btn_menu_promotion = (Button) findViewById(R.id.btn_menu_promotion);
		btn_menu_exit = (Button) findViewById(R.id.btn_menu_exit);
		popup_main_menu = (LinearLayout) findViewById(R.id.popup_main_menu);
		
		btn_menu_home.getPaint().setFakeBoldText(true);
		btn_menu_back.getPaint().setFakeBoldText(true);
		btn_menu_forward.getPaint().setFakeBoldText(true);
		btn_menu_refresh.getPaint().setFakeBoldText(true);
		btn_menu_promotion.getPaint().setFakeBoldText(true);
		btn_menu_exit.getPaint().setFakeBoldText(true);
		
		// the owning context handles the menu button clicks
		btn_menu_home.setOnClickListener((View.OnClickListener)context);
		btn_menu_back.setOnClickListener((View.OnClickListener)context);
		btn_menu_forward.setOnClickListener((View.OnClickListener)context);
		btn_menu_refresh.setOnClickListener((View.OnClickListener)context);
		btn_menu_promotion.setOnClickListener((View.OnClickListener)context);
		btn_menu_exit.setOnClickListener((View.OnClickListener)context);
	}

	/**
	 * Returns null until onCreate has run, since the buttons are looked up there.
	 */
	public Button getBtn_menu_back() {
		return btn_menu_back;
	}

	/**
	 * Only swaps the field; the new button gets no click listener or bold text from this class.
	 */
	public void setBtn_menu_back(Button btnMenuBack) {
		btn_menu_back = btnMenuBack;
	}

	public Button getBtn_menu_forward() {
		return btn_menu_forward;
	}

	public void setBtn_menu_forward(Button btnMenuForward) {
		btn_menu_forward = btnMenuForward;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Both keys close a showing menu and report the event as consumed; any other key, or these
		// keys while the dialog is hidden, returns false so the event goes on.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowing()){
				dismiss();
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
}

/*
 * A search-type picker shown as a dialog with five buttons. Each button tells the owning
 * MainActivity which type was chosen (1 to 5) and closes the dialog. The context passed in must be
 * a MainActivity, or clicks fail with a ClassCastException. The arrow's horizontal position is
 * copied into the ArrowView only when the dialog first builds its view, so setArrowPosX must be
 * called before the first show.
 */
package cn.dornerix.android.e3544062.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.widget.ArrowView;

public class PopupDialog extends AlertDialog implements View.OnClickListener {

	private Button btn_page;
	private Button btn_site;
	private Button btn_app;
	private Button btn_news;
	private Button btn_map;
	
	private ArrowView view_arrow;
	
	private int arrowPosX;

	private Context context;

	/**
	 * Protected, so only classes in this package or subclasses can create it.
	 */
	protected PopupDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog);
		init();
	}

	/**
	 * Runs once from onCreate. Later changes to arrowPosX are not pushed to the arrow view.
	 */
	private void init() {

		btn_page = (Button)findViewById(R.id.btn_page);
		btn_site = (Button)findViewById(R.id.btn_site);
		btn_app = (Button)findViewById(R.id.btn_app);
		btn_news = (Button)findViewById(R.id.btn_news);
		btn_map = (Button)findViewById(R.id.btn_map);
		view_arrow = (ArrowView)findViewById(R.id.view_arrow_s);
		
		btn_page.setOnClickListener(this);
		btn_site.setOnClickListener(this);
		btn_app.setOnClickListener(this);
		btn_news.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		
		view_arrow.setPosX(arrowPosX);
	}

	/**
	 * Codes by button: page 1, site 2, app 3, news 4, map 5. Every recognized button closes the
	 * dialog after setting the type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_page:
			((MainActivity) context).setSearchType(1);
			dismiss();
			break;
		case R.id.btn_site:
			((MainActivity) context).setSearchType(2);
			dismiss();
			break;
		case R.id.btn_app:
			((MainActivity) context).setSearchType(3);
			dismiss();
			break;
		case R.id.btn_news:
			((MainActivity) context).setSearchType(4);
			dismiss();
			break;
		case R.id.btn_map:
			((MainActivity) context).setSearchType(5);
			dismiss();
			break;
		default:
			break;
		}
	}

	public int getArrowPosX() {
		return arrowPosX;
	}

	/**
	 * Takes effect only if called before the dialog's view is created.
	 */
	public void setArrowPosX(int arrowPosX) {
		this.arrowPosX = arrowPosX;
	}

}

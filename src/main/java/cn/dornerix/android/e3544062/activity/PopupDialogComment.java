/*
 * A comment entry dialog that keeps the typed text in commentContent and shows a running character
 * count as "n/120". The OK and Cancel buttons are wired straight to the context, which must
 * implement View.OnClickListener. That listener then reads the text back through
 * getCommentContent.
 */
package cn.dornerix.android.e3544062.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;

public class PopupDialogComment extends Dialog {

	
	private Button btn_comment_ok;
	private Button btn_comment_cancel;
	private String commentContent;
	private EditText edt_comment;
	private TextView txt_cnt;
	
	private Context context;

	public PopupDialogComment(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_comment);
		init();
	}

	/**
	 * Casting the context to View.OnClickListener happens here, so a context without that
	 * interface fails when the dialog is first created.
	 */
	private void init() {
		
		btn_comment_ok = (Button)findViewById(R.id.btn_comment_ok);
		btn_comment_cancel = (Button)findViewById(R.id.btn_comment_cancel);
		txt_cnt = (TextView)findViewById(R.id.txt_cnt);
		edt_comment = (EditText) findViewById(R.id.edt_comment);
		
		edt_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Fires after each edit, so commentContent always mirrors the field. For example,
			// typing "ok" sets it to "ok" and shows "2/120". The 120 is only displayed; nothing
			// here enforces it.
			@Override
			public void afterTextChanged(Editable s) {
				commentContent = s.toString();
				txt_cnt.setText(s.length() + "/120");
			}
		});
		
		btn_comment_ok.setOnClickListener((View.OnClickListener) context);
		btn_comment_cancel.setOnClickListener((View.OnClickListener) context);
	}

	

	/**
	 * Returns null until the user types or setCommentContent is called.
	 */
	public String getCommentContent() {
		return commentContent;
	}

	/**
	 * Changes only the stored string. The EditText is not updated.
	 */
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}


}

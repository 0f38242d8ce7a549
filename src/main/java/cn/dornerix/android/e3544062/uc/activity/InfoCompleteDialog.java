/*
 * Dialog showing a single message. setContent must be called before show, because onCreate copies
 * the text into the view only once, when the dialog is first created.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;

/**
 * 操作成功提示，2秒后由调用者关闭
 */
public class InfoCompleteDialog extends Dialog {

	private String content;

	public InfoCompleteDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_dialog_complete);
		((TextView) findViewById(R.id.msg_info_dialog)).setText(content);
	}

	public void setContent(String content) {
		this.content = content;
	}
}

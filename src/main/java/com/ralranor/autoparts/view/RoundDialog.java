/*
 * Shows the caller's view as the whole content of a dialog themed by the given style resource.
 */
package com.ralranor.autoparts.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 显示给定View的对话框（样式如 R.style.dialog_yuan）
 */
public class RoundDialog extends Dialog {

	public RoundDialog(Context context, View view, int style) {
		super(context, style);
		setContentView(view);
	}
}

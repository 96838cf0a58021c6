/*
 * Shows a non-cancelable dialog in one of two forms chosen by the dialogType string: "editDialog"
 * shows a text input, and any other type shows a prompt text. Both constructors show the dialog,
 * size its window from the screen width, replace its content with dialog_universal, size the
 * sections from the screen height and pick which section is visible. The caller then sets the
 * title, texts and button listeners, reads getInputText and calls close(). The three-argument
 * constructor also applies a pixel text size to the "promptBox" type.
 */
package com.zalderen.cim.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.util.DeviceUtils;

public class UniversalDialog {

	Context context;
	boolean isTabletDevice;
	AlertDialog Dialog;
	private LinearLayout DialogView;
	private LinearLayout TitleView;
	private LinearLayout ContentView;
	private LinearLayout Devider;
	private LinearLayout BtnView;
	EditTextClear TextInputView;
	private TextView Title;
	private LinearLayout PromptContentView;
	private TextView promptText;
	private LinearLayout offset;
	private Button OK_Btn;
	private Button Cancel_Btn;

	/**
	 * setContentViewKeyboard must run before show(). The window is then sized to 70% of the screen
	 * width on tablets or 90% on phones, and its content is replaced by dialog_universal.
	 */
	public UniversalDialog(Context context, String dialogType) {
		this.context = context;
		isTabletDevice = DeviceUtils.isTabletDevice(context);
		Dialog = new AlertDialog.Builder(context).create();
		setContentViewKeyboard(dialogType);
		Dialog.show();
		Dialog.setCancelable(false);
		Window window = Dialog.getWindow();
		if (isTabletDevice) {
			Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		window.setContentView(R.layout.dialog_universal);
		setBackgoundAlpha(window, 0.2f);
		DialogView = (LinearLayout) window.findViewById(R.id.EditView);
		TitleView = (LinearLayout) window.findViewById(R.id.EditTitleViewView);
		ContentView = (LinearLayout) window.findViewById(R.id.EditContentView);
		Devider = (LinearLayout) window.findViewById(R.id.devider_modifypartition);
		BtnView = (LinearLayout) window.findViewById(R.id.EditBtnView);
		TextInputView = (EditTextClear) window.findViewById(R.id.EditInput);
		Title = (TextView) window.findViewById(R.id.EditTitle);
		// 提示输入
		PromptContentView = (LinearLayout) window.findViewById(R.id.PromptContentView);
		promptText = (TextView) window.findViewById(R.id.promptText);

		offset = (LinearLayout) window.findViewById(R.id.offset);
		OK_Btn = (Button) window.findViewById(R.id.EditBtn2);
		Cancel_Btn = (Button) window.findViewById(R.id.EditBtn1);
		TextInputView.setFocusable(true);
		
		
		setDialogHeight(context.getResources().getDisplayMetrics().heightPixels);
		setContentViewVisible(dialogType);
	}

	/**
	 * Follows the same steps as the two-argument constructor, but the tablet check uses
	 * DeviceUtils.isTabletDeviceDefault.
	 */
	public UniversalDialog(Context context, String dialogType,int textSize) {
		this.context = context;
		isTabletDevice = DeviceUtils.isTabletDeviceDefault(context);
		Dialog = new AlertDialog.Builder(context).create();
		setContentViewKeyboard(dialogType);
		Dialog.show();
		Dialog.setCancelable(false);
		Window window = Dialog.getWindow();
		if (isTabletDevice) {
			Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		window.setContentView(R.layout.dialog_universal);
		setBackgoundAlpha(window, 0.2f);
		DialogView = (LinearLayout) window.findViewById(R.id.EditView);
		TitleView = (LinearLayout) window.findViewById(R.id.EditTitleViewView);
		ContentView = (LinearLayout) window.findViewById(R.id.EditContentView);
		Devider = (LinearLayout) window.findViewById(R.id.devider_modifypartition);
		BtnView = (LinearLayout) window.findViewById(R.id.EditBtnView);
		TextInputView = (EditTextClear) window.findViewById(R.id.EditInput);
		Title = (TextView) window.findViewById(R.id.EditTitle);
		// 提示输入
		PromptContentView = (LinearLayout) window.findViewById(R.id.PromptContentView);
		promptText = (TextView) window.findViewById(R.id.promptText);
		offset = (LinearLayout) window.findViewById(R.id.offset);
		OK_Btn = (Button) window.findViewById(R.id.EditBtn2);
		Cancel_Btn = (Button) window.findViewById(R.id.EditBtn1);
		TextInputView.setFocusable(true);
		setDialogHeight(context.getResources().getDisplayMetrics().heightPixels);
		setContentViewVisible(dialogType);
		//设置字体
		if (dialogType.equals("promptBox")) {
			// Sizes are in pixels. "promptBox" is matched case-sensitively, unlike the
			// equalsIgnoreCase checks on "editDialog".
			Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			OK_Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			Cancel_Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} 
	}
	
	/**
	 * Section heights are fractions of Height: dialog 28%, title 10%, input area 8%, input field
	 * 6%, prompt area 7%, divider 2% and button row 6%. For Height 2000 this gives a 560 dialog, a
	 * 200 title, a 160 input area, a 140 prompt and 120 buttons. Only one of the input area and
	 * the prompt area is visible at a time.
	 */
	public void setDialogHeight(int Height) {
		DialogView.getLayoutParams().height = (int) (Height * 0.28);
		TitleView.getLayoutParams().height = (int) (Height * 0.10);
		ContentView.getLayoutParams().height = (int) (Height * 0.08);
		TextInputView.getLayoutParams().height = (int) (Height * 0.06);
		Devider.getLayoutParams().height = (int) (Height * 0.02);
		BtnView.getLayoutParams().height = (int) (Height * 0.06);
		PromptContentView.getLayoutParams().height = (int) (Height * 0.07);
	}

	public void setOK_BtnTitleAndAction(View.OnClickListener listener) {
		OK_Btn.setOnClickListener(listener);
	}
	/**
	 * Takes a string resource id, as do setOKBtn, setpromptText and setTitle.
	 */
	public void setCancelBtn(int id){
		Cancel_Btn.setText(id);
	}
	public void setOKBtn(int id){
		OK_Btn.setText(id);
	}
	public void setCancel_BtnTitleAndAction(View.OnClickListener listener) {
		Cancel_Btn.setOnClickListener(listener);
	}
    /**
     * Hiding the offset view along with the Cancel button leaves the OK button alone in the row.
     */
    public void setCancelBtnGone() {
    	Cancel_Btn.setVisibility(View.GONE);
    	offset.setVisibility(View.GONE);
	}
	/**
	 * For "editDialog" in any letter case, an inflated dialog_universal is given to the
	 * AlertDialog before show(), so the dialog has an input view and the soft keyboard can appear;
	 * the content shown is still replaced later. This path casts context to Activity, so it needs
	 * an Activity context.
	 */
	public void setContentViewKeyboard(String dialogType) {
		if (dialogType.equalsIgnoreCase("editDialog")) {
			Dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_universal, null));
		}
	}
	/**
	 * "editDialog" shows the input area and hides the prompt; every other type does the reverse.
	 */
	public void setContentViewVisible(String dialogType) {
		if (dialogType.equalsIgnoreCase("editDialog")) {
			PromptContentView.setVisibility(View.GONE);
			ContentView.setVisibility(View.VISIBLE);
		} else {
			PromptContentView.setVisibility(View.VISIBLE);
			ContentView.setVisibility(View.GONE);
		}	
	}
	public void setpromptText(int text) {
		promptText.setText(text);
	}
	public void setpromptTextString(String text) {
		promptText.setText(text);
	}
	public void close() {
		Dialog.dismiss();
	}

	/**
	 * Returns the input field's current text, which setEditText can preset.
	 */
	public String getInputText() {
		return TextInputView.getText().toString();
	}

	public void setTitle(int title) {
		Title.setText(title);
	}
	public void setEditText(String editText) {
		TextInputView.setText(editText);
	}
	/**
	 * dimAmount 0.2 darkens what lies behind the dialog by a fifth, and FLAG_DIM_BEHIND turns that
	 * dimming on.
	 */
	public void setBackgoundAlpha(Window window, float alpha) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = alpha;
		Dialog.getWindow().setAttributes(lp);
		Dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Overrides the setCancelable(false) made by the constructors.
	 */
	public void setDialogCancelable(boolean flag) {
		Dialog.setCancelable(flag);
	}
	public EditTextClear getTextInputView() {
		return TextInputView;
	}
}

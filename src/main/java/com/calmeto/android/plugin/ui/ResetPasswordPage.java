/*
 * Lets the user reset the wallet password. onPageCreate asks for recovery info for the current
 * account as request 1011. onBuildLayout builds the labels, a hidden card hint, a hidden
 * call-service button, and a block with the answer field, the new-password field and a visibility
 * checkbox. The 1011 reply sets findWay and the stored content, and reshapes the labels for that
 * recovery way. Event 3000 checks the input and sends request 1012 with account, new password, way
 * and answer. The dialog codes 191, 192 and 193 all end in onPageResult exiting the plugin.
 */
package com.calmeto.android.plugin.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.message.FindPasswordResponse;
import com.calmeto.android.plugin.model.message.ResetPasswordRequest;
import com.calmeto.android.plugin.model.message.ResetPasswordResponse;
import com.calmeto.android.plugin.view.factory.ViewFactory;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;

/**
 * 输入重置密码
 */
public final class ResetPasswordPage extends BasePaymentPage {
	/**
	 * 标题
	 */
	private final  int titleViewId = 2500;
	/**
	 * RelativeLayout rules such as BELOW point at views by id, so these ids must stay distinct.
	 * showPasswordBoxId and answerDialogId also serve as event ids in onPageEvent.
	 */
	private final  int tipViewId = 2501;
	private final  int accountLabelId = 2502;
	private final  int questionLabelId = 2503;
	private final  int cardHintLabelId = 2504;
	private final  int passwordLayoutId = 2505;
	private final  int answerInputId = 2506;
	private final  int newPasswordLabelId = 2507;
	private final  int newPasswordInputId = 2508;
	private final  int passwordHintId = 2509;
	private final  int showPasswordBoxId = 2510;
	private final  int answerDialogId = 2511;
	
	private  TextView titleView2;
	private  TextView tipView;
	private  TextView accountLabel;

	private  TextView questionLabel;
	private  TextView cardHintLabel;
	private  Button callServiceButton;

	/**
	 * 密码
	 */
	private  RelativeLayout passwordLayout;
	private  EditText answerInput;
	private  TextView newPasswordLabel;
	private  EditText newPasswordInput;
	private  TextView passwordHint;
	private  CheckBox showPasswordBox;
	/** 找回密码方式 */
	private String findWay = "question";
	/** 找回密码获取到的内容 */
	private String findResponseContent = null;

	/**
	 * 处理交互事件
	 * 
	 * @param eventId
	 *            事件Id
	 */
	@Override
	public void onPageEvent(int eventId) {
		switch (eventId) {
		case 3000:
			// Checks run in order: empty password, then format, then answer. The pattern allows 6
			// to 20 ASCII letters or digits, so "abc123" passes while "abc12" (5 chars) and
			// "abc_123" (underscore) fail.
			if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
				ToastUtil.showToast("请输入新密码");
			} else if (!newPasswordInput.getText().toString()
					.matches("^[A-Za-z0-9]{6,20}$")) {
				ToastUtil
						.showToast("密码格式错误，请检查长度是否正确或是否有特殊字符");
			} else {
				ResetPasswordRequest resetRequest = new ResetPasswordRequest();

				resetRequest.account = service.getAccountInfo().accountName;
				resetRequest.newPassword = newPasswordInput.getText().toString();
				resetRequest.way=findWay;
				
				// An empty answer blocks the request with a prompt for each of the four named
				// ways. For "manual" or any other way the request goes out with no answer set.
				if (TextUtils.isEmpty(answerInput.getText().toString())) {
					if (findWay.equalsIgnoreCase("question")) {
						ToastUtil.showToast("请输入密码保护问题答案");
						return;
					}else if(findWay.equalsIgnoreCase("email")) {
						ToastUtil.showToast("请输入验证码");
						return;
					}else if(findWay.equalsIgnoreCase("fastpay")) {
						ToastUtil.showToast("请输入绑定银行卡号的第5位到第8位(共4位)的数字");
						return;
					}else if(findWay.equalsIgnoreCase("sms")) {
						ToastUtil.showToast("请输入验证码");
						return;
					}
				} else {
					resetRequest.answer = answerInput.getText().toString();
				}

				// The reply arrives in onDataReceived as request 1012.
				new NetworkTask(service, this, 1012,
						"正在重置密码...").execute(resetRequest);
			}
			break;
		// This follows the 密码可见 checkbox. Unchecked returns to the password type the field
		// starts with. Changing the input type can also change the typeface, so bold is set again
		// after each switch.
		case showPasswordBoxId:
			if (showPasswordBox.isChecked()) {
				newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				newPasswordInput.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				newPasswordInput.setTypeface(Typeface.DEFAULT_BOLD);
			}
			break;
		case answerDialogId:
			// Shows the content saved from the 1011 reply. It is null until that reply succeeds.
			ToastUtil.showToast(findResponseContent);
			break;
		default:
			break;
		}
	}

	/**
	 * 由其他页面代理来返回结果
	 */
	@Override
	public void onPageResult(int requestCode, int resultCode) {
		// Base handling runs first. 191 follows a successful reset, 192 a failed lookup and 193 a
		// failed reset, and all three exit the plugin.
		super.onPageResult(requestCode, resultCode);
		switch (requestCode) {
		case 193:
		case 191:
			service.exitPlugin();
			break;
		case 192:
			service.exitPlugin();
			break;
		}
	}

	/**
	 * 初始化页面
	 * 
	 * @param data
	 *            页面传递过来的数据
	 */
	@Override
	public void onPageCreate(Bundle data) {
		super.onPageCreate(data);
		// Request 1011 carries the account name, and its reply decides which recovery way the page
		// shows.
		new NetworkTask(service, this, 1011, "正在处理密码找回...", (byte) 0)
				.execute(service.getAccountInfo().accountName);
	}

	@Override
	protected void onBuildLayout(final RelativeLayout layout) {
		// 标题
		titleView2 = ViewFactory.getInstance().createLabel(titleViewId);
		titleView2.setPadding(ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(5),
				ViewFactory.getInstance().dip(5));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleView2.setLayoutParams(titleParams);
		titleView2.setText("密码找回");
		titleView2.setTextColor(0xFF0FB0EC);

		// tipView is a divider placed below the title, and the account label hangs below it.
		tipView = ViewFactory.getInstance().createDividerBelow(
				tipViewId, titleView2.getId(),
				0);
		
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		accountLabel = ViewFactory.getInstance().createLabel(accountLabelId);
		accountLabel.setText("华为钱包账户：");
		accountParams.addRule(RelativeLayout.BELOW, tipView.getId());
		accountLabel.setLayoutParams(accountParams);
		questionLabel = ViewFactory.getInstance().createLabel(questionLabelId);
		questionLabel.setText("密码保护问题：");

		layoutBelow(questionLabel, accountLabel, false);

		cardHintLabel = ViewFactory.getInstance().createHint(cardHintLabelId);
		// The card hint and call button start hidden. The 1011 reply shows the hint for "fastpay"
		// and the button for "manual".
		cardHintLabel.setVisibility(View.GONE);
		cardHintLabel.setText("请输入绑定银行卡号的第5位到第8位(共4位)的数字:");
		layoutBelow(cardHintLabel, questionLabel, false);
		
		callServiceButton = ViewFactory.getInstance().createButton();
		callServiceButton.setText("请拨打客服电话");
		callServiceButton.setVisibility(View.GONE);
		callServiceButton.setOnClickListener(service);
		layoutBelow(callServiceButton, cardHintLabel, false);
		

		passwordLayout = new RelativeLayout(service);
		passwordLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		passwordLayout.setId(passwordLayoutId);

		answerInput = ViewFactory.getInstance().createEditText(answerInputId);
		answerInput.setPadding(toPixels(10), 0, toPixels(10), 0);
		// No layoutBelow call here, so the answer field sits at the top of passwordLayout and the
		// rest of the block stacks under it.
		answerInput.setHint("");

		newPasswordLabel = ViewFactory.getInstance().createLabel(newPasswordLabelId);
		newPasswordLabel.setText("请输入新密码");
		layoutBelow(newPasswordLabel, answerInput, false);

		newPasswordInput = ViewFactory.getInstance().createEditText(newPasswordInputId);
		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// LengthFilter stops input beyond 20 characters, the same upper bound the pattern in
		// onPageEvent checks.
		newPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		newPasswordInput.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(newPasswordInput, newPasswordLabel, false);

		passwordHint = ViewFactory.getInstance().createHint(passwordHintId);
		passwordHint.setText("6-20位字母或数字组成");
		layoutBelow(passwordHint, newPasswordInput, false);

		showPasswordBox = ViewFactory.getInstance().createCheckBox(showPasswordBoxId);
		showPasswordBox.setText("密码可见");
		
		// The service is the click listener. The id 2510 matches the showPasswordBoxId case in
		// onPageEvent that switches visibility.
		showPasswordBox.setOnClickListener(service);
		layoutBelow(showPasswordBox, passwordHint, false);

		passwordLayout.addView(answerInput);
		passwordLayout.addView(newPasswordLabel);
		passwordLayout.addView(newPasswordInput);
		passwordLayout.addView(passwordHint);
		passwordLayout.addView(showPasswordBox);

		// The block hangs at the end of the chain: title, divider, account, question, card hint,
		// call button.
		layoutBelow(passwordLayout, callServiceButton, false);

		layout.addView(titleView2);
		layout.addView(tipView);
		layout.addView(accountLabel);
		layout.addView(questionLabel);
		layout.addView(cardHintLabel);
		layout.addView(callServiceButton);
		layout.addView(passwordLayout);

		setButtonText("下一步");
	}

	@Override
	protected void onDataReceived(int requestId, Object result) {
		switch (requestId) {
		case 1011:
			FindPasswordResponse findPasswordResp = (FindPasswordResponse) result;
			if (findPasswordResp.code == 0) {
				String way = findPasswordResp.way;
				String question = findPasswordResp.content;
				// The content is kept for the answerDialogId event. For "question" it is the
				// question text appended to the label.
				findResponseContent = question;
				service.dismissDialog();
				findWay = way;
				// append adds the account name after the existing 华为钱包账户： text. "email" replaces
				// that label with a message naming the account as the mailbox. "fastpay" swaps the
				// question for the card hint, and "sms" replaces the question text. "manual" hides
				// the input block and next button and shows the call button. Any other way leaves
				// the layout unchanged, though findWay is still stored.
				if (way.equalsIgnoreCase("question")) {
					accountLabel.append(service.getAccountInfo().accountName);
					questionLabel.append(question);
				} else if (way.equalsIgnoreCase("email")) {
					String accoutText = String.format("验证码已发送到您的邮箱 %s，请查阅邮件，请输入：",
							service.getAccountInfo().accountName);
					accountLabel.setText(accoutText);
					questionLabel.setVisibility(View.GONE);
				} else if (way.equalsIgnoreCase("fastpay")) {
					accountLabel.append(service.getAccountInfo().accountName);
					questionLabel.setVisibility(View.GONE);
					cardHintLabel.setVisibility(View.VISIBLE);
				} else if (way.equalsIgnoreCase("sms")) {
					accountLabel.append(service.getAccountInfo().accountName);
					questionLabel.setText("验证码已下发到您的手机，请输入：");
				} else if (way.equalsIgnoreCase("manual")) {
					accountLabel.append(service.getAccountInfo().accountName);
					questionLabel.setText("您只能通过客服人工找回");
					passwordLayout.setVisibility(View.GONE);
					callServiceButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
					
				} 
			} else {
				showDialog(192,
						findPasswordResp.message);
			}
			break;

		case 1012:
			ResetPasswordResponse resetPasswordResp = (ResetPasswordResponse) result;
			if (resetPasswordResp.code == 0) {
				// Code 191 makes onPageResult exit the plugin after a successful reset.
				DialogInfo info = new DialogInfo(
						191,
						9, null, "密码重置成功", "关闭", null, false);
				service.showDialog(info);
			} else {
				showDialog(193,
						resetPasswordResp.message);
			}
			break;
		default:
			break;
		}
	}

}

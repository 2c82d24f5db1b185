/*
 * Collects bank card details, checks them and, depending on AccountSettings status, sends either a
 * card payment (status 0) or a recharge card verification (status 3). onBuildLayout creates and
 * stacks the input views. onPageCreate reads the bank name, card type, a six-character field mask
 * and an id-type string from the argument Bundle, builds the id-type names and hides masked
 * fields. Event 3000 runs the field checks in screen order and stops with a toast at the first
 * failure. onDataReceived handles the codes 8001 and 8004 that the two requests were started with,
 * and on success sendResultBundle opens page event 9.
 */
package com.calmeto.android.plugin.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmeto.android.plugin.BankTableUtil;
import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.ResponseMessage;
import com.calmeto.android.plugin.data.bean.BankCardInfo;
import com.calmeto.android.plugin.data.bean.BankCardPayRequest;
import com.calmeto.android.plugin.data.bean.BankCardPayResponse;
import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.view.factory.ViewFactory;

public final class BankCardInputPage extends BasePaymentPage {
	/**
	 * View ids; RelativeLayout rules refer to views by these ids, and cvvEdit is placed by the id
	 * of the expiry hint.
	 */
	private final int bankNameLabelId = 2020;
	private final int cardNumberId = 2021;
	private final int cardholderNameId = 2022;
	private final int idTypeId = 2023;
	private final int idNumberId = 2024;
	private final int phoneId = 2025;
    private final int expiryId = 2026;
    private final int expiryHintId = 2027;
    private final int cvvId = 2028;
	/**
	 * Package-private because CardNumberWatcher reads and rewrites this field directly.
	 */
	EditText cardNumberEdit = null;
	private EditText cardholderNameEdit = null;
	private EditText idNumberEdit = null;
	private EditText phoneEdit = null;
	private EditText expiryEdit = null;
	private EditText cvvEdit = null;
	private TextView expiryHintView = null;
	private RelativeLayout.LayoutParams labelParams = null;
	/**
	 * The watcher removes and re-adds itself through this field while it rewrites the card number
	 * text.
	 */
	TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
	private String bankName;
	TextView bankNameView;
	private String cardType;
	/**
	 * One character per field group; a '0' at a position hides that group in onPageCreate.
	 */
	private String fieldFlags;
	private String idTypes;
	private BankCardPayResponse payResponse;
	private Spinner idTypeSpinner = null;
	/**
	 * Each row holds a display label in column 0 and the code sent in the request in column 1.
	 */
	private String[][] idTypeTable;
	private String[] idTypeNames;
	private BankCardInfo cardInfo;
	/**
	 * Kept so sendResultBundle can pass the same request on after verification succeeds.
	 */
	private BankCardRechargeRequest rechargeRequest;
	@Override
	public void onPageEvent(int what){
		switch(what){
		case 3000:
			// The length includes the spaces the watcher inserts, so 16 digits typed as "1234 5678
			// 9012 3456" give 19 characters and pass.
			if(cardNumberEdit.isShown() && 
					(TextUtils.isEmpty(cardNumberEdit.getText().toString()) || cardNumberEdit.length() < 19)){
				ToastUtil.showToast("请检查您的银行卡卡号是否填写正确");
				cardNumberEdit.requestFocus();			
				break;
			}
			if(cardholderNameEdit.isShown() && TextUtils.isEmpty(cardholderNameEdit.getText().toString())){
				ToastUtil.showToast("请输入持卡人姓名");
				cardholderNameEdit.requestFocus();
				break;
			}
			// Only the first spinner entry gets a length check; for it, the id number must have
			// exactly 15 or 18 characters.
			if(idTypeSpinner.isShown() && idTypeSpinner.getSelectedItemPosition() == 0 
					&& idNumberEdit.getText().length() != 15 && idNumberEdit.getText().length() != 18){
				ToastUtil.showToast("请检查您的身份证号码是否填写正确");
				idNumberEdit.requestFocus();			
				break;
			}
			// A shown phone field stops submission when empty. A filled one must match 1, then one
			// or more digits 3-8, then nine digits; for example, 13812345678 passes.
			if(phoneEdit.isShown() && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
				if(!phoneEdit.getText().toString().matches("^[1][3-8]+\\d{9}")) {
					ToastUtil.showToast("请检查与银行卡关联的手机号码是否填写正确");
					break;
				}
			} else if (phoneEdit.isShown()) {
				ToastUtil.showToast("请检查与银行卡关联的手机号码是否填写正确");
				phoneEdit.requestFocus();
				break;
			}
			// Accepts MMYY with month 01 to 12 and a year that does not start with 0: "0312"
			// passes, while "1312" and "0305" fail.
			if(expiryEdit.isShown() && 
					(TextUtils.isEmpty(expiryEdit.getText().toString()) || !expiryEdit.getText().toString().matches("^(0[1-9]|1[0-2])[1-9][0-9]$"))){
				ToastUtil.showToast("请按照您信用卡上的格式填写有效期");
				expiryEdit.requestFocus();
				break;
			}
			// The length filter caps CVV at three characters, so this demands exactly three.
			if(cvvEdit.isShown() && cvvEdit.getText().length() < 3) {
				ToastUtil.showToast("请检查CVV2是否填写正确");
				cvvEdit.requestFocus();
				break;
			}
			if(!ToastUtil.canSubmit())
				break;
			
			switch (AccountSettings.getInstance().getStatus()) {
			case 0:  // bank card payment
				BankCardPayRequest request = new BankCardPayRequest();
				request.header = service.getOrderInfo();
				// Null account values are sent as empty strings rather than null.
				request.userNo = service.getAccountInfo().userId == null ? "" : service.getAccountInfo().userId;
				request.accountNo = service.getAccountInfo().accountNo == null ? "" : service.getAccountInfo().accountNo;
				BankCardInfo info = new BankCardInfo();
				info.cardType = cardType;
				// Removes the grouping spaces so only digits are sent.
				info.cardNumber = cardNumberEdit.getText().toString().replaceAll(" ", "");
				info.holderName = cardholderNameEdit.getText().toString();
				// Spinner labels come from column 0 of the same idTypeTable rows, so the selected
				// position indexes the matching code in column 1.
				info.idType = idTypeTable[idTypeSpinner.getSelectedItemPosition()][1];
				info.idNumber = idNumberEdit.getText().toString();
				info.cvv = cvvEdit.getText().toString();
				info.phone = phoneEdit.getText().toString();
				String expiryToBeFormated = expiryEdit.getText().toString();
				if(TextUtils.isEmpty(expiryToBeFormated)) {
					info.expiryMonth = null;
					info.expiryYear = null;
				} else {
					// "0312" becomes year "2012" and month "03".
					info.expiryYear = "20" + expiryToBeFormated.substring(2);
					info.expiryMonth = expiryToBeFormated.substring(0, 2);
				}
				request.cardInfo = info;
				// Code 8001 selects the branch in onDataReceived that reads a BankCardPayResponse.
				new NetworkTask(service, this, 8001, "正在付款，请稍候...").execute(request, "bankcardpay");
				break;
			case 3:  // bank card recharge
				rechargeRequest = new BankCardRechargeRequest();
				cardInfo = new BankCardInfo();
				cardInfo.accountNo = service.getAccountInfo().accountNo;
				cardInfo.cardType = cardType;
				cardInfo.cardNumber = cardNumberEdit.getText().toString().replaceAll(" ", "");
				// Unlike the payment branch, hidden fields are sent as null here instead of their
				// text.
				if(cardholderNameEdit.getVisibility() == View.VISIBLE)
					cardInfo.holderName = cardholderNameEdit.getText().toString();
				else
					cardInfo.holderName = null;
				if(idTypeSpinner.getVisibility() == View.VISIBLE)
					cardInfo.idType = idTypeTable[idTypeSpinner.getSelectedItemPosition()][1];
				else
					cardInfo.idType = null;
				if(idNumberEdit.getVisibility() == View.VISIBLE)
					cardInfo.idNumber = idNumberEdit.getText().toString();
				else
					cardInfo.idNumber = null;
				cardInfo.cvv = cvvEdit.getText().toString();
				cardInfo.phone = phoneEdit.getText().toString();
				String expiryToBeFormated1 = expiryEdit.getText().toString();
				if(TextUtils.isEmpty(expiryToBeFormated1)) {
					cardInfo.expiryMonth = null;
					cardInfo.expiryYear = null;
				} else {
					cardInfo.expiryYear = "20" + expiryToBeFormated1.substring(2);
					cardInfo.expiryMonth = expiryToBeFormated1.substring(0, 2);
				}
				// The request is stored unverified in AccountSettings before verification starts;
				// sendResultBundle later passes it on.
				rechargeRequest.verified = false;
				rechargeRequest.payRequest = new BankCardPayRequest();
				rechargeRequest.payRequest.cardInfo = cardInfo;
				rechargeRequest.payRequest.header = service.getOrderInfo();
				AccountSettings.getInstance().setRechargeRequest(rechargeRequest);
				
				// Only the card info goes to the network; code 8004 selects the ResponseMessage
				// branch in onDataReceived.
				new NetworkTask(service, this, 8004, "正在验证银行卡信息...").execute(cardInfo);
				break;
			default:
				break;
			}

			break;
		}
	}
	
	@Override
	public void onPageCreate(Bundle argument) {
		super.onPageCreate(argument);
		// resultCode changes only when the caller supplied "from".
		if(argument.containsKey("from"))
			resultCode = argument.getInt("from");
		bankName = argument.getString("name");
		cardType = argument.getString("id");
		fieldFlags = argument.getString("item1");
		idTypes = argument.getString("item2");
		// Only the length of the id-type string is used here, to pick the table size; its
		// characters are not read.
		int length = idTypes.length();
		idTypeTable = BankTableUtil.getTable(length);
		idTypeNames = new String[length];
		// The names are filled before service.refreshPage(); onBuildLayout gives this array to the
		// spinner adapter.
		for(int i = 0; i < length; i++)
			idTypeNames[i] = idTypeTable[i][0];
		service.refreshPage();
		bankNameView.append(bankName);
		cardNumberEdit.addTextChangedListener(cardNumberWatcher);
		if(cardType.toLowerCase().contains("debit"))			//储蓄卡
			cardNumberEdit.setHint("储蓄卡卡号");
		else
			cardNumberEdit.setHint("信用卡卡号");
		
		// fieldFlags needs at least six characters or charAt throws. Positions: 0 card number, 1
		// holder name, 2 id type and number, 3 phone, 4 expiry and its hint, 5 CVV. GONE makes
		// isShown() false, so event 3000 skips those checks.
		if(fieldFlags.charAt(0) == '0')
			cardNumberEdit.setVisibility(View.GONE);
		if(fieldFlags.charAt(1) == '0')
			cardholderNameEdit.setVisibility(View.GONE);
		if(fieldFlags.charAt(2) == '0') {
			idTypeSpinner.setVisibility(View.GONE);
			idNumberEdit.setVisibility(View.GONE);
		}
		if(fieldFlags.charAt(3) == '0')
			phoneEdit.setVisibility(View.GONE);
		if(fieldFlags.charAt(4) == '0') {  //有效期
			expiryEdit.setVisibility(View.GONE);
			expiryHintView.setVisibility(View.GONE);
		}
		if(fieldFlags.charAt(5) == '0') {  //CVV2
			cvvEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBuildLayout(RelativeLayout pageLayout) {
		int paddingLeft = ViewFactory.getInstance().dip(10);
		int paddingTop = ViewFactory.getInstance().dip(10);
		int paddingRight = ViewFactory.getInstance().dip(10);
		pageLayout.setPadding(paddingLeft, paddingTop, paddingRight, ViewFactory.getInstance().dip(10));
		bankNameView = ViewFactory.getInstance().createTextView(bankNameLabelId);
		bankNameView.setText("银行名称：");
		labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bankNameView.setLayoutParams(labelParams);
		
		cardNumberEdit = ViewFactory.getInstance().createEditText(cardNumberId);
		cardNumberEdit.setHint("信用卡卡号");
		cardNumberEdit.setHintTextColor(0xFF6A6A6A);
		// 23 characters fit 19 digits plus four grouping spaces.
		cardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
		cardNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		cardNumberEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(cardNumberEdit, bankNameView, false);
		
		cardholderNameEdit = ViewFactory.getInstance().createEditText(cardholderNameId);
		cardholderNameEdit.setHint("持卡人姓名");
		cardholderNameEdit.setHintTextColor(0xFF6A6A6A);
		cardholderNameEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(cardholderNameEdit, cardNumberEdit, false);
		
		idTypeSpinner = ViewFactory.getInstance().createSpinner(idTypeId);
		// Uses idTypeNames, so it must already be filled when the layout is built.
		ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<String>(service, android.R.layout.simple_spinner_item, idTypeNames);
		idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		idTypeSpinner.setPadding(toPixels(10), 0, toPixels(10), 0);
		idTypeSpinner.setAdapter(idTypeAdapter);
		layoutBelow(idTypeSpinner, cardholderNameEdit, false);
		
		idNumberEdit = ViewFactory.getInstance().createEditText(idNumberId);
		idNumberEdit.setHint("证件号码");
		idNumberEdit.setHintTextColor(0xFF6A6A6A);
		idNumberEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(idNumberEdit, idTypeSpinner, false);
		
		phoneEdit = ViewFactory.getInstance().createEditText(phoneId);
		phoneEdit.setHint("银行注册手机号");
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setHintTextColor(0xFF6A6A6A);
		phoneEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(phoneEdit, idNumberEdit, false);

		expiryEdit = ViewFactory.getInstance().createEditText(expiryId);
		expiryEdit.setHint("有效期");
		expiryEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		expiryEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		expiryEdit.setHintTextColor(0xFF6A6A6A);
		expiryEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		layoutBelow(expiryEdit, phoneEdit, false);

		expiryHintView = ViewFactory.getInstance().createLabel(expiryHintId);
		expiryHintView.setText("例如：03/12，则输入0312");
		expiryHintView.setHintTextColor(0xFF6A6A6A);
		expiryHintView.setPadding(toPixels(10), 0, 0, 0);
		layoutBelow(expiryHintView, expiryEdit, false);

		cvvEdit = ViewFactory.getInstance().createEditText(cvvId);
		cvvEdit.setHint("卡背面后三位数字CVV2");
		cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		cvvEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		cvvEdit.setHintTextColor(0xFF6A6A6A);
		cvvEdit.setPadding(toPixels(10), 0, toPixels(10), 0);
		// CVV gets its own params instead of layoutBelow: it keeps the edit's current height, sits
		// below the expiry hint and is left-aligned with it.
		RelativeLayout.LayoutParams cvvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cvvEdit.getLayoutParams().height);
		cvvParams.addRule(RelativeLayout.BELOW, expiryHintId);
		cvvParams.addRule(RelativeLayout.ALIGN_LEFT, expiryHintId);
		cvvEdit.setLayoutParams(cvvParams);
		
		// Views are added only after all rules are set; the RelativeLayout resolves the rules by
		// view id.
		pageLayout.addView(bankNameView);
		pageLayout.addView(cardNumberEdit);
		pageLayout.addView(cardholderNameEdit);
		pageLayout.addView(idTypeSpinner);
		pageLayout.addView(idNumberEdit);
		pageLayout.addView(phoneEdit);
		pageLayout.addView(expiryEdit);
		pageLayout.addView(expiryHintView);
		pageLayout.addView(cvvEdit);
		setButtonText("下一步");

	}

	@Override
	public void onDataReceived(int what, Object data) {
		switch(what) {
		// On code 0, service.resultCode gets the card number without spaces before the next page
		// opens; otherwise dialog 100 or 120 shows the server message.
		case 8001:
			payResponse = (BankCardPayResponse)data;
			if(payResponse.code == 0) {  //成功
				service.resultCode = cardNumberEdit.getText().toString().replaceAll(" ", "");
				sendResultBundle();
			} else  //出错
				showDialog(100, payResponse.message);
			break;
		case 8004:
			ResponseMessage msg = (ResponseMessage)data;
			if(msg.code == 0) {  //成功
				service.resultCode = cardNumberEdit.getText().toString().replaceAll(" ", "");
				sendResultBundle();
			} else  //出错
				showDialog(120, msg.message);
			break;
		}
		
	}

	/**
	 * The phone number is always included. Status 0 adds type 32 and the pay response; status 3
	 * adds type 64, from 2 and the recharge request; any other status sends only the phone.
	 */
	private void sendResultBundle() {
		Bundle b = new Bundle();
		b.putString("phoneNo", phoneEdit.getText().toString());
		switch (AccountSettings.getInstance().getStatus()) {
		case 0:
			b.putInt("type", 32);
			b.putSerializable("BankCardPayResp", payResponse);
			break;
		case 3:
			b.putInt("type", 64);
			b.putInt("from", 2);
			b.putSerializable("BankCardRechargeReq", rechargeRequest);
			break;
		default:
			break;
		}
		service.showPage(new PageEvent(9, b));
	}

}

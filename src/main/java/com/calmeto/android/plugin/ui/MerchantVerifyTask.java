/*
 * Runs the checks that come before payment: it makes sure the local bank table is loaded and
 * updated, asks the server about the merchant for the service's order, and then resolves the user.
 * Results reach the caller's Handler as messages: HANDLER_MSG_WHAT_CARD_ERROR with a "msg" string
 * for table or merchant failures, HANDLER_MSG_WHAT_ACCOUNT_ERROR for failed account queries, and
 * HANDLER_MSG_WHAT_ACCOUNT with isMember and isBind booleans otherwise. The user comes from
 * params[0]: an empty name uses any saved uid, a name matching the saved name reuses its uid, and
 * any other name triggers an account query whose uid and name are then saved encrypted. Cancelling
 * sets a flag that is checked after the merchant and account calls, suppressing later messages.
 */
package com.calmeto.android.plugin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calmeto.android.plugin.BankTableUtil;
import com.calmeto.android.plugin.YeepayService;
import com.calmeto.android.plugin.model.CardQueryResponse;
import com.calmeto.android.plugin.model.QueryResponse;
import com.calmeto.android.plugin.model.account.AccountRequest;
import com.calmeto.android.plugin.model.account.AccountResponse;
import com.calmeto.android.plugin.net.ApiClient;
import com.calmeto.android.plugin.net.LoadingTask;
import com.calmeto.android.plugin.util.ToastUtil;

/**
 * 商户及用户信息验证任务
 */
public final class MerchantVerifyTask extends LoadingTask
{
	/**
	 * The caller's Handler must switch on these values.
	 */
	private static final int HANDLER_MSG_WHAT_ACCOUNT = 2;
	private static final int HANDLER_MSG_WHAT_ACCOUNT_ERROR = 3;
	private static final int HANDLER_MSG_WHAT_CARD_ERROR = 4;
	// 本地存储 uid 时使用的密钥
	private static final String PREFS_KEY = "YOUR_PREFS_KEY";
	
	private Handler handler;
	private YeepayService service;
	/**
	 * volatile so that a write made in onCancelled from another thread is seen by runInBackground.
	 */
	private volatile boolean cancelled = false;
	
	public MerchantVerifyTask(final YeepayService service, Handler handler)
	{
		super(service, "正在验证商户信息...");
		this.handler = handler;
		this.service = service;
	}
	
	@Override
	protected String formatResult(Object result) { return null; }
	
	@Override
	protected Object runInBackground(Object... params)
	{
		if (BankTableUtil.isLoaded() == false)
		{
			BankTableUtil.getInstance().load();
		}
		// Only a table reply with code 0 lets the merchant check run; a null or failed reply sends
		// the generic failure message instead.
		QueryResponse tableResponse = new ApiClient().queryBankTable(BankTableUtil.getInstance().getVersion());
		if (tableResponse != null && tableResponse.code == 0)
		{
			BankTableUtil.getInstance().update(tableResponse.data);
			
			CardQueryResponse response = new ApiClient().queryMerchant(service.getOrderInfo());
			// The flag is first checked here, after the table update and the merchant call have
			// already run.
			if (cancelled != true)
			{
				// The server's own message is preferred when present; otherwise the generic
				// failure text is sent.
				if (response == null || response.code != 0)
				{
					Message msg = new Message();
					msg.what = HANDLER_MSG_WHAT_CARD_ERROR;
					if (response != null && TextUtils.isEmpty(response.message) == false)
					{
						msg.getData().putString("msg", response.message);
					}
					else
					{
						msg.getData().putString("msg", "获取商户信息失败，请稍后再试");
					}
					handler.sendMessage(msg);
				}
				else if (response.code == 0 && response.signVerified == false)
				{
					Message msg = new Message();
					msg.what = HANDLER_MSG_WHAT_CARD_ERROR;
					msg.getData().putString("msg", "商户验签失败！");
					handler.sendMessage(msg);
				}
				else
				{
					// Stored before the user checks so the card page can later read it through
					// getCardQueryResponse.
					service.setCardQueryResponse(response);
					
					String uid = null;
					// uid stays null when no "pp" value has been saved.
					if (ToastUtil.hasValue("pp"))
					{
						uid = ToastUtil.getValue("pp", PREFS_KEY);
					}
					
					// An empty name with no saved uid leaves userId null and reports the user as
					// neither a member nor bound.
					if (TextUtils.isEmpty((String) params[0]))
					{ // 未指定用户名时使用本地保存的UID
						service.getAccountInfo().userId = uid;
						sendResult(false, false);
					}
					else
					{
						// A uid saved for another user name is not this user's.
						if (TextUtils.isEmpty(uid) || !params[0].equals(ToastUtil.getValue("pn", PREFS_KEY)))
						{
							// 显示用户验证提示
							setMessage("正在验证用户信息...");
							AccountRequest accountRequest = new AccountRequest();
							accountRequest.deviceId = ToastUtil.getDeviceId();
							accountRequest.subscriberId = ToastUtil.getSubscriberId();
							accountRequest.userName = (String) params[0]; // 调用者提供的用户名
							AccountResponse accountResponse = new ApiClient().queryAccount(accountRequest);
							// Checked again because the account query can take long enough for a
							// cancel to arrive.
							if (cancelled != true)
							{
								if (accountResponse == null)
								{
									handler.sendEmptyMessage(HANDLER_MSG_WHAT_ACCOUNT_ERROR);
								}
								else if (accountResponse.code == 0)
								{
									service.getAccountInfo().userId = accountResponse.userId;
									service.getAccountInfo().accountName = (String) params[0];
									// Only a non-empty uid is saved, so a later run with the same
									// name calls the server again until one is returned.
									if (TextUtils.isEmpty(accountResponse.userId) == false)
									{
										ToastUtil.saveEncrypted("pp", accountResponse.userId, PREFS_KEY);
										ToastUtil.saveEncrypted("pn", (String) params[0], PREFS_KEY);
									}
									sendResult(accountResponse.isMember, accountResponse.isBind);
								}
								else
								{
									handler.sendEmptyMessage(HANDLER_MSG_WHAT_ACCOUNT_ERROR);
								}
							}
						}
						else
						{
							// With a uid stored for this user name no network call is made, and the
							// user is reported as a member with a bound card.
							service.getAccountInfo().userId = uid;
							service.getAccountInfo().accountName = (String) params[0];
							sendResult(true, true);
						}
					}
				}
			}
		}
		else
		{
			Message msg = new Message();
			msg.what = HANDLER_MSG_WHAT_CARD_ERROR;
			msg.getData().putString("msg", "获取商户信息失败，请稍后再试");
			handler.sendMessage(msg);
		}
		return null;
	}
	
	private void sendResult(boolean userExists, boolean bindCard)
	{
		Message msg = new Message();
		msg.what = HANDLER_MSG_WHAT_ACCOUNT;
		msg.getData().putBoolean("isMember", userExists);
		msg.getData().putBoolean("isBind", bindCard);
		handler.sendMessage(msg);
	}
	
	/**
	 * Besides stopping later messages, cancelling also exits the plugin.
	 */
	@Override
	protected void onCancelled()
	{
		cancelled = true;
		service.exitPlugin();
	}
}

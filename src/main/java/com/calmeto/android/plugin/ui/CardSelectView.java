/*
 * Builds a bank-card selection page for a payment flow. createScrollContent lays out an account
 * info block, a single-choice ListView of banks, a bind-card CheckBox with an agreement link, and
 * a hidden scrolling agreement text, then fills the list through loadCards. loadCards turns the
 * local credit and store bank tables into display maps, filtered by the states and bank ids in the
 * service's card query response, and joins them so each list position indexes allCards. Page
 * events drive the rest, and showStep swaps between the list step and the agreement step while
 * agreementShown records which one is up. The next button either leaves the agreement step or,
 * once a bank has been clicked, passes the chosen card's fields in a Bundle to service.showPage.
 */
package com.calmeto.android.plugin.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BankTableUtil;
import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.adapter.OptionListAdapter;
import com.calmeto.android.plugin.model.CardQueryResponse;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.AgreementResponse;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.view.factory.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CardSelectView extends BasePaymentPage implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener
{
	// 本地银行表类型
	private static final int CARD_TYPE_CREDIT = 17;
	private static final int CARD_TYPE_STORE = 18;
	// type 中表示加载银行卡列表的位
	private static final int TYPE_CARD_MASK = 0x10;
	
	/**
	 * EV_BTN_AGREEMENT has the same value as WID_AGREEMENT_LINK, the id of the agreement link
	 * whose click listener is the service, and EV_BTN_NEXT is the id the scroll content is laid
	 * out above in createScrollContent.
	 */
	private static final int EV_BTN_AGREEMENT = 170;
	private static final int EV_BTN_NEXT = 3000;
	private static final int MSG_READ_PROTOCOL = 8007;
	
	/**
	 * View ids handed to ViewFactory and used as RelativeLayout anchors; cardList sits below
	 * WID_INFO_LAYOUT and above WID_CARD_SELECT_BIND, so both views need these ids set before
	 * layout.
	 */
	private static final int WID_INFO_LAYOUT = 149;
	private static final int WID_ACCOUNT_NAME_TEXT = 150;
	private static final int WID_BALANCE_TEXT = 151;
	private static final int WID_HINT_TEXT = 152;
	private static final int WID_LINE_TIP = 153;
	private static final int WID_CARD_SELECT_BIND = 160;
	private static final int WID_AGREEMENT_LINK = 170;
	private static final int WID_AGREEMENT_CONTENT = 180;
	
	/**
	 * Written in onPageCreate; only the TYPE_CARD_MASK bit is read, in loadCards.
	 */
	public int type; // 支付类型位标志
	
	private ListView cardList = null;
	private BaseAdapter cardAdapter = null;
	/**
	 * Display labels in the same order as allCards, so entry i, list position i and
	 * allCards.get(i) all name the same card.
	 */
	private String[] cardNames = null;
	/**
	 * Each entry is a map with keys card_name, card_id, card_item1 and card_item2; both lists
	 * start empty, so a type without the mask bit shows no cards.
	 */
	private List bankCards = new ArrayList();
	private List storeCards = new ArrayList();
	private List allCards = null; // bankCards 与 storeCards 的合并列表
	
	private TextView accountNameText;
	private TextView balanceText;
	private TextView hintText;
	private TextView tipText;
	private View infoLayout;
	private CheckBox bindCheckBox;
	private TextView agreementText;
	private TextView agreementLink;
	
	private boolean agreementShown = false; // 是否已显示协议步骤
	
	/**
	 * A ListView position, which equals an allCards index; -1 means no bank has been clicked yet
	 * and blocks the next button.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Copies each local bank-table row into a map, taking the name from column 0, the id from
	 * column 1 and two extra fields from columns 2 and 3. A null bindCardList keeps every row; a
	 * non-null one keeps only rows whose id it contains, so an empty array gives an empty list, as
	 * does a type other than the two card constants. Example: table ids A, B, C with bindCardList
	 * {C, A} yields maps for A then C, in table order.
	 */
	private static List buildCardList(int type, String[] bindCardList)
	{
		List list = new ArrayList();
		String[][] bankArray = null;
		switch (type)
		{
			case CARD_TYPE_CREDIT:
				bankArray = BankTableUtil.getCreditBanks();
				break;
			case CARD_TYPE_STORE:
				bankArray = BankTableUtil.getStoreBanks();
				break;
			default:
				break;
		}
		if (bankArray != null)
		{
			for(int i = 0, len = bankArray.length; i < len; i += 1)
			{
				Map map = new HashMap();
				String bankID = bankArray[i][1];
				// 只保留服务端允许的银行
				if (bindCardList != null)
				{
					boolean rightTag = false;
					for(int j = 0, jlen = bindCardList.length; j < jlen; j += 1)
					{
						if (bankID.equals(bindCardList[j]))
						{
							rightTag = true;
							break;
						}
					}
					if (rightTag == false)
					{
						continue; // 不在允许列表中, 则跳过
					}
				}
				if (bankID != null)
				{
					map.put("card_name", bankArray[i][0]);
					map.put("card_id", bankID);
					map.put("card_item1", bankArray[i][2]);
					map.put("card_item2", bankArray[i][3]);
					list.add(map);					
				}
			}
		}
		return list;
	}
	
	/**
	 * The agreement step hides the list, info block, checkbox and link, shows the agreement text,
	 * and turns the next button into a back button that is always enabled. The list step restores
	 * them and enables next only while the checkbox is checked, the same rule onCheckedChanged
	 * applies. agreementShown is set last so onPageEvent and isCloseVisible see the step now
	 * shown.
	 */
	private void showStep(boolean isAgreement)
	{
		if (isAgreement == true)
		{ // 协议内容步骤
			cardList.setVisibility(View.GONE);
			agreementLink.setVisibility(View.GONE);
			bindCheckBox.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			agreementText.setVisibility(View.VISIBLE);
			// 按钮处理
			nextButton.setText("返回");
			nextButton.setEnabled(true);
		}
		else
		{ // 正常步骤
			infoLayout.setVisibility(View.VISIBLE);
			cardList.setVisibility(View.VISIBLE);
			agreementLink.setVisibility(View.VISIBLE);
			bindCheckBox.setVisibility(View.VISIBLE);
			// 恢复到协议步骤之前, 隐藏协议内容
			agreementText.setVisibility(View.GONE);
			// 按钮处理
			nextButton.setText("下一步");
			if (bindCheckBox.isChecked())
			{
				nextButton.setEnabled(true);
			}
			else
			{
				nextButton.setEnabled(false);
			}
		}
		agreementShown = isAgreement;
	}
	
	/**
	 * For each card kind, state -1 takes the whole local table, state 0 keeps only the server's
	 * bank ids, and any other state leaves that kind empty. Credit cards then go first and store
	 * cards after them, labelled with their kind suffix, and a new OptionListAdapter replaces the
	 * old one. cardList must already exist, since the adapter is set on it here.
	 */
	private void loadCards()
	{
		CardQueryResponse r = service.getCardQueryResponse();
		// The lists are rebuilt only when type has the 0x10 bit, else they keep their cards, none
		// at first. The default 240 (0xF0) has it, since 240 & 0x10 = 0x10.
		if ((type & TYPE_CARD_MASK) == TYPE_CARD_MASK)
		{
			// 初始化信用卡数据
			List list_credit = new ArrayList();
			if (r.creditState == -1)
			{ // 服务器未设置则从本地读取 - 允许所有
				list_credit = buildCardList(CARD_TYPE_CREDIT, null);
			}
			else if (r.creditState == 0)
			{ // 允许则读取服务器设置的银行卡 - 否则不允许
				list_credit = buildCardList(CARD_TYPE_CREDIT, r.creditBankIds);
			}
			this.bankCards = list_credit;
			// 初始化储蓄卡数据
			List list_store = new ArrayList();
			if (r.storeState == -1)
			{ // 服务器未设置则从本地读取 - 允许所有
				list_store = buildCardList(CARD_TYPE_STORE, null);
			}
			else if (r.storeState == 0)
			{ // 允许则读取服务器设置的银行卡 - 否则不允许
				list_store = buildCardList(CARD_TYPE_STORE, r.storeBankIds);
			}
			this.storeCards = list_store;
		}
		allCards = new ArrayList();
		cardNames = new String[this.bankCards.size() + this.storeCards.size()];
		for(int i = 0; i < this.bankCards.size(); i += 1)
		{
			Map bankCard = (Map) this.bankCards.get(i);
			allCards.add(bankCard);
			cardNames[i] = (String) bankCard.get("card_name") + "信用卡";
		}
		// Store cards start right after the credit entries: with 2 credit and 3 store cards,
		// cardNames has length 5 and store cards fill slots 2, 3 and 4.
		int index = this.bankCards.size();
		for(int i = 0; i < this.storeCards.size(); i += 1)
		{
			Map storeCard = (Map) this.storeCards.get(i);
			allCards.add(storeCard);
			cardNames[index] = (String) storeCard.get("card_name") + "储蓄卡";
			index += 1;
		}
		// 刷新card列表
		cardAdapter =  new OptionListAdapter(service, cardNames);
		cardList.setAdapter(cardAdapter);
	}
	
	/**
	 * An empty agreement text means it has not been fetched yet, so a NetworkTask downloads it and
	 * onDataReceived shows it. Once it is filled, later taps show it without a network call. The
	 * next event goes back from the agreement step, or otherwise needs a selected bank before
	 * moving on.
	 */
	@Override
	public void onPageEvent(int event)
	{
		super.onPageEvent(event);
		switch (event)
		{
			case EV_BTN_AGREEMENT:
				if (TextUtils.isEmpty(agreementText.getText().toString()))
				{
					new NetworkTask(service, this, MSG_READ_PROTOCOL, "正在下载协议内容...").execute();
				}
				else
				{
					showStep(true);
				}
				break;
			case EV_BTN_NEXT:
				if (agreementShown == true)
				{
					showStep(false);
				}
				else
				{
					if (selectedIndex == -1)
					{
						ToastUtil.showToast("请选择银行");
					}
					else
					{
						// The checkbox state is both saved in AccountSettings and carried in the
						// bundle under "bind".
						AccountSettings.getInstance().setBindCard(bindCheckBox.isChecked());

						// selectedIndex can index allCards directly because loadCards builds
						// allCards and the adapter's names in the same loop order.
						Map map = (Map)this.allCards.get(selectedIndex);
						Bundle bundle = new Bundle();
						bundle.putString("name", (String) map.get("card_name"));
						bundle.putString("id", (String) map.get("card_id"));
						bundle.putString("item1", (String) map.get("card_item1"));
						bundle.putString("item2", (String) map.get("card_item2"));
						bundle.putBoolean("bind", bindCheckBox.isChecked());
						
						AccountSettings.getInstance().setStatus(0);
						
						service.showPage(new PageEvent(3, bundle));
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Bundle.getInt returns 0 when "type" is absent, which clears the mask bit, so loadCards then
	 * keeps the existing card lists instead of rebuilding them.
	 */
	@Override
	public void onPageCreate(Bundle params)
	{
		if (params == null)
		{
			type = 240;
		}
		else
		{
			type = params.getInt("type");
		}
		service.refreshPage();
	}
	
	/**
	 * A close query during the agreement step returns false and, as a side effect, switches back
	 * to the list step, so it acts as a back action; otherwise the base class decides.
	 */
	@Override
	public boolean isCloseVisible()
	{
		boolean state = false;
		if (agreementShown == true)
		{
			showStep(false);
		}
		else
		{
			state = super.isCloseVisible();
		}
		return state;
	}
	
	/**
	 * On code 0 the downloaded content is stored in agreementText, which also makes later
	 * agreement taps skip the download; any other code shows the server message in a dialog.
	 */
	@Override
	protected void onDataReceived(int msgType, Object msgData)
	{
		switch(msgType)
		{
			case MSG_READ_PROTOCOL:
				AgreementResponse pr = (AgreementResponse) msgData;
				if (pr.code == 0)
				{
					agreementText.setText(pr.content);
					showStep(true);
				}
				else
				{
					showDialog(200, pr.message);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The list fills the space between the info block and the bottom row, which holds the checkbox
	 * and the agreement link; the agreement text covers the same area and starts hidden.
	 */
	@Override
	protected View createScrollContent()
	{
		nextButton.setText("下一步");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, 1000);
		lp.addRule(RelativeLayout.ABOVE, EV_BTN_NEXT);
		
		RelativeLayout layout = new RelativeLayout(service);
		layout.setPadding(ViewFactory.getInstance().dip(10), 0, ViewFactory.getInstance().dip(10), 0);
		layout.setLayoutParams(lp);
		
		RelativeLayout infoLayout = new RelativeLayout(service); 
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoLayout.setPadding(0, ViewFactory.getInstance().dip(5), 0, ViewFactory.getInstance().dip(5));
		accountNameText = ViewFactory.getInstance().createTextView(WID_ACCOUNT_NAME_TEXT);
		accountNameText.setText("账户名称：" + service.getAccountInfo().accountName);
		accountNameText.setTextSize(18);
		accountNameText.setLayoutParams(ilp);
		balanceText = ViewFactory.getInstance().createTextView(WID_BALANCE_TEXT);
		balanceText.setText("钱包余额：" + service.getAccountInfo().balance);
		balanceText.setTextSize(18);
		balanceText.setLayoutParams(ViewFactory.WRAP_PARAMS);
		layoutBelow(balanceText, accountNameText, true);
		// 绑定卡提醒
		hintText = ViewFactory.getInstance().createTextView(WID_HINT_TEXT);
		hintText.setPadding(ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(5));
		hintText.setText("余额不足请绑定一张您的银行卡并支付");
		ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintText.setLayoutParams(ilp);
		hintText.setTextColor(0xff0fb0ec);
		layoutBelow(hintText, balanceText, false);
		
		// Without an account name, the name and balance lines are hidden and the hint drops its
		// wording about an insufficient balance.
		if (TextUtils.isEmpty(service.getAccountInfo().accountName))
		{ // 未提供账户名称
			accountNameText.setVisibility(View.GONE);
			balanceText.setVisibility(View.GONE);
			hintText.setText("请绑定一张您的银行卡并支付");
		}
		// 提示行, 参照 hintText 定位
		tipText = ViewFactory.getInstance().createDividerBelow(WID_LINE_TIP, hintText.getId(), 0);
		
		infoLayout.addView(accountNameText);
		infoLayout.addView(balanceText);
		infoLayout.addView(hintText);
		infoLayout.addView(tipText);
		this.infoLayout = infoLayout;
		// The id lets the BELOW rule on cardList find this block.
		this.infoLayout.setId(WID_INFO_LAYOUT);
		this.infoLayout.setLayoutParams(ViewFactory.WRAP_PARAMS);
		
		// 银行列表
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		flp.addRule(RelativeLayout.BELOW, WID_INFO_LAYOUT);
		flp.addRule(RelativeLayout.ABOVE, WID_CARD_SELECT_BIND); // 协议CheckBox
		// loadCards is called only after this ListView is built, because it sets the adapter on
		// it.
		cardList = new ListView(service);
		cardList.setLayoutParams(flp);
		cardList.setPadding(ViewFactory.getInstance().dip(5), 0, ViewFactory.getInstance().dip(5), 0);
		cardList.setHeaderDividersEnabled(true);
		cardList.setFocusable(true);
		cardList.setItemsCanFocus(true);
		cardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cardList.setFocusableInTouchMode(true);
		cardList.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		cardList.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		cardList.setOnItemClickListener(this);
		
		// 加载数据
		loadCards();
		
		
		// 绑卡单选
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(ViewFactory.getInstance().dip(5), 0, 0, 0);
		bindCheckBox = ViewFactory.getInstance().createCheckBox(WID_CARD_SELECT_BIND);
		bindCheckBox.setLayoutParams(lp);
		// Checked before the listener is attached, so onCheckedChanged does not fire for this
		// initial state.
		bindCheckBox.setChecked(true);
		bindCheckBox.setOnCheckedChangeListener(this);
		
		// 协议链接
		RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		alp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		alp.addRule(RelativeLayout.RIGHT_OF, WID_CARD_SELECT_BIND);
		agreementLink = ViewFactory.getInstance().createTextView(WID_AGREEMENT_LINK);
		agreementLink.setText(Html.fromHtml("同意<u>银行卡快捷支付协议</u>"));
		agreementLink.setLayoutParams(alp);
		agreementLink.setOnClickListener(service);
		
		alp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		alp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		alp.setMargins(ViewFactory.getInstance().dip(10), ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(10), ViewFactory.getInstance().dip(10));
		agreementText = ViewFactory.getInstance().createTextView(WID_AGREEMENT_CONTENT);
		agreementText.setLayoutParams(alp);
		agreementText.setSingleLine(false);
		agreementText.setMovementMethod(ScrollingMovementMethod.getInstance());
		agreementText.setVisibility(View.GONE);
		
		layout.addView(infoLayout);
		layout.addView(cardList);
		layout.addView(bindCheckBox);
		layout.addView(agreementLink);
		layout.addView(agreementText);
		
		// If the service already holds a bind card id, the bind checkbox and agreement link are
		// hidden.
		if (TextUtils.isEmpty(service.getBindCardId()) == false)
		{
			bindCheckBox.setVisibility(View.GONE);
			agreementLink.setVisibility(View.GONE);
		}
		return layout;
	}
	
	/**
	 * Unchecking during the agreement step keeps next enabled, because the button then acts as
	 * back and does not need the agreement.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked == true)
		{
			 nextButton.setEnabled(true); // 激活 下一步
		}
		else if (agreementShown == true)
		{
			nextButton.setEnabled(true); // 激活 下一步
		}
		else
		{
			nextButton.setEnabled(false); // 禁用 下一步
		}
	}

	/**
	 * Only records the position; the next button reads it when it is pressed.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		selectedIndex = position;
	}
}

/*
 * Lets a user pay an order with up to three prepaid cards of one card type, using the game-card
 * table or the mobile top-up table depending on the "type" extra. onPageCreate keeps only the
 * table rows the merchant has configured, fills the parallel name, id and face-value lists and
 * works out the fee. onBuildLayout builds its spinners and inputs from those lists and from
 * isMobileCard. On event 3000, onPageEvent checks the visible cards, joins their numbers,
 * passwords and amounts with "|" and sends task 5002. onDataReceived answers 5002 by sending
 * result query 5004, then opens page 7 or 8 or shows a dialog.
 */
package com.calmeto.android.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmeto.android.plugin.BankTableUtil;
import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.CardQueryResponse;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.PayRequest;
import com.calmeto.android.plugin.model.api.PayResponse;
import com.calmeto.android.plugin.model.api.PayResultResponse;
import com.calmeto.android.plugin.model.api.PayResultRequest;
import com.calmeto.android.plugin.view.factory.ViewFactory;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.ConsultSession;
import com.calmeto.android.plugin.net.NetworkTask;

import java.util.ArrayList;

/**
 * @ClassName: NonBankCardPayPage
 * @Description: 第三方点卡支付界面
 */
public final class NonBankCardPayPage extends BasePaymentPage implements
        AdapterView.OnItemSelectedListener
{

    /**
     * The view ids below are constant variables, which is what lets onItemSelected and
     * onPageEvent use them as case labels. Dropping final or the literal initializer stops
     * those switches compiling. Each id must stay distinct, since both switches tell views apart
     * only by id.
     */
    private final int                 headerViewId          = 2181;
    // 商品名称(第三方点卡支付)
    private final int                 productNameViewId     = 2182;
    // 商品名称 Label
    private TextView                  productNameView;
    // 商品价格(第三方点卡支付)
    private final int                 productPriceViewId    = 2183;
    /**
     * Set to the order amount in onPageCreate; the layout only gives it a bare label.
     */
    private TextView                  productPriceView;
    /**
     * Id of the fee line, which is shown only when the fee for the selected card type is above
     * zero.
     */
    private final int                 feeViewId             = 2184;
    /**
     * Starts GONE; onPageCreate and the card-type branch of onItemSelected show it only when fee
     * parses above zero.
     */
    private TextView                  feeView;
    // 应付金额
    private final int                 payableViewId         = 2185;
    /**
     * Holds order amount plus fee, shown or hidden together with feeView.
     */
    private TextView                  payableView;
    // 请选择第三方支付类型
    private final int                 payTypeViewId         = 2186;
    /**
     * Its text is chosen once in onBuildLayout from isMobileCard, so that flag must be set before
     * the layout is built.
     */
    private TextView                  payTypeView;
    // 卡类型列表标签
    private final int                 cardTypeLabelViewId   = 2187;
    // 请选择第三方支付类型列表
    private final int                 cardTypeSpinnerId     = 2188;
    /**
     * Its selected position indexes cardTypeIds and cardTypeFaceValues, which hold the same rows
     * in the same order as the names it displays.
     */
    private Spinner                   cardTypeSpinner;
    // 第一张卡--面额下拉框
    private final int                 firstSpinnerId        = 2189;
    /**
     * Visible only when the selected card type has preset face values; the chosen position is
     * stored in firstSelectedPosition and used later to index faceValues.
     */
    private Spinner                   firstFaceValueSpinner;
    // 第一张卡--面额输入框
    private final int                  firstFaceValueInputId = 2190;
    /**
     * Takes the place of the spinner when the card type has no preset face values; its digits are
     * added to the card total as typed.
     */
    private EditText                   firstFaceValueInput;
    // 第一张卡--卡号输入框
    private final int                 firstCardNumberInputId = 2191;
    /**
     * Limited to 38 characters by lengthFilters; for mobile cards it switches to the phone keypad.
     */
    private EditText                  firstCardNumberInput;
    // 第一张卡--密码输入框
    private final int                 firstPasswordInputId  = 2192;
    /**
     * Also limited to 38 characters; later checked against the second and third passwords to
     * reject a repeat.
     */
    private EditText                  firstPasswordInput;
    // 添加第二张卡
    private RelativeLayout            secondCardLayout;
    // 第二张卡--类型、面额、卡号、密码
    private final int                 secondLayoutId        = 2193;
    /**
     * Spinner id for card two; onItemSelected copies its position into secondSelectedPosition.
     */
    private final int                 secondSpinnerId       = 2194;
    /**
     * Shares the face-value list of the selected card type with the other two face-value spinners.
     */
    private Spinner                   secondFaceValueSpinner;
    private final int                  secondFaceValueInputId = 2195;
    /**
     * Used instead of the spinner when faceValues is null or empty.
     */
    private EditText                   secondFaceValueInput;
    private final int                 secondCardNumberInputId = 2196;
    /**
     * Card two counts only when both this and its password are filled; when both are empty the
     * card is skipped.
     */
    private EditText                  secondCardNumberInput;
    private final int                 secondPasswordInputId = 2197;
    /**
     * Rejected at submit when it equals the first card's password text.
     */
    private EditText                  secondPasswordInput;
    // 添加第三张卡
    private RelativeLayout            thirdCardLayout;
    // 第三张卡--类型、面额、卡号、密码
    private final int                 thirdLayoutId         = 2198;
    /**
     * Spinner id for card three; its position goes to thirdSelectedPosition.
     */
    private final int                 thirdSpinnerId        = 2199;
    /**
     * Filled with the same face values as the other spinners when the third card is revealed.
     */
    private Spinner                   thirdFaceValueSpinner;
    private final int                 thirdFaceValueInputId = 2200;
    /**
     * Starts GONE, then onBuildLayout makes it visible or leaves it hidden according to
     * faceValues.
     */
    private EditText                  thirdFaceValueInput;
    private final int                 thirdCardNumberInputId = 2201;
    /**
     * Card three counts only when both this and its password are filled.
     */
    private EditText                  thirdCardNumberInput;
    private final int                 thirdPasswordInputId   = 2202;
    /**
     * At submit it must differ from both the first and the second password texts.
     */
    private EditText                  thirdPasswordInput;
    // 提示：卡类型和面额务必正确
    private final int                 noticeViewId          = 2203;
    /**
     * Sits below the third card layout, so it moves down as extra cards are revealed.
     */
    private TextView                  noticeView;
    // 添加同类卡（最多三张）
    private final int                 addCardViewId         = 2204;
    /**
     * Hidden once the third card is shown, which caps the page at three cards.
     */
    private TextView                  addCardView;

    // 限制最大字符输入个数
    private final InputFilter[]       lengthFilters = { new InputFilter.LengthFilter(
                                            38) };

    // 支付卡类型名称列表
    private ArrayList                 cardTypeNames;
    // 支付卡类型ID列表
    private ArrayList                 cardTypeIds;
    // 支付卡类型面额值列表
    private ArrayList                 cardTypeFaceValues;
    // 面额值列表
    private String[]                  faceValues;
    // 当前选择卡类型面额选择框选项位置
    private int                       firstSelectedPosition, secondSelectedPosition, thirdSelectedPosition;

    // 手续费
    private String                    fee;

    // 支付请求数据
    private PayRequest                payRequest            = null;
    // 支付结果请求数据
    private PayResultRequest          payResultRequest      = null;
    // 是否是手机充值卡支付
    private boolean                   isMobileCard          = false;

    /**
     * Reads the "type" extra, builds the card-type lists and the first type's face values, then
     * sets the price and fee lines. A missing extras bundle or a missing "type" key sends the user
     * back to the order page instead.
     */
    @Override
    public final void onPageCreate(final Bundle extras)
    {
        // The base page's own setup runs first, before this page touches its views or the service.
        super.onPageCreate(extras);

        // 没有参数时直接返回订单详情
        if (extras == null)
        {
            // Returns at once, so none of the lists below are built.
            service.showOrderPage();
            return;
        }

        // 支付卡类型
        if (extras.containsKey("type"))
        {
            // Only the exact value "mobile" turns on the mobile-card styling; a null type leaves
            // the flag false.
            if ("mobile".equals(extras.getString("type")))
            {
                isMobileCard = true;
            }
            // Any value other than "game" takes the mobile table branch below, even though only
            // "mobile" sets isMobileCard.
            final String type = extras.getString("type");

            // 初始化数据(支付卡数据等)
            cardTypeNames = new ArrayList();
            // These three lists stay parallel: every kept table row adds one entry to each, at the
            // same index.
            cardTypeIds = new ArrayList();
            cardTypeFaceValues = new ArrayList();

            // 获取商户后台配置卡号列表
            final CardQueryResponse cardQueryResp = this.service.getCardQueryResponse();
            // Each table row is read as name at index 0, card id at index 1 and a '#'-joined
            // face-value string at index 2.
            String[][] cardtInfo = null;
            // Stays null when the merchant status for this card family is -1, which means no
            // filtering is applied.
            String[] cardIds = null;

            // A null type would throw here, because equals is called on type itself.
            if (type.equals("game"))
            {
                // Game cards take their ids from gameCardIds unless gameCardStatus is -1.
                cardtInfo = BankTableUtil.getInstance().getGameCardTable();
                // 游戏卡配置列表
                cardIds = cardQueryResp.gameCardStatus == -1 ? null
                        : cardQueryResp.gameCardIds;
            }
            else
            {
                // Every non-game type uses the mobile table and mobileCardIds, again ignored when
                // the status is -1.
                cardtInfo = BankTableUtil.getInstance().getMobileCardTable();
                // 其他卡配置列表
                cardIds = cardQueryResp.mobileCardStatus == -1 ? null
                        : cardQueryResp.mobileCardIds;
            }

            // Keeps table order; with cardIds null every row is kept, otherwise only rows whose id
            // appears in cardIds.
            for (String[] bank : cardtInfo)
            {
                // The id matched against the merchant's configuration and later used as the
                // fee-map key.
                String cardId = bank[1];
                // 不在商户后台配置的卡列表里面
                if (cardIds != null)
                {
                    // Linear search; a duplicate id in cardIds still keeps the row only once,
                    // since the outer loop visits each table row once.
                    boolean isFound = false;
                    for (String cid : cardIds)
                    {
                        if (cardId.equals(cid))
                        {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound)
                        continue;
                }
                // Names feed the card-type spinner; ids and face values are read back by spinner
                // position.
                cardTypeNames.add(bank[0]);
                cardTypeIds.add(bank[1]);
                cardTypeFaceValues.add(bank[2]);
            }
            // The first kept row seeds the face values before any spinner event; for example
            // "10#20#50" becomes {"10","20","50"}, while an empty string gives null and the
            // free-text inputs.
            final String faceValuesStr = (String) cardTypeFaceValues.get(0);
            if (faceValuesStr.length() > 0)
                faceValues = faceValuesStr.split("#");
            else
                faceValues = null;

            // Fee for the first kept card id, formatted to two decimals, so a map value of "1.5"
            // becomes "1.50". A missing map entry or non-numeric text throws here, because nothing
            // catches it.
            fee = String.format("%.2f", new Float((String) this.service.getCardQueryResponse()
                    .getFeeMap().get(cardTypeIds.get(0))));

            // 改变订单提示语句
            this.service.refreshPage();

            // 商品名称
            this.productNameView.setText("商品名称：" + this.service.getOrderInfo().productName);
            // 商品价格
            this.productPriceView.setText("商品价格：" + this.service.getOrderInfo().amount + " 元");
            // 如果手续费为零，界面不显示手续费，显示格式改变
            if (Float.parseFloat(fee) > 0)
            {
                // Both lines start GONE in onBuildLayout and are shown only for a positive fee.
                this.feeView.setVisibility(View.VISIBLE);
                this.payableView.setVisibility(View.VISIBLE);
                this.feeView.setText("手续费用：" + fee + " 元");
                // Order amount plus fee as a float; amount "10" and fee "1.50" give 11.5, printed
                // unformatted as "11.5".
                float sum = Float.parseFloat(this.service.getOrderInfo().amount) + Float.parseFloat(fee);
                this.payableView.setText("应付金额：" + sum + " 元");
            }
        }
        else
        {
            // Reached when extras exist but lack "type"; the lists stay null.
            this.service.showOrderPage();
        }
    }

    /**
     * Receives the results of the two NetworkTask calls made by this page, keyed by the task type
     * given to each one.
     */
    @Override
    public final void onDataReceived(final int taskType, final Object data)
    {
        // 5002 is the task type used on submit in onPageEvent, and 5004 is the one used just below
        // for the result query.
        switch (taskType)
        {
        // 提交支付请求，成功后查询支付结果
            case 5002:
                // A non-zero code stops the flow with dialog 100 showing the server message.
                final PayResponse payResp = (PayResponse) data;
                if (payResp.code == 0)
                {
                    // 查询支付结果
                    final NetworkTask task = new NetworkTask(this.service, this,
                            5004, "正在查询付款结果...");
                    // Kept in a field so the 837 branch can pass it on to page 8.
                    payResultRequest = new PayResultRequest();
                    // The query reuses the ids returned by the pay response.
                    payResultRequest.trxId = payResp.trxId;
                    payResultRequest.requestId = payResp.requestId;
                    // Its answer comes back into this method as task 5004.
                    task.execute(payResultRequest);
                }
                else
                {
                    // 支付请求错误，弹出错误提示对话框
                    showDialog(100, payResp.message);
                }
                break;

            // 查询支付结果，支付结果界面。
            case 5004:
                // Every branch below builds its page arguments in exArgs.
                final PayResultResponse payResultResp = (PayResultResponse) data;
                final Bundle exArgs = new Bundle();
                // Codes 0, 837, 838, 842 and 843 each get their own handling; any other code does
                // nothing and the page stays as it is.
                switch (payResultResp.code)
                {
                // 支付成功，跳转到支付结果界面。
                    case 0:
                        // Passes the total as order amount plus the current fee, the same sum the
                        // submit check used.
                        exArgs.putFloat(
                                "sum",
                                Float.parseFloat(this.service.getOrderInfo().amount) + Float.parseFloat(fee));
                        // Code 0 passes only the result response and the sum, not the pay request.
                        exArgs.putSerializable("NonBankCardsPayResultResp", payResultResp);
                        // Page 7 is also the target of codes 842 and 843, though with different
                        // arguments.
                        this.service.showPage(new PageEvent(7,
                                exArgs));
                        break;
                    // 跳转到支付结果查询界面
                    case 837:
                        // Page 8 gets both the pay request and the result request, so it can query
                        // the result again.
                        exArgs.putSerializable("NonBankCardsPayReq", payRequest);
                        // Uses the key "NonBankCardsPayRusultReq" exactly as written; whatever
                        // reads it on page 8 has to use the same spelling.
                        exArgs.putSerializable("NonBankCardsPayRusultReq", payResultRequest);
                        this.service.showPage(new PageEvent(8,
                                exArgs));
                        break;
                    // 支付失败，弹出提示
                    case 838:
                        // Dialog 101 shows the server message and keeps the user on this page.
                        showDialog(101, payResultResp.message);
                        break;
                    // 跳转到支付结果界面
                    case 842:
                    // Falls through to share 842's branch, which sends the pay request and result
                    // response to page 7 without a sum.
                    case 843:
                        exArgs.putSerializable("NonBankCardsPayReq", payRequest);
                        exArgs.putSerializable("NonBankCardsPayResultResp", payResultResp);
                        this.service.showPage(new PageEvent(7,
                                exArgs));
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * One listener serves all four spinners and tells them apart by parent id; the card-type case
     * rebuilds the face-value choices and the fee lines.
     */
    @Override
    public final void onItemSelected(final AdapterView parent, final View view,
            final int position,
            final long id)
    {

        // The case labels compile only because the id fields are final and set from literals.
        switch (parent.getId())
        {
        // 改变支付卡类型，刷新卡面额选择列表
            case cardTypeSpinnerId:
                // 通过修改面额改变面额输入框
                // 初始化当前选择卡面额列表
                final String faceValuesStr = (String) cardTypeFaceValues.get(cardTypeSpinner
                        .getSelectedItemPosition());
                // Same split rule as onPageCreate, applied to the newly selected type's face-value
                // string.
                if (faceValuesStr.length() > 0)
                    faceValues = faceValuesStr.split("#");
                else
                    faceValues = null;
                // 设置面额列表
                if (faceValues != null && faceValues.length != 0)
                {
                    // A single adapter is shared by all three face-value spinners, including those
                    // of hidden cards.
                    final ArrayAdapter adapter = new ArrayAdapter(this.service,
                            android.R.layout.simple_spinner_item, faceValues);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // 显示面额下拉框，隐藏面额输入框
                    this.firstFaceValueSpinner.setVisibility(View.VISIBLE);
                    this.secondFaceValueSpinner.setVisibility(View.VISIBLE);
                    this.thirdFaceValueSpinner.setVisibility(View.VISIBLE);
                    this.firstFaceValueInput.setVisibility(View.GONE);
                    this.secondFaceValueInput.setVisibility(View.GONE);
                    this.thirdFaceValueInput.setVisibility(View.GONE);
                    // Setting a new adapter lets each spinner fire its own selection event again,
                    // which updates the stored positions.
                    this.firstFaceValueSpinner.setAdapter(adapter);
                    this.secondFaceValueSpinner.setAdapter(adapter);
                    this.thirdFaceValueSpinner.setAdapter(adapter);
                }
                else
                {
                    // 隐藏面额下拉框，显示面额输入框
                    this.firstFaceValueSpinner.setVisibility(View.GONE);
                    this.secondFaceValueSpinner.setVisibility(View.GONE);
                    this.thirdFaceValueSpinner.setVisibility(View.GONE);
                    this.firstFaceValueInput.setVisibility(View.VISIBLE);
                    this.secondFaceValueInput.setVisibility(View.VISIBLE);
                    this.thirdFaceValueInput.setVisibility(View.VISIBLE);
                }

                // Guards the fee lookup: a missing fee entry or non-numeric text throws, is
                // printed, and leaves fee and both lines as they were.
                try
                {
                    // Read from the spinner rather than the position argument; both refer to the
                    // card-type spinner in this case.
                    final int position2 = cardTypeSpinner.getSelectedItemPosition();

                    // The position maps straight into cardTypeIds because the lists were filled in
                    // step with the spinner's names.
                    final String cardId = (String) cardTypeIds.get(position2);

                    final String cardFee = (String) this.service.getCardQueryResponse()
                            .getFeeMap().get(cardId);
                    // For example "2" becomes "2.00"; this value is later used by the submit check
                    // and the page-7 sum.
                    fee = String.format("%.2f", new Float(cardFee));

                    // 如果手续费为零，界面不显示手续费，显示格式改变
                    if (Float.parseFloat(fee) > 0)
                    {
                        // Unlike onPageCreate, this branch also hides the lines again when the new
                        // fee is zero.
                        this.feeView.setVisibility(View.VISIBLE);
                        this.payableView.setVisibility(View.VISIBLE);
                        this.feeView.setText("手续费用：" + fee + " 元");
                        float sum = Float.parseFloat(this.service.getOrderInfo().amount) + Float.parseFloat(fee);
                        // Formatted here, so amount "10" plus fee "2.00" shows as "12.00".
                        this.payableView.setText("应付金额：" + String.format("%.2f", sum) + " 元");
                    }
                    else
                    {
                        this.feeView.setVisibility(View.GONE);
                        this.payableView.setVisibility(View.GONE);
                    }
                }
                catch (final Exception e)
                {
                    // Only logs; the user sees the fee text of the previous type.
                    e.printStackTrace();
                }
                break;
            // Stored positions index faceValues at submit time.
            case firstSpinnerId:
                firstSelectedPosition = position;
                break;
            // The second card's choice is recorded even while its layout is hidden.
            case secondSpinnerId:
                secondSelectedPosition = position;
                break;
            // Each card keeps its own position, so three cards may use different face values.
            case thirdSpinnerId:
                thirdSelectedPosition = position;
                break;
        }
    }

    /**
     * Nothing to do; each stored position keeps its last value.
     */
    @Override
    public final void onNothingSelected(final AdapterView parent)
    {

    }

    /**
     * Builds every view once, stacking each below the previous one; the extra-card layouts start
     * hidden and are revealed by onPageEvent.
     */
    @Override
    protected final void onBuildLayout(final RelativeLayout layout)
    {
        // 商品名称
        this.productNameView = ViewFactory.getInstance().createTextView(this.productNameViewId);
        // Placeholder label; onPageCreate appends the product name.
        this.productNameView.setText("商品名称：");
        this.productNameView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // 商品价格
        this.productPriceView = ViewFactory.getInstance().createTextView(this.productPriceViewId);
        this.productPriceView.setText("商品价格：");
        // The trailing false is passed the same way to every layoutBelow call in this method.
        this.layoutBelow(this.productPriceView, this.productNameView, false);

        // 手续费
        this.feeView = ViewFactory.getInstance().createTextView(this.feeViewId);
        this.feeView.setText("手续费用：");
        // Hidden until a positive fee is known.
        this.feeView.setVisibility(View.GONE);
        this.layoutBelow(this.feeView, this.productPriceView, false);

        // 应付金额
        this.payableView = ViewFactory.getInstance().createTextView(this.payableViewId);
        this.payableView.setText("应付金额：");
        // Shown together with feeView only for a positive fee.
        this.payableView.setVisibility(View.GONE);
        this.layoutBelow(this.payableView, this.feeView, false);

        // 请选择充值类型
        this.payTypeView = ViewFactory.getInstance().createTextView(this.payTypeViewId);
        // The %s is filled with the mobile-card or game-card wording depending on isMobileCard.
        String temp = "请选择%s类型：";
        if (this.isMobileCard)
        {
            temp = String.format(temp, "手机充值卡");
        }
        else
        {
            temp = String.format(temp, "游戏点卡");
        }
        this.payTypeView.setText(temp);
        // Full ARGB colour value, with the alpha byte set to opaque.
        this.payTypeView.setTextColor(0xFF0FB0EC);
        this.layoutBelow(this.payTypeView, this.payableView, false);

        // 卡类型列表
        final TextView cardTypeLabel = ViewFactory.getInstance().createLabelBelow(this.cardTypeLabelViewId,
                this.payTypeView.getId(), ViewFactory.getInstance().dip(5));
        this.cardTypeSpinner = ViewFactory.getInstance().createSpinner(this.cardTypeSpinnerId);
        // The adapter shows cardTypeNames in the order they were kept in onPageCreate.
        final ArrayAdapter adapter = new ArrayAdapter(this.service,
                android.R.layout.simple_spinner_item, cardTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setPadding(toPixels(10), 0, toPixels(10), 0);
        cardTypeSpinner.setAdapter(adapter);
        // Registering this page makes type changes reach onItemSelected.
        cardTypeSpinner.setOnItemSelectedListener(this);
        this.layoutBelow(this.cardTypeSpinner, cardTypeLabel, false);

        // 面额列表
        firstFaceValueSpinner = ViewFactory.getInstance().createSpinner(firstSpinnerId);
        firstFaceValueSpinner.setPadding(toPixels(10), 0, toPixels(10), 0);
        firstFaceValueSpinner.setOnItemSelectedListener(this);
        // The 10 dip margin separates the first card block from the type spinner.
        this.layoutBelowWithMargin(firstFaceValueSpinner, this.cardTypeSpinner, false, ViewFactory
                .getInstance().dip(10));

        // 面额输入框
        firstFaceValueInput = ViewFactory.getInstance().createEditText(firstFaceValueInputId);
        // The typed face value is later parsed with new Float and added to the total, so it has to
        // be numeric text: the input takes digits only.
        firstFaceValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The input starts with a hint only; submit rejects it empty while it is shown.
        firstFaceValueInput.setHint("输入卡面额");
        firstFaceValueInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(firstFaceValueInput, firstFaceValueSpinner, false);

        // 初始化当前选择卡面额列表
        if (faceValues == null || faceValues.length == 0)
        {
            // 隐藏面额下拉框，显示面额输入框
            firstFaceValueSpinner.setVisibility(View.GONE);
            // With no preset values, card one starts in free-text mode.
            firstFaceValueInput.setVisibility(View.VISIBLE);
        }
        else
        {
            // 显示面额下拉框，隐藏面额输入框
            firstFaceValueSpinner.setVisibility(View.VISIBLE);
            // The spinner and input are never both visible for one card.
            firstFaceValueInput.setVisibility(View.GONE);
            // A separate adapter per spinner here, whereas onItemSelected later shares one.
            final ArrayAdapter adapter1 = new ArrayAdapter(this.service,
                    android.R.layout.simple_spinner_item, faceValues);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 设置面额列表
            firstFaceValueSpinner.setAdapter(adapter1);
            // Registered a second time; setting the same listener again has no further effect.
            firstFaceValueSpinner.setOnItemSelectedListener(this);
        }

        // 第一张卡--卡号
        firstCardNumberInput = ViewFactory.getInstance().createEditText(this.firstCardNumberInputId);
        // Game-card hint; replaced below when isMobileCard is set.
        firstCardNumberInput.setHint("请输入游戏点卡卡号");
        // lengthFilters caps the entry at 38 characters.
        firstCardNumberInput.setFilters(this.lengthFilters);
        firstCardNumberInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(firstCardNumberInput, firstFaceValueInput, false);

        // 第一张卡--密码
        firstPasswordInput = ViewFactory.getInstance().createEditText(this.firstPasswordInputId);
        // Replaced below with the top-up wording for mobile cards.
        firstPasswordInput.setHint("请输入游戏点卡密码");
        firstPasswordInput.setFilters(this.lengthFilters);
        firstPasswordInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(firstPasswordInput, firstCardNumberInput, false);

        // 支付手机充值卡时更改EditTest样式
        if (isMobileCard)
        {
            // Each mobile input gets its own CardInputWatcher bound to that field.
            firstCardNumberInput.addTextChangedListener(new CardInputWatcher(this,
                    firstCardNumberInput));
            // Phone input type replaces the default keyboard for mobile card numbers.
            firstCardNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            firstCardNumberInput.setHint("请输入充值卡号");
            firstPasswordInput.addTextChangedListener(new CardInputWatcher(this, firstPasswordInput));
            firstPasswordInput.setInputType(InputType.TYPE_CLASS_PHONE);
            firstPasswordInput.setHint("请输入充值卡密码");
        }

        // 第二张卡，默认不显示
        secondCardLayout = new RelativeLayout(this.service);
        // The card-two group fills the width and wraps its height, like the other rows.
        secondCardLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Revealed by the first add-card tap in onPageEvent.
        secondCardLayout.setVisibility(View.GONE);
        // The id lets the third card layout be placed below this group.
        secondCardLayout.setId(this.secondLayoutId);
        // 面额下拉框
        secondFaceValueSpinner = ViewFactory.getInstance().createSpinner(secondSpinnerId);
        secondFaceValueSpinner.setPadding(toPixels(10), 0, toPixels(10), 0);
        secondFaceValueSpinner.setOnItemSelectedListener(this);
        // Anchored to firstPasswordInput, which lives in the outer layout, not in
        // secondCardLayout.
        this.layoutBelow(secondFaceValueSpinner, firstPasswordInput, false);

        // 第二张卡面额输入框
        secondFaceValueInput = ViewFactory.getInstance().createEditText(secondFaceValueInputId);
        // Digits only, since the typed value is parsed as a float at submit.
        secondFaceValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondFaceValueInput.setHint("输入卡面额");
        secondFaceValueInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(secondFaceValueInput, secondFaceValueSpinner, false);

        // 初始化当前选择卡面额列表
        if (faceValues == null || faceValues.length == 0)
        {
            // 隐藏面额下拉框，显示面额输入框
            secondFaceValueSpinner.setVisibility(View.GONE);
            secondFaceValueInput.setVisibility(View.VISIBLE);
        }
        else
        {
            // 显示面额下拉框，隐藏面额输入框
            secondFaceValueSpinner.setVisibility(View.VISIBLE);
            secondFaceValueInput.setVisibility(View.GONE);
            final ArrayAdapter adapter1 = new ArrayAdapter(this.service,
                    android.R.layout.simple_spinner_item, faceValues);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 设置面额列表
            secondFaceValueSpinner.setAdapter(adapter1);
            secondFaceValueSpinner.setOnItemSelectedListener(this);
        }

        // 第二张卡--卡号
        secondCardNumberInput = ViewFactory.getInstance().createEditText(secondCardNumberInputId);
        // Same 38-character limit and hints as card one.
        secondCardNumberInput.setHint("请输入游戏点卡卡号");
        secondCardNumberInput.setFilters(this.lengthFilters);
        secondCardNumberInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(secondCardNumberInput, secondFaceValueInput, false);

        // 第二张卡--密码
        secondPasswordInput = ViewFactory.getInstance().createEditText(secondPasswordInputId);
        secondPasswordInput.setHint("请输入游戏点卡密码");
        secondPasswordInput.setFilters(this.lengthFilters);
        secondPasswordInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(secondPasswordInput, secondCardNumberInput, false);
        // 支付手机充值卡时更改EditTest样式
        if (this.isMobileCard)
        {
            // The same mobile styling as card one, applied to card two's fields.
            secondCardNumberInput.addTextChangedListener(new CardInputWatcher(this,
                    secondCardNumberInput));
            secondCardNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            secondCardNumberInput.setHint("请输入充值卡号");
            secondPasswordInput.addTextChangedListener(new CardInputWatcher(this,
                    secondPasswordInput));
            secondPasswordInput.setInputType(InputType.TYPE_CLASS_PHONE);
            secondPasswordInput.setHint("请输入充值卡密码");
        }
        // 加入第二张卡
        secondCardLayout.addView(secondFaceValueSpinner);
        secondCardLayout.addView(secondFaceValueInput);
        secondCardLayout.addView(secondCardNumberInput);
        secondCardLayout.addView(secondPasswordInput);
        // The group sits below card one's password field in the outer layout.
        this.layoutBelow(secondCardLayout, firstPasswordInput, false);

        // 第三张卡，默认不显示
        thirdCardLayout = new RelativeLayout(this.service);
        thirdCardLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Revealed by the second add-card tap, after card two.
        thirdCardLayout.setVisibility(View.GONE);
        thirdCardLayout.setId(this.thirdLayoutId);
        // 面额下拉框
        thirdFaceValueSpinner = ViewFactory.getInstance().createSpinner(thirdSpinnerId);
        thirdFaceValueSpinner.setPadding(toPixels(10), 0, toPixels(10), 0);
        // Selection changes go to onItemSelected under thirdSpinnerId.
        thirdFaceValueSpinner.setOnItemSelectedListener(this);

        // 第三张卡面额输入框
        thirdFaceValueInput = ViewFactory.getInstance().createEditText(thirdFaceValueInputId);
        thirdFaceValueInput.setHint("输入卡面额");
        thirdFaceValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This GONE is immediately overridden by the faceValues check below.
        thirdFaceValueInput.setVisibility(View.GONE);
        thirdFaceValueInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(thirdFaceValueInput, thirdFaceValueSpinner, false);

        // 初始化当前选择卡面额列表
        if (faceValues == null || faceValues.length == 0)
        {
            // 隐藏面额下拉框，显示面额输入框
            thirdFaceValueSpinner.setVisibility(View.GONE);
            thirdFaceValueInput.setVisibility(View.VISIBLE);
        }
        else
        {
            // 显示面额下拉框，隐藏面额输入框
            thirdFaceValueSpinner.setVisibility(View.VISIBLE);
            // In preset mode the typed input stays hidden.
            thirdFaceValueInput.setVisibility(View.GONE);
            final ArrayAdapter adapter1 = new ArrayAdapter(this.service,
                    android.R.layout.simple_spinner_item, faceValues);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 设置面额列表
            thirdFaceValueSpinner.setAdapter(adapter1);
            thirdFaceValueSpinner.setOnItemSelectedListener(this);
        }

        // 第三张卡--卡号
        thirdCardNumberInput = ViewFactory.getInstance().createEditText(thirdCardNumberInputId);
        thirdCardNumberInput.setHint("请输入游戏点卡卡号");
        thirdCardNumberInput.setFilters(this.lengthFilters);
        thirdCardNumberInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(thirdCardNumberInput, thirdFaceValueInput, false);

        // 第三张卡--密码
        thirdPasswordInput = ViewFactory.getInstance().createEditText(thirdPasswordInputId);
        thirdPasswordInput.setHint("请输入游戏点卡密码");
        thirdPasswordInput.setFilters(this.lengthFilters);
        thirdPasswordInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        this.layoutBelow(thirdPasswordInput, thirdCardNumberInput, false);
        // 支付手机充值卡时更改EditTest样式
        if (this.isMobileCard)
        {
            thirdCardNumberInput
                    .addTextChangedListener(new CardInputWatcher(this, thirdCardNumberInput));
            thirdCardNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            thirdCardNumberInput.setHint("请输入充值卡号");
            thirdPasswordInput.addTextChangedListener(new CardInputWatcher(this, thirdPasswordInput));
            thirdPasswordInput.setInputType(InputType.TYPE_CLASS_PHONE);
            thirdPasswordInput.setHint("请输入充值卡密码");
        }
        // 加入第三张卡
        thirdCardLayout.addView(thirdFaceValueSpinner);
        thirdCardLayout.addView(thirdFaceValueInput);
        thirdCardLayout.addView(thirdCardNumberInput);
        thirdCardLayout.addView(thirdPasswordInput);
        // Stacks below card two, so hidden groups collapse with GONE.
        this.layoutBelow(thirdCardLayout, secondCardLayout, false);

        // 添加提示框
        noticeView = ViewFactory.getInstance().createTextView(noticeViewId);
        noticeView.setText("提示：卡类型和面额务必正确");
        // The notice follows the third group, whatever is visible.
        this.layoutBelow(noticeView, thirdCardLayout, false);

        // 添加同类卡
        addCardView = ViewFactory.getInstance().createTextView(addCardViewId);
        // Clicks go to the service as listener, and the add-card branch of onPageEvent matches
        // this view's id.
        addCardView.setText(Html.fromHtml("<u>添加同类卡</u> (最多三张)"));
        // Blue text and underline mark the line as clickable.
        addCardView.setTextColor(Color.BLUE);
        addCardView.setLinkTextColor(Color.BLUE);
        // Clicks go to the service, and the add-card branch of onPageEvent matches this view's id.
        addCardView.setOnClickListener(this.service);
        this.layoutBelow(addCardView, noticeView, false);

        // Add order matches the stacking order set up above.
        layout.addView(productNameView);
        layout.addView(productPriceView);
        layout.addView(feeView);
        layout.addView(payableView);

        layout.addView(payTypeView);
        layout.addView(cardTypeLabel);
        layout.addView(cardTypeSpinner);

        layout.addView(firstFaceValueSpinner);
        layout.addView(firstFaceValueInput);
        layout.addView(firstCardNumberInput);
        layout.addView(firstPasswordInput);

        // Both extra card groups are in the tree from the start, only hidden.
        layout.addView(secondCardLayout);
        layout.addView(thirdCardLayout);

        layout.addView(noticeView);
        layout.addView(addCardView);
        // Submit button label; its event arrives in onPageEvent as 3000.
        setButtonText("确认支付");
    }

    /**
     * Checks for entered card data before allowing close: if any card has both number and password
     * filled, it shows confirm dialog 102 and returns false.
     */
    @Override
    public final boolean isCloseVisible()
    {
        // 若已有输入，则提示是否确定退出
        if ((!TextUtils.isEmpty(firstCardNumberInput.getText().toString()) && !TextUtils
                .isEmpty(firstPasswordInput.getText().toString()))
                || (!TextUtils.isEmpty(secondCardNumberInput.getText().toString()) && !TextUtils
                        .isEmpty(secondPasswordInput.getText().toString()))
                || (!TextUtils.isEmpty(thirdCardNumberInput.getText().toString()) && !TextUtils
                        .isEmpty(thirdPasswordInput.getText().toString())))
        {
            // Result of this dialog arrives in onPageResult under type 102.
            final DialogInfo dialogInfo = new DialogInfo(102,
                    "返回后，该页面所填写信息将被清空，确定返回吗？", "确定", "取消");
            this.service.showDialog(dialogInfo);
            return false;
        }
        else
        {
            // With no complete card entered, the base page's rule decides.
            return super.isCloseVisible();
        }
    }

    /**
     * Handles the answer to the leave-page dialog 102; other types are ignored.
     */
    @Override
    public final void onPageResult(final int type, final int result)
    {
        switch (type)
        {
            // Only dialog 102 is handled.
            case 102:
                if (result == 40001)
                {
                    // Confirm leaves to the order page, then closes the dialog.
                    this.service.showOrderPage();
                    this.service.dismissDialog();
                }
                else if (result == 40002)
                {
                    // Cancel only closes the dialog and keeps the entered data.
                    this.service.dismissDialog();
                }
        }
    }

    /**
     * Handles clicks forwarded by the service: the add-card link and submit event 3000.
     */
    @Override
    public final void onPageEvent(final int viewId)
    {
        // addCardViewId compiles as a label only because it is a final field with a constant
        // value.
        switch (viewId)
        {
            // 添加同类卡：依次显示第二张、第三张卡
            case addCardViewId:
                // Each tap reveals the next hidden card: the second first, then the third.
                if (secondCardLayout.getVisibility() == View.GONE)
                {
                    secondCardLayout.setVisibility(View.VISIBLE);
                    // Re-reads faceValues, so a newly shown card follows the current card type.
                    if (faceValues != null && faceValues.length != 0)
                    {
                        secondFaceValueSpinner.setVisibility(View.VISIBLE);
                        secondFaceValueInput.setVisibility(View.GONE);
                        final ArrayAdapter adapter = new ArrayAdapter(this.service,
                                android.R.layout.simple_spinner_item, faceValues);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        secondFaceValueSpinner.setAdapter(adapter);
                        secondFaceValueSpinner.setOnItemSelectedListener(this);
                    }
                    else
                    {
                        secondFaceValueSpinner.setVisibility(View.GONE);
                        secondFaceValueInput.setVisibility(View.VISIBLE);
                    }
                }
                else if (thirdCardLayout.getVisibility() == View.GONE)
                {
                    // Reaching here means card two is already visible.
                    thirdCardLayout.setVisibility(View.VISIBLE);
                    // 已显示三张卡，隐藏添加链接
                    addCardView.setVisibility(View.GONE);
                    if (faceValues != null && faceValues.length != 0)
                    {
                        thirdFaceValueSpinner.setVisibility(View.VISIBLE);
                        thirdFaceValueInput.setVisibility(View.GONE);
                        final ArrayAdapter adapter = new ArrayAdapter(this.service,
                                android.R.layout.simple_spinner_item, faceValues);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        thirdFaceValueSpinner.setAdapter(adapter);
                        thirdFaceValueSpinner.setOnItemSelectedListener(this);
                    }
                    else
                    {
                        thirdFaceValueSpinner.setVisibility(View.GONE);
                        thirdFaceValueInput.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Submit: checks each visible card, totals face values, then sends the pay request.
            case 3000:
            {
                // 隐藏键盘
                hideKeyboard();
                // 保存所有输入文本
                final StringBuffer trxIds = new StringBuffer();
                // Each buffer collects one field per accepted card, joined by "|".
                final StringBuffer trxPwds = new StringBuffer();
                // Amounts line up with ids and passwords in the same order.
                final StringBuffer amounts = new StringBuffer();

                // 统计总面额
                Float sumAmount = 0.0f;

                // 获取第一张卡卡号，以及卡密码
                String cardId = firstCardNumberInput.getText().toString();
                // Card one may be left blank entirely when a later card is filled.
                String trxPwd = firstPasswordInput.getText().toString();
                // A password without a number stops submit and focuses the number field.
                if (TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(trxPwd))
                {
                    ToastUtil.showToast("请输入卡号");
                    firstCardNumberInput.requestFocus();
                    return;
                }
                else if (!TextUtils.isEmpty(cardId) && TextUtils.isEmpty(trxPwd))
                {
                    // A number without a password stops submit too.
                    ToastUtil.showToast("请输入密码");
                    firstPasswordInput.requestFocus();
                    return;
                }
                else if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(trxPwd))
                {
                    // 将卡号和密码储存进信息流
                    trxIds.append(cardId);
                    // Card one is stored first, so no separator is needed here.
                    trxPwds.append(trxPwd);
                    // 判断面额是否为空，获取第一张卡面额
                    if (firstFaceValueInput.isShown())
                    {
                        // 如果为空，弹出窗口提示输入
                        if (TextUtils.isEmpty(firstFaceValueInput.getText()))
                        {
                            ToastUtil.showToast("输入卡面额");
                            firstFaceValueInput.requestFocus();
                            return;
                        }
                        amounts.append(firstFaceValueInput.getText().toString());
                        // For example "50" adds 50.0 to the total.
                        sumAmount += new Float(firstFaceValueInput.getText().toString());
                    }
                    else
                    {
                        // In preset mode the amount comes from faceValues at the stored spinner
                        // position.
                        amounts.append(faceValues[firstSelectedPosition]);
                        sumAmount += new Float(faceValues[firstSelectedPosition]);
                    }
                }
                // 若添加第二张卡，则填写第二张卡数据
                if (secondCardLayout.getVisibility() == View.VISIBLE)
                {
                    // 获取第二张卡卡号，以及卡密码
                    cardId = secondCardNumberInput.getText().toString();
                    // Card two is checked only while its layout is visible.
                    trxPwd = secondPasswordInput.getText().toString();
                    // 闲置输入框不做判断
                    if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(trxPwd))
                    {
                        // When both fields are empty the card is skipped without a message.
                        if (TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(trxPwd))
                        {
                            ToastUtil.showToast("请输入卡号");
                            secondCardNumberInput.requestFocus();
                            return;
                        }
                        else if (!TextUtils.isEmpty(cardId) && TextUtils.isEmpty(trxPwd))
                        {
                            ToastUtil.showToast("请输入密码");
                            secondPasswordInput.requestFocus();
                            return;
                        }
                    }
                    else if (trxPwd.equals(firstPasswordInput.getText().toString()))
                    {
                        // Matching card one's password text rejects the second card.
                        ToastUtil.showToast("卡2 密码已经输入过，请重新输入！");
                        secondPasswordInput.requestFocus();
                        return;
                    }
                    else
                    {
                        // Holds the face value for card two, typed or chosen.
                        String amount;
                        // 判断面额是否为空，获取第二张卡面额
                        if (secondFaceValueInput.isShown())
                        {
                            // 如果为空，弹出窗口提示输入
                            if (TextUtils.isEmpty(secondFaceValueInput.getText()))
                            {
                                ToastUtil.showToast("输入卡面额");
                                secondFaceValueInput.requestFocus();
                                return;
                            }
                            amount = secondFaceValueInput.getText().toString();
                            sumAmount += new Float(secondFaceValueInput.getText().toString());
                        }
                        else
                        {
                            amount = faceValues[secondSelectedPosition];
                            sumAmount += new Float(faceValues[secondSelectedPosition]);
                        }
                        // A separator goes in only if an earlier card was stored; with card one
                        // blank, card two starts the strings.
                        if (trxIds.length() > 0)
                        {
                            trxIds.append("|");
                            trxPwds.append("|");
                            amounts.append("|");
                        }
                        // 储存第二张卡信息
                        trxIds.append(cardId);
                        trxPwds.append(trxPwd);
                        amounts.append(amount);
                    }
                }
                // 若添加第三张卡，则填写第三张卡数据
                if (thirdCardLayout.getVisibility() == View.VISIBLE)
                {
                    // 获取第三张卡卡号，以及卡密码
                    cardId = thirdCardNumberInput.getText().toString();
                    // Card three follows the same rules as card two.
                    trxPwd = thirdPasswordInput.getText().toString();
                    // 闲置输入框不做判断
                    if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(trxPwd))
                    {
                        if (TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(trxPwd))
                        {
                            ToastUtil.showToast("请输入卡号");
                            thirdCardNumberInput.requestFocus();
                            return;
                        }
                        else if (!TextUtils.isEmpty(cardId) && TextUtils.isEmpty(trxPwd))
                        {
                            ToastUtil.showToast("请输入密码");
                            thirdPasswordInput.requestFocus();
                            return;
                        }
                    }
                    else if (trxPwd.equals(secondPasswordInput.getText().toString()) || trxPwd.equals(firstPasswordInput.getText().toString()))
                    {
                        // Matching either earlier password text rejects card three.
                        ToastUtil.showToast("卡3 密码已经输入过，请重新输入！");
                        thirdPasswordInput.requestFocus();
                        return;
                    }
                    else
                    {
                        // Holds the face value for card three, typed or chosen.
                        String amount;
                        // 判断面额是否为空，获取第三张卡面额
                        if (thirdFaceValueInput.isShown())
                        {
                            // 如果为空，弹出窗口提示输入
                            if (TextUtils.isEmpty(thirdFaceValueInput.getText()))
                            {
                                ToastUtil.showToast("输入卡面额");
                                thirdFaceValueInput.requestFocus();
                                return;
                            }
                            amount = thirdFaceValueInput.getText().toString();
                            sumAmount += new Float(thirdFaceValueInput.getText().toString());
                        }
                        else
                        {
                            amount = faceValues[thirdSelectedPosition];
                            sumAmount += new Float(faceValues[thirdSelectedPosition]);
                        }
                        // For example cards one and three filled gives ids "A|C".
                        if (trxIds.length() > 0)
                        {
                            trxIds.append("|");
                            trxPwds.append("|");
                            amounts.append("|");
                        }
                        // 储存第三张卡信息
                        trxIds.append(cardId);
                        trxPwds.append(trxPwd);
                        amounts.append(amount);
                    }
                }

                // Every card blank means nothing to pay with.
                if (trxIds.length() == 0)
                {
                    ToastUtil.showToast("请输入卡号");
                    firstCardNumberInput.requestFocus();
                    return;
                }

                // 比较输入金额是否够支付，不够提示
                if (sumAmount < Float.parseFloat(this.service.getOrderInfo().amount) + Float.parseFloat(fee))
                {
                    // Total is compared with order amount plus fee; for 10 plus "1.50", one 10
                    // card is rejected and 10 plus 5 passes.
                    ToastUtil.showToast("当前卡面总额小于支付总额！");
                    return;
                }

                // 提交支付请求到服务器
                final NetworkTask task = new NetworkTask(this.service, this, 5002,
                        "正在付款，请稍候...");
                // Kept in a field so the 837, 842 and 843 result branches can pass it on.
                payRequest = new PayRequest();
                payRequest.orderInfo = this.service.getOrderInfo();
                // Spaces are stripped from numbers and passwords but not from amounts.
                payRequest.cardNumbers = trxIds.toString().replaceAll(" ", "");
                payRequest.cardPasswords = trxPwds.toString().replaceAll(" ", "");
                payRequest.amounts = amounts.toString();
                // The session id comes from the ConsultSession singleton.
                payRequest.sessionId = ConsultSession.getInstance().getSessionId();
                // The card type comes from the spinner's current position.
                payRequest.cardTypeId = (String) cardTypeIds.get(cardTypeSpinner.getSelectedItemPosition());
                // Order amount alone to two decimals; the fee is not included.
                payRequest.price = String.format("%.2f", new Float(this.service.getOrderInfo().amount));
                // The response returns to onDataReceived as task 5002.
                task.execute(payRequest);
                break;
            }
            default:
                break;
        }
    }
}

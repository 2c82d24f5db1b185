/*
 * Holds constants and static state shared by the payment screens: request codes that
 * onActivityResult switches on, server endpoints, asset names, user-visible strings, payment
 * option lists and numeric dialog ids. It also keeps static references to buttons, text views and
 * a layout, which stay reachable until whatever code assigns them replaces them.
 */
package com.huawei.cloudplus.pay;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class Constant {
    protected static final String Icon_PAY = "payicon.png";
    protected static final String Icon_Finish = "icon_finish.png";
    protected static final String Icon_Fail = "icon_fail.png";
    /**
     * HUAWEIPAYCODE (100), ALIPAYCODE (200) and YEEPAYCODE (300) are the request codes
     * HuaweiPayActivity.onActivityResult matches; ALIXDEMO_REQUESTCODE does not appear there.
     */
    protected static final int ALIPAYCODE = 200;
    protected static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";
    protected static final String HttpServer = "http://10.36.65.240:58080/testDevDemo";
    protected static final String HttpsServer = "https://pay.bluewhale.example:443/TradeServer/";
    public static final String HttpsServer_Test = "https://test.bluewhale.example:38080/TradeServer/";
    protected static final int YEEPAYCODE = 300;
    protected static final String YeePay_Env_Test = "ENV_TEST";
    protected static final String YeePay_Env_Live = "ENV_LIVE";
    protected static final int ALIXDEMO_REQUESTCODE = 400;
    protected static final int HUAWEIPAYCODE = 100;
    /**
     * These static view fields outlive any one dialog or activity, so a view stored here stays
     * referenced until it is overwritten.
     */
    protected static Button btn_CancelPay;
    protected static Button btn_ConfirmPay;
    protected static TextView txt_Price;
    protected static TextView txt_Subject;
    protected static TextView txt_Body;
    protected static final String server_url = "https://msp.alipay.com/x.htm";
    protected static final String CONFIRM_INSTALL_HINT = "Install info";
    protected static final String CONFIRM_INSTALL = "为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。\n\n点击确定，立即安装。";
    protected static final String PAYTITLE = "蓝鲸钱包";
    protected static final String ENSURE = "Ensure";
    protected static final String[] items = { "统一支付", "充值卡", "游戏点卡", "支付宝支付", "银行卡" };
    protected static final String[] WIHOUTHUAWEI = { "银行卡", "支付宝" };
    protected static final String[] WITHHUAWEI = { "在线支付", "其他方式支付" };
    protected static final String[] OTHERPAY = { "银行卡支付", "支付宝支付", "手机充值卡", "游戏点卡" };
    /**
     * Raw Map filled by PayTypeMap and shared by every user of Constant.
     */
    protected static final Map newType = new PayTypeMap();
    /**
     * These dialog ids are not final, so any code in the package can reassign them.
     */
    protected static int ONLINEPAYD = 1;
    protected static int OTHERPAYD = 2;
    protected static int CALCELD = 3;
    protected static int BACKPAYD = 4;
    protected static int ALPAYD = 5;
    protected static int MOBLED = 6;
    protected static int GAMED = 7;
    protected static int MYDIALOGLISTVIEW = 8;

    protected static LinearLayout LayoutpayData;
    protected static final String CONNERROR = "连接失败！";
    protected static final String REMOTE_CALL_FAILED = "Failure calling remote service";
    protected static final String CHECK_SIGN_FAILED = "您的订单信息已被非法篡改。";
    /**
     * Built from HttpsServer_Test rather than HttpsServer, so token auth goes to that base path
     * plus client/auth/serviceTokenAuth.action.
     */
    protected static final String ServiceTokenAuthServer = HttpsServer_Test
            + "client/auth/serviceTokenAuth.action";
}

/*
 * Holds a result string together with three int codes for signature-check outcomes: invalid
 * parameters, failed signature and valid signature. No checking logic is defined in this class.
 */
package com.huawei.cloudplus.pay;

/*
 *支付结果检查类
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0; //校验失败
	public static final int RESULT_CHECK_SIGN_FAILED = 1; //校验签名失败
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;  //校验签名成功
	String result;
	public ResultChecker(String result) {
		this.result = result;
	}	
}

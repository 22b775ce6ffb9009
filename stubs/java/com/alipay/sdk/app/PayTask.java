/*
 * Stand-in for the Alipay SDK (billing, not rebuilt): no payment is made, so every payment
 * answers unpaid, as if the user cancelled it (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String UNPAID = "resultStatus={6001};memo={user cancelled};result={}";

	/** The answer every payment gets. Main code never changes it; only a test may set a paid answer. */
	public static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/**
	 * @return the payment's answer, "resultStatus={code};memo={...};result={...}"
	 */
	public String pay(String orderInfo) {
		return answer;
	}
}

/*
 * Contract for e-bill enrollment screens: setup with saved state, building the view from
 * enrollment data, and saving state into a Bundle.
 */
package com.banking.bankinglibrary.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface EBillEnrollmentView {
    public void onCreate(Activity activity, Bundle savedInstanceState);
    public View createView(Activity activity, BillPayEBillEnrollmentData data);
    public Bundle saveState();

}

/*
 * Order confirmation variant that keeps the parent's behaviour but hides the address section.
 */
package com.pellaDex.showtype;

import android.view.View;

public class Cus_OrderConfirmForm_DeerMall extends OrderConfirmForm {

    @Override
    protected void initView() {
        super.initView();
        addressLL.setVisibility(View.GONE);
    }

}

/*
 * FreeForm variant whose setForm only delegates to FreeForm's own setup.
 */
package com.pellaDex.showtype;

/**
 * 文章类型编辑显示控件
 */
public class ContextModifyForm extends FreeForm {

	@Override
	protected void setForm() {
		super.setForm();
	}
	
}

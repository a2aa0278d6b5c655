/*
 * Adds nothing to FreeForm; this form behaves exactly as that class.
 */
package com.pellaDex.showtype;

public class NavigationForm extends FreeForm {
	
	
	
}

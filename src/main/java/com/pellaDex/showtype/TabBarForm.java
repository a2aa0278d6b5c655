/*
 * Declares a FreeForm subtype with no members of its own.
 */
package com.pellaDex.showtype;

public class TabBarForm extends FreeForm {

}

package com.pellaDex.showtype;

/**
 * The page of a row tapped in a detail list ("detailNewContextForm"), which a newDetailListForm
 * list opens: a ContextForm of the DisPlayContent the list hands on.
 */
public class DetailNewContextForm extends ContextForm {
}

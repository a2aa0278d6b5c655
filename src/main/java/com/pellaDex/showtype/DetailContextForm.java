package com.pellaDex.showtype;

/**
 * The page of a row tapped in a detail list ("detailContextForm"), which a contextDetailListForm
 * list opens: a ContextForm of the DisPlayContent the list hands on.
 */
public class DetailContextForm extends ContextForm {
}

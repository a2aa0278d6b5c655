package com.pellaDex.viewtype;
public abstract class FieldFormsAccess extends FieldForms {}

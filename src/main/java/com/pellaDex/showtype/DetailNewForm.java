package com.pellaDex.showtype;

/**
 * The new-record page of a detail form ("detailNewForm"), opened by a NewForm's add bar for the
 * detail tab shown: a NewForm whose submit keeps the row in the write-wait store (DB4) and reports
 * it there (WaitForSubmitDataManager), to be sent with its master record.
 */
public class DetailNewForm extends NewForm {
}

package com.pellaDex.viewtype;

/**
 * 
 * 富文本编辑器
 * 
 */
public class RichText extends WebText {
	
}

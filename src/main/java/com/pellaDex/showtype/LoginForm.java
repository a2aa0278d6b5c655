/*
 * A FreeForm subclass that adds two shared static fields: a string list and a flag starting true.
 */
package com.pellaDex.showtype;

import java.util.List;

/**
 * @Description 登陆 级表
 */
public class LoginForm extends FreeForm {
	public static List<String> loginInfoList;
	public static boolean isOaUserEmpty = true;
}

/*
 * Checked exception that carries only a message; its constructor is package-private.
 */
package com.privarex.industry.util2;

/**
 * 用户处理自定义异常信息
 * 
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	AppException(String msg) {
		super(msg);
	}
}

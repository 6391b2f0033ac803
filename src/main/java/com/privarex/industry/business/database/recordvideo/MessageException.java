/*
 * Checked exception with a message, constructed only within this package.
 */
package com.privarex.industry.business.database.recordvideo;

public class MessageException extends Exception {

	private static final long serialVersionUID = 2L;

	MessageException(String mesg) {
		super(mesg);
	}
}

/*
 * A checked exception carrying a message; only classes in this package can construct it.
 */
package com.privarex.industry.util;

public class MessageException2 extends Exception {
     
	private static final long serialVersionUID = 1L;

	 MessageException2(String mesg) {
		 super(mesg);
	 }

}

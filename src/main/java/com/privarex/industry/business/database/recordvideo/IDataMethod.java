/*
 * Contract for a value that can write itself out to a byte array and fill itself back in from one.
 */
package com.privarex.industry.business.database.recordvideo;

import com.privarex.industry.util2.AppException;

import java.io.UnsupportedEncodingException;

public interface IDataMethod {
	    byte[] getBytes() throws AppException ,UnsupportedEncodingException;

	    void parse(byte[] data) throws MessageException, AppException ,UnsupportedEncodingException;
	}

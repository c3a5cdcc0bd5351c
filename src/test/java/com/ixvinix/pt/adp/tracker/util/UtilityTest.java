/*
 * Checks that convertToMD5ID gives lowercase hex MD5, left-padded with zeros to 32 digits, and ""
 * for null.
 */
package com.ixvinix.pt.adp.tracker.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void md5IsZeroPaddedToThirtyTwoDigitsAndNullGivesEmpty() {
		// The standard MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.convertToMD5ID("abc"));
		// md5("jk8ssl") starts with two zero digits, which BigInteger drops
		assertEquals("0000000018e6137ac2caab16074784a6", Utility.convertToMD5ID("jk8ssl"));
		assertEquals("", Utility.convertToMD5ID(null));
	}
}

/*
 * Checks that JudgeDate.isDate accepts only real calendar dates in the given pattern, rejecting a
 * missing leap day, month 13, trailing text and empty input.
 */
package com.velnofen.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JudgeDateTest {

	@Test
	public void realDatesOnly() {
		assertTrue(JudgeDate.isDate("2016-02-29", "yyyy-MM-dd"));
		assertTrue(JudgeDate.isDate("2015-3-5", "yyyy-MM-dd")); // PersonalActivity's unpadded text
		assertFalse(JudgeDate.isDate("2015-02-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2015-13-01", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2015-01-01x", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("", "yyyy-MM-dd"));
	}
}

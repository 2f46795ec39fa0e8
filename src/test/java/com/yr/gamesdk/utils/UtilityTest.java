/*
 * Plain JUnit tests, with no Android runtime, for Utility's number checks and MD5 hashing and for
 * DateCompareUtil.compareDays.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class UtilityTest {

    @Test
    public void numberChecksAndMd5() {
        // A leading plus or minus sign is accepted, while decimals, trailing letters, the empty
        // string and null are not.
        assertTrue(Utility.isInteger("-120"));
        assertTrue(Utility.isInteger("+7"));
        assertFalse(Utility.isInteger("1.5"));
        assertFalse(Utility.isInteger("12a"));
        assertFalse(Utility.isInteger(""));
        assertFalse(Utility.isInteger(null));
        assertTrue(Utility.isDouble("-1.25"));
        // isDouble accepts a signed decimal but not exponent notation, and returns false on null.
        assertFalse(Utility.isDouble("1e5"));
        assertFalse(Utility.isDouble(null));
        // md5hash returns the digest as 32 lowercase hex characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utility.md5hash(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.md5hash("abc"));
    }

    @Test
    public void compareDaysAgainstMidnightOfBaseDay() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 10, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        Date after = new Date(midnight + 15 * 3600_000L);
        long day = 24 * 3600_000L;
        // The second date falls 15 hours after a midnight. A first date in the day before that
        // midnight, from exactly one day before up to one hour before, gives 0. One millisecond
        // earlier than that gives 1, and the midnight itself or anything later gives -1.
        assertEquals(0, DateCompareUtil.compareDays(new Date(midnight - 3600_000L), after));
        assertEquals(0, DateCompareUtil.compareDays(new Date(midnight - day), after));
        assertEquals(1, DateCompareUtil.compareDays(new Date(midnight - day - 1), after));
        assertEquals(-1, DateCompareUtil.compareDays(new Date(midnight), after));
        assertEquals(-1, DateCompareUtil.compareDays(new Date(midnight + 3600_000L), after));
    }
}

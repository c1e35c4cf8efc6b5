/*
 * Reads the bundled country list through JSONUtils and expects a non-empty list whose India entry
 * has the prefix 91.
 */
package com.norrelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norrelio.model.registration.CountryNameWithPrefixCode;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-up form's country code list comes from the bundled country list. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {
    @Test
    public void countryListGivesEachCountryItsDiallingPrefix() {
        ArrayList<CountryNameWithPrefixCode> list = JSONUtils.getCountryDetails(RuntimeEnvironment.getApplication());
        assertFalse(list.isEmpty());
        CountryNameWithPrefixCode india = null;
        // There is no break, so if a name repeats the last match wins. If India is missing, the
        // variable stays null and the next line fails with a NullPointerException.
        for (CountryNameWithPrefixCode c : list) if (c.getName().equals("India")) india = c;
        assertEquals("91", india.getPrefix_code());
    }
}

/*
 * Checks that MathUtils.test formats a double to the given number of decimals, treating a negative
 * count as zero.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void formatsWithTheGivenDigitsAndClampsNegativeOnes() {
        assertEquals("3.14", MathUtils.test(3.14159, 2));
        assertEquals("1.000", MathUtils.test(1.0, 3));
        assertEquals("3", MathUtils.test(3.14159, -2));
    }
}

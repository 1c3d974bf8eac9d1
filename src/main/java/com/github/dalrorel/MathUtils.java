package com.github.dalrorel;

public class MathUtils {

    /**
     * Clamps negative digits to zero before building the format pattern, and returns the formatted
     * string.
     */
    public static String test(double a, int digit)
    {
        if(digit < 0)
            digit = 0;
        // Example: a = 3.14159 and digit = 2 build "%.2f" and give "3.14".
        return String.format("%." + digit + "f", a);
    }

}

package com.alterel.util;

import java.util.Locale;

public class TemperatureUtils {

    /**
     * A Celsius value in the unit people use where the device is set: Fahrenheit in the US,
     * Celsius elsewhere.
     */
    public static int convertTemperature(int celsius) {
        return "US".equals(Locale.getDefault().getCountry()) ? toFahrenheit(celsius) : celsius;
    }

    /**
     * A Celsius value as text with its unit, for example 45°C, or in Fahrenheit when asked.
     */
    public static String formatTemperature(int celsius, boolean fahrenheit) {
        return fahrenheit ? toFahrenheit(celsius) + "°F" : celsius + "°C";
    }

    private static int toFahrenheit(int celsius) {
        return celsius * 9 / 5 + 32;
    }
}

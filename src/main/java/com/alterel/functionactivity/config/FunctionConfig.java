package com.alterel.functionactivity.config;

/**
 * Values the app's functions share; clientId is set when the permanent service starts.
 */
public class FunctionConfig {
    public static String clientId;
}

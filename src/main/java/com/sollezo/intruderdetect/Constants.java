package com.sollezo.intruderdetect;

/**
 * App-wide constants.
 */
public class Constants {
    /** Recipients of the support e-mail; Intent.EXTRA_EMAIL takes an array. */
    public static final String[] SUPPORT_EMAIL = {"support@contact.example"};
}

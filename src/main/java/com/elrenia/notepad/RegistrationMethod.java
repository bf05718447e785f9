package com.elrenia.notepad;

/**
 * The sign-in an account was registered for sync with.
 */
public enum RegistrationMethod {
    GOOGLE,
    FACEBOOK
}

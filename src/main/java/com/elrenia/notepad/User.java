package com.elrenia.notepad;

/**
 * The registered user as the drawer header shows it: e-mail and profile picture address.
 */
public class User {
    public String email;
    public String profile;
}

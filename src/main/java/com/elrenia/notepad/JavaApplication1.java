/*
 * Runs a round trip through Crypto: it encrypts a fixed message under one password string,
 * decrypts it under the second string given, and prints all three values; any exception from
 * either call prints "wrong password" instead.
 */
package com.elrenia.notepad;

public class JavaApplication1 {

    public static void main(String[] args) {

        try {
            Crypto crypto = new Crypto();
            String message = "this is the message to be Encrypted";

            String encrypted = crypto.encrypt("password", message);
            String decrypted = crypto.decrypt("passwod", encrypted);
            System.out.println("message="+message);
            System.out.println("Encrypted="+encrypted);
            System.out.println("Decrypted="+decrypted);
        } catch (Exception e) {
            System.out.println("wrong password");
        }



    }

}

/*
 * Builds Morse text by finding each character's index in SYMBOLS and taking the code at that index
 * in CODES. Both must therefore keep the same order and 36 entries.
 */
package com.obririx.flashlightzoom;

/**
 * International Morse code, in the form MorseActivity plays: '.' and '-' within a letter, one
 * space between letters and three spaces between words.
 */
public class MorseCode {
    private static final String SYMBOLS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final String[] CODES = {
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."};

    public static String alphaToMorse(String text) {
        StringBuilder morse = new StringBuilder();
        // Trimming, lower-casing and splitting on runs of spaces turn " sos  a " into the words
        // "sos" and "a".
        for (String word : text.trim().toLowerCase().split(" +")) {
            if (morse.length() > 0) {
                morse.append("   ");
            }
            for (int i = 0; i < word.length(); i++) {
                if (i > 0) {
                    morse.append(' ');
                }
                // A character outside SYMBOLS gives index -1 and an
                // ArrayIndexOutOfBoundsException.
                morse.append(CODES[SYMBOLS.indexOf(word.charAt(i))]);
            }
        }
        return morse.toString();
    }
}

/*
 * Holds two command ID strings, each built when the class loads by passing a stored string through
 * decode.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage1d.touch.ExtensionConstants;

public class LITouchConstants extends ExtensionConstants{
public static final String COMMAND_ID_DRAWER_OPEN =
decode("");
public static final String COMMAND_ID_DRAWER_CLOSE =
decode("");

/**
 * Decodes an obfuscated constant.
 */
private static String decode(final String encoded) {
char[] chars = encoded.toCharArray();
for (int i = 0; i < chars.length; i++) {
// Each character is XORed with one of five key values, picked by its position modulo five.
switch (i % 5) {
case 0: chars[i] ^= 38; break;
case 1: chars[i] ^= 12; break;
case 2: chars[i] ^= 7; break;
case 3: chars[i] ^= 77; break;
default: chars[i] ^= 45; break;
}
}
return new String(chars).intern();
}
}

package com.obnozo.labimage1d.touch;

public class ExtensionConstants {

	/** The extension point id. */
	public final static String extensionPointId;	
	
	/** The extension point name. */
	public final static String extensionPointName;
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String text) {
		int[] key = {126, 40, 22, 114, 34};
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= key[i % 5];
			i++;
		}
		return new String(chars).intern();
	}
	
	static {
		extensionPointName = decode("");
		extensionPointId = decode("");
	}
}

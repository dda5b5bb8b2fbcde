/*
 * Holds five string constants. Each is computed once, at class initialization, by passing a stored
 * literal through a private XOR routine.
 */
package com.obnozo.labimage1d.project.comparison;

public class PreferenceKeys
{
	public static final String prefKey1;

	public static final String prefKey2;
	
	public static final String prefKey3;
	
	public static final String prefKey4;
	
	public static final String prefKey5;

	/**
	 * Each final field must be assigned exactly once here. The order does not matter because
	 * decode keeps no shared state.
	 */
	static
	{
		prefKey3 = decode(""); //$NON-NLS-1$
		prefKey1 = decode(""); //$NON-NLS-1$
		prefKey4 = decode(""); //$NON-NLS-1$
		prefKey2 = decode(""); //$NON-NLS-1$
		prefKey5 = decode(""); //$NON-NLS-1$
	}

	/** Decodes a string that is stored XOR-encoded in the class file. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask repeats every five characters by position; for example, index 7 gives 7 % 5
			// = 2, so mask 85.
			switch (i % 5)
			{
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}
}

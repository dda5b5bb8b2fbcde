/*
 * Builds seven string constants once, when the class is initialized, by running each source string
 * through a character-by-character XOR and interning the result. A state counter picks the slot of
 * a temporary array that receives each result. After the loop ends, the slots are copied into the
 * public fields.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

public class LookupStrings {
	public static final String keyA;
	public static final String keyB;
	public static final String keyC;
	public static final String keyD;
	public static final String keyE;
	public static final String keyF;
	public static final String keyG;
	static {
		// the constants are decoded in the order C, F, E, G, A, B, D
		String[] decoded = new String[7];
		String v = "";
		// A value of -1 means nothing has been stored yet; each finished string moves it up by
		// one, and state 5 stores the seventh result and leaves the outer loop.
		int prevState = -1;
		l: while (true) {
			char[] data = v.toCharArray();
			int i = 0;
			int len = data.length;
			// strings of one character are decoded once before the length check
			boolean skipCheck = len == 1;
			while (true) {
				if (!skipCheck && len <= i) {
					String newV = new String(data).intern();
					switch (prevState) {
						case 0:
							decoded[1] = newV;
							v = "";
							prevState = 1;
							continue l;
						case 1:
							decoded[2] = newV;
							v = "";
							prevState = 2;
							continue l;
						case 2:
							decoded[3] = newV;
							v = "";
							prevState = 3;
							continue l;
						case 3:
							decoded[4] = newV;
							v = "";
							prevState = 4;
							continue l;
						case 4:
							decoded[5] = newV;
							v = "";
							prevState = 5;
							continue l;
						case 5:
							decoded[6] = newV;
							break l;
						default:
							decoded[0] = newV;
							v = "";
							prevState = 0;
							continue l;
					}
				}
				skipCheck = false;
				// The XOR key repeats every five characters: the character at index 7 has 7 % 5 =
				// 2 and is XORed with 114. Applying the same key twice gives back the original
				// character.
				switch (i % 5) {
					case 0:
						data[i] ^= 13;
						break;
					case 1:
						data[i] ^= 5;
						break;
					case 2:
						data[i] ^= 114;
						break;
					case 3:
						data[i] ^= 96;
						break;
					default:
						data[i] ^= 51;
						break;
				}
				i++;
			}
		}
		// Slot 0 holds the first result and slot 6 the last.
		keyC = decoded[0];
		keyF = decoded[1];
		keyE = decoded[2];
		keyG = decoded[3];
		keyA = decoded[4];
		keyB = decoded[5];
		keyD = decoded[6];
	}
}

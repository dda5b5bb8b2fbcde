/*
 * Supplies, through getViewId, the view id that the inherited open-view command handler uses;
 * decode unmasks it once, when the class loads.
 */
package com.obnozo.labimage1d.epo;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenView;

public class ContrastLaneViewOpener extends LICommandHandlerOpenView {

	private static final String viewId = decode("");
	
	/**
	 * Unmasks a string constant that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a mask picked by its index mod 5, so index 7 uses the mask
		// for case 2 (93); the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 73;
				break;
			default:
				mask = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected String getViewId() {
		return viewId;
	}
}

/*
 * Ranks command categories for AbstractCategoryPriorities by matching each category id against
 * four fixed ids, which rank 0 to 3, while any other id ranks 4.
 */
package com.obnozo.labimage1d.priorities;

import com.obnozo.labimage1d.Activator;

import macro.external.presentation.AbstractCategoryPriorities;

import org.eclipse.core.commands.Category;

public class CategoryPriorities extends AbstractCategoryPriorities {

	public static boolean instrumentationEnabled;

	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), };

	@Override
	protected int getPriority(Category category) {
		// The flag is read once, so one call sees a single consistent value even if the static
		// field changes meanwhile.
		final boolean enabled = instrumentationEnabled;

		final String categoryId = category.getId();
		// The checks go strings[0], [3], [2], [1], so an array index is not its rank: strings[3]
		// ranks 1 and strings[1] ranks 3.
		if (categoryId.equals(strings[0])) {
			return 0;
		} else if (categoryId.equals(strings[3])) {
			return 1;
		} else if (categoryId.equals(strings[2])) {
			return 2;
		} else if (categoryId.equals(strings[1])) {
			return 3;
		} else {
			// Only unmatched categories can bump Activator.sentinel, and only when
			// instrumentationEnabled was true at the start of the call.
			if (enabled) {
				Activator.sentinel++;
			}
			return 4;
		}
	}

	// Decodes an obfuscated string constant
	private static String decode(String s) {
		// Each character is XORed with a key picked by its index modulo 5, and the result is
		// interned so equal values share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 59;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}

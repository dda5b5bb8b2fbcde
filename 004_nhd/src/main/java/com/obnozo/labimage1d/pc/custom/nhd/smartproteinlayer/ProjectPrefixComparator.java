/*
 * Orders projects by the rank of the name part before the first underscore. Four known prefixes
 * rank 0 to 3, and anything else, including names without an underscore or a null project, ranks
 * last at Integer.MAX_VALUE.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Comparator;

public class ProjectPrefixComparator implements Comparator<Project>{
	
	// String constants, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	// XOR decoding with the class key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 45;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}


	@Override
	public int compare(Project o1, Project o2) {
		String p1 = "";
		String p2 = "";	

		p1 = null;
		p2 = null;
		
		// The prefix is the text up to the first underscore; a name with no underscore leaves the
		// prefix null.
		if(o1 != null) if(o1.getName().contains("_")) p1 = o1.getName().substring(0, o1.getName().indexOf("_")); 
		if(o2 != null) if(o2.getName().contains("_")) p2 = o2.getName().substring(0, o2.getName().indexOf("_")); 
		
		int r1 = rankOfPrefix(p1);
		int r2 = rankOfPrefix(p2);
		
		// Projects of equal rank compare as 0; for example, two unknown prefixes both give
		// MAX_VALUE and so count as equal.
		return new Integer(r1).compareTo(r2);
	}
	
	private int rankOfPrefix(String prefix) {
		// A null prefix fails instanceof and falls through to the last rank. The rank order
		// follows these checks, not the order of STRINGS.
		if(prefix instanceof String) {
			if(prefix.equals(STRINGS[2])) return 0;
			if(prefix.equals(STRINGS[0])) return 1;
			if(prefix.equals(STRINGS[1])) return 2;
			if(prefix.equals(STRINGS[3])) return 3;
		}
		return Integer.MAX_VALUE;
	}

}

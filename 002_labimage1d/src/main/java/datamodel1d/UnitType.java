package datamodel1d;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Each value equals the declaration position, 0 to 15, so getAllLiterals yields the literals in
 * value order.
 */
public enum UnitType implements Enumerator {
	PERCENT(0, "PERCENT", "%"),
	MILLIGRAM(1, "MILLIGRAM", "mg"),
	MICROGRAM(2, "MICROGRAM", "\u00b5g"),
	NANOGRAM(3, "NANOGRAM", "ng"),
	PIKOGRAM(4, "PIKOGRAM", "pg"),
	FEMTOGRAM(5, "FEMTOGRAM", "fg"),
	ATTOGRAM(6, "ATTOGRAM", "ag"),
	MILLIGRAMPERLITER(7, "MILLIGRAMPERLITER", "mg/l"),
	GRAMPERLITER(8, "GRAMPERLITER", "g/l"),
	GRAMPERDECILITER(9, "GRAMPERDECILITER", "g/dl"),
	NANOMOL(10, "NANOMOL", "nmol"),
	PIKOMOL(11, "PIKOMOL", "pmol"),
	FEMTOMOL(12, "FEMTOMOL", "fmol"),
	ATTOMOL(13, "ATTOMOL", "amol"),
	MICROGRAMPERMICROLITER(14, "MICROGRAMPERMICROLITER", "\u00b5g/\u00b5l"),
	MILLIGRAMPERMILLILITER(15, "MILLIGRAMPERMILLILITER", "mg/ml");

	private final int value;
	private final String name;
	private final String literal;

	private UnitType(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	/**
	 * Returns the literal with the given value, or <code>null</code>.
	 */
	public static UnitType get(int value) {
		for (UnitType result : values()) {
			if (result.value == value) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the literal with the given literal string or name, or <code>null</code>.
	 */
	public static UnitType get(String literal) {
		// Literals are matched before names, so "mg" and "MILLIGRAM" both give MILLIGRAM; null
		// matches neither and gives null.
		for (UnitType result : values()) {
			if (result.literal.equals(literal)) {
				return result;
			}
		}
		return getByName(literal);
	}

	/**
	 * Returns the literal with the given name, or <code>null</code>.
	 */
	public static UnitType getByName(String name) {
		for (UnitType result : values()) {
			if (result.name.equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the literals of all units, in the order of their values.
	 */
	public static String[] getAllLiterals() {
		UnitType[] units = values();
		String[] literals = new String[units.length];
		for (int i = 0; i < units.length; i++) {
			literals[i] = units[i].getLiteral();
		}
		return literals;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		// Prints the unit symbol, e.g. "mg/l" for MILLIGRAMPERLITER, not the constant name.
		return literal;
	}
}

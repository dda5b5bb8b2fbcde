// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import org.eclipse.emf.common.util.Enumerator;

/** The fitter kinds; the value is the index stored in the model (mw and quant fitter type). */
public enum FitterType implements Enumerator {
	LINEAR(0),
	QUADRATIC(1),
	LOGARITHMIC(2),
	LINEAR_LOGARITHMIC(3),
	LAGRANGE(4),
	CUBIC_SPLINES(5),
	HYPERBOLIC(6);

	private final int value;

	FitterType(int value) {
		this.value = value;
	}

	/** @return the type of the value, <code>null</code> if none */
	public static FitterType get(int value) {
		for (FitterType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}

	/** @return the type of the literal or name, <code>null</code> if none */
	public static FitterType get(String literal) {
		for (FitterType t : values()) {
			if (t.getLiteral().equals(literal) || t.getName().equals(literal)) {
				return t;
			}
		}
		return null;
	}

	/** @return the literals, indexed by value */
	public static String[] getAllFitterLiterals() {
		String[] literals = new String[values().length];
		for (FitterType t : values()) {
			literals[t.value] = t.getLiteral();
		}
		return literals;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLiteral() {
		return name();
	}

	@Override
	public String toString() {
		return getLiteral();
	}
}

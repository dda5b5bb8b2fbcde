// Stand-in for JFace 3.2's org.eclipse.jface.util.Assert, which the served GEF 3.2 calls and today's JFace no longer has.
package org.eclipse.jface.util;

/**
 * Argument and state checks: each throws an {@link AssertionFailedException} when its condition fails.
 */
public final class Assert {

	/** Thrown when a check fails. */
	public static class AssertionFailedException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public AssertionFailedException(String detail) {
			super(detail);
		}
	}

	private Assert() {
	}

	/**
	 * JFace 3.2's Assert also has isLegal checks that throw IllegalArgumentException. This stub
	 * has none.
	 */
	public static void isNotNull(Object object) {
		isNotNull(object, ""); //$NON-NLS-1$
	}

	public static void isNotNull(Object object, String message) {
		if (object == null) {
			throw new AssertionFailedException("null argument: " + message); //$NON-NLS-1$
		}
	}

	public static boolean isTrue(boolean expression) {
		return isTrue(expression, ""); //$NON-NLS-1$
	}

	public static boolean isTrue(boolean expression, String message) {
		if (!expression) {
			throw new AssertionFailedException("assertion failed: " + message); //$NON-NLS-1$
		}
		return expression;
	}
}

/*
 * Comparison dialog that keeps the most recently constructed instance in a static field, reachable
 * through getInstance, and defines two property names as constants. All of its other overrides
 * pass straight to ProjectComparisonDialog, and getRegistry is declared to return
 * LIProjectComparisonRegistry.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.base.ProjectComparisonDialog;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class LIDialog1dProjectComparison.
 */
public class LIDialog1dProjectComparison extends ProjectComparisonDialog {
	
	public static final String EXPORT;
	
	public static final String PROJECT_COMPARISON_DIALOG_CLOSED;
	
	/** The instance. */
	private static LIDialog1dProjectComparison instance;

	// the property names are stored XOR-encoded
	static {
		// Each name is rebuilt using one of five keys chosen by the character position modulo 5;
		// the first result becomes PROJECT_COMPARISON_DIALOG_CLOSED and the second EXPORT.
		String[] decoded = new String[2];
		String[] encoded = { "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 111);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 29);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 111);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 34);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 95);
				}
			}
			decoded[index] = new String(chars).intern();
		}
		PROJECT_COMPARISON_DIALOG_CLOSED = decoded[0];
		EXPORT = decoded[1];
	}

	/**
	 * Instantiates a new lI dialog1d project comparison.
	 *
	 * @param parentShell the parent shell
	 */
	public LIDialog1dProjectComparison(Shell parentShell) {
		super(parentShell);
		int i = LIAbstractProjectComparisonTab.createCount;
		// Each construction overwrites the static reference, so getInstance returns the latest
		// dialog.
		instance = this;
		if (Activator.sentinel!=0)
		LIAbstractProjectComparisonTab.createCount = i + 1;
	}
	
	@Override
	public void firePropertyChange(PropertyChangeEvent event) {
		super.firePropertyChange(event);
	}

	@Override
	public LIProjectComparisonRegistry getRegistry() {
		return super.getRegistry();
	}

	/**
	 * Gets the single instance of LIDialog1dProjectComparison.
	 *
	 * @return single instance of LIDialog1dProjectComparison
	 */
	public static LIDialog1dProjectComparison getInstance() {
		// Returns null if no dialog has been constructed yet.
		return instance;
	}

	@Override
	public void addListener(IPropertyChangeListener listener) {
		super.addListener(listener);
	}
}

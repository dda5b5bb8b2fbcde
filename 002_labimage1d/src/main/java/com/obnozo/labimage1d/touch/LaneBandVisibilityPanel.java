/*
 * Shows two toggle buttons that mirror and set the canvas's hide-lanes and hide-bands flags. Each
 * button starts from the canvas's current flag, so a selected button means hidden. On release the
 * button writes its selection straight back to the canvas. The panel keeps no state besides the
 * canvas reference.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class LaneBandVisibilityPanel.
 * Panel that allows to set if lanes and bands should be shown or hidden.
 */
public class LaneBandVisibilityPanel extends Composite {

	/** The canvas. */
	LICanvasSwt1dTouch canvas;

	/**
	 * Instantiates a new LaneBandVisibilityPanel.
	 * 
	 * @param parent the parent
	 * @param canvas the canvas
	 */
	public LaneBandVisibilityPanel(Composite parent, LICanvasSwt1dTouch canvas) {
		super(parent, SWT.NONE);
		this.canvas = canvas;
		
		buildControls();
	}

	/**
	 * Builds the controls.
	 */
	private void buildControls()
	{
		// Two equal-width columns hold the lanes toggle and the bands toggle side by side.
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout checkBoxLayout = new GridLayout();
		checkBoxLayout.marginHeight = 0;
		checkBoxLayout.marginWidth = 0;
		Composite laneComposite = new Composite(this, SWT.NONE);
		laneComposite.setLayout(checkBoxLayout);
		laneComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		// Declared final so the anonymous listener can refer to this button.
		final LIButtonTouch laneCheckBox = new LIButtonTouch(laneComposite, Messages.Lanes, 2);
		// The flag is read only once, here; this panel never refreshes the button if the canvas
		// flag changes elsewhere.
		laneCheckBox.setSelection(canvas.isHideLanes());
		laneCheckBox.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// The selection is read at release time, so the canvas takes whatever state the
				// button holds at that moment.
				canvas.setHideLanes(laneCheckBox.getSelection());
			}
		});
		
		checkBoxLayout = new GridLayout();
		checkBoxLayout.marginHeight = 0;
		checkBoxLayout.marginWidth = 0;
		Composite bandsComposite = new Composite(this, SWT.NONE);
		bandsComposite.setLayout(checkBoxLayout);
		bandsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		final LIButtonTouch bandsCheckBox = new LIButtonTouch(bandsComposite, Messages.Bands, 2);
		// Same pairing as the lanes toggle, for the hide-bands flag: it is read once at build time
		// and written back on each release.
		bandsCheckBox.setSelection(canvas.isHideBands());
		bandsCheckBox.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				canvas.setHideBands(bandsCheckBox.getSelection());
			}
		});
	}
}

/*
 * Builds a touch panel of arrow buttons that forward each release to LIHelper1dTouch to move lane
 * borders or band borders on the given canvas. The constructor stores the canvas first and then
 * builds the controls, and every listener reads that canvas field at the moment it fires.
 * buildControls creates a lanes group and a bands group. Each group is a three-column grid of a
 * button column, a centred label and a second button column. The only state kept is the canvas and
 * the button size ratio that all the buttons share.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch;
import com.obnozo.labimage1d.touch.external.LIHelper1dTouch;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The Class LaneBandBorderPanel.
 * Panel that allows to shift lane borders and band borders.
 */
public class LaneBandBorderPanel extends Composite {

	/** The ratio button size to screen. */
	private float buttonSizeRatio = 1f/26f;
	
	/** The canvas. */
	LICanvasSwt1dTouch canvas;

	/** The font key of the labels, stored XOR-encoded. */
	private static final String labelFontKey = decode("");

	/**
	 * Decodes a string by XOR-ing its characters with a repeating five-value key.
	 * 
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded)
	{
		// toCharArray returns a fresh array, so XOR-ing in place leaves the argument string
		// unchanged.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by index modulo five, so characters 0, 5, 10 and so on share one key,
			// and indices 4, 9 and so on fall to the default branch.
			switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 15;
					break;
			}
			// XOR of a char and an int yields an int, hence the cast back to char. Applying the
			// same key twice restores the original character.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance, so equal results from separate calls are the same
		// object.
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new LaneBandBorderPanel.
	 * 
	 * @param parent the parent
	 * @param canvas the canvas
	 */
	public LaneBandBorderPanel(Composite parent, LICanvasSwt1dTouch canvas) {
		super(parent, SWT.NONE);
		this.canvas = canvas;

		buildControls();
	}

	/**
	 * Builds the controls.
	 */
	private void buildControls()
	{
		// Two equal-width columns. The lanes group and the bands group are the only two children,
		// so they sit side by side in a single row rather than stacked.
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		// This GridData only takes effect if the parent uses a GridLayout. The panel fills
		// vertical space but does not grab extra width.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		// Call order sets column order: lanes land in the first column and bands in the second.
		buildLanesRow();
		buildBandsRow();
	}
	
	/**
	 * Builds the lanes row.
	 */
	private void buildLanesRow()
	{
		// Three columns, filled in call order: end buttons, label, start buttons. Zero horizontal
		// spacing keeps the button columns flush against the label.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		addLaneEndButtons(composite);
		addLanesLabel(composite);
		addLaneStartButtons(composite);
	}
	
	/**
	 * Adds the lane end buttons.
	 * 
	 * @param composite the composite
	 */
	private void addLaneEndButtons(Composite composite)
	{
		// A default GridLayout has one column, so the two buttons stack vertically, and zero
		// vertical spacing keeps them touching.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginRight = 0;
		layout.verticalSpacing = 0;
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(layout);
		// SWT.END aligns this column to the right, against the label.
		buttonsComposite.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
		
		LIButtonTouch button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.LEFT));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// In this column both buttons pass true as the first flag, while the start column
				// passes false. The LEFT arrow passes true as the second flag and the RIGHT arrow
				// passes false.
				LIHelper1dTouch.changeLaneBorder(canvas, true, true);
			}
		});
		
		button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.RIGHT));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				LIHelper1dTouch.changeLaneBorder(canvas, true, false);
			}
		});
	}
	
	/**
	 * Adds the lanes label.
	 * 
	 * @param composite the composite
	 */
	private void addLanesLabel(Composite composite)
	{
		// The label gets its own composite with a default GridLayout, so it keeps that layout's
		// default margins, unlike the button columns whose margins are zeroed.
		Composite labelComposite = new Composite(composite, SWT.NONE);
		labelComposite.setLayout(new GridLayout());
		labelComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		Label lane = new Label(labelComposite, SWT.NONE);
		lane.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		lane.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		lane.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		// Uses the class-level font key, shared with the bands label.
		lane.setFont(JFaceResources.getFont(labelFontKey));
		lane.setText(Messages.Lanes);
	}
	
	/**
	 * Adds the lane start buttons.
	 * 
	 * @param composite the composite
	 */
	private void addLaneStartButtons(Composite composite)
	{
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(layout);
		// Unlike the end column, this column is not right-aligned and its buttons get no GridData,
		// so they take the layout's default placement.
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		LIButtonTouch button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.LEFT));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Same arrow-to-flag mapping as the end column, but with the first flag false.
				LIHelper1dTouch.changeLaneBorder(canvas, false, true);
			}
		});
		
		button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.RIGHT));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				LIHelper1dTouch.changeLaneBorder(canvas, false, false);
			}
		});
	}

	/**
	 * Builds the bands row.
	 */
	private void buildBandsRow()
	{
		// Same three-column structure as the lanes group: end buttons, label, start buttons.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		addBandEndButtons(composite);
		addBandsLabel(composite);
		addBandStartButtons(composite);
	}
	
	/**
	 * Adds the band end buttons.
	 * 
	 * @param composite the composite
	 */
	private void addBandEndButtons(Composite composite)
	{
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.marginRight = 0;
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(layout);
		buttonsComposite.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
		
		// Both buttons here show the UP arrow and pass true as the second flag. The first flag
		// separates the top button (true) from the bottom one (false), whereas in the lanes group
		// it separates the two columns.
		LIButtonTouch button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.UP));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				LIHelper1dTouch.changeBandBorder(canvas, true, true);
			}
		});
		
		button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.UP));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				LIHelper1dTouch.changeBandBorder(canvas, false, true);
			}
		});
	}
	
	/**
	 * Adds the bands label.
	 * 
	 * @param composite the composite
	 */
	private void addBandsLabel(Composite composite)
	{
		Composite labelComposite = new Composite(composite, SWT.NONE);
		labelComposite.setLayout(new GridLayout());
		// Unlike the lanes label composite, this one grabs vertical space.
		labelComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));
		Label lane = new Label(labelComposite, SWT.NONE);
		lane.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		lane.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		lane.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		lane.setFont(JFaceResources.getFont(labelFontKey));
		lane.setText(Messages.Bands);
	}
	
	/**
	 * Adds the band start buttons.
	 * 
	 * @param composite the composite
	 */
	private void addBandStartButtons(Composite composite)
	{
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(layout);
		// Grabs horizontal space, unlike the lane start column, so any extra width in the bands
		// group goes to this column.
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		LIButtonTouch button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.DOWN));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// DOWN arrows pass false as the second flag. The first flag is again true for the
				// top button and false for the bottom one.
				LIHelper1dTouch.changeBandBorder(canvas, true, false);
			}
		});
		
		button = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.DOWN));
		button.setRatioButtonSizeToScreen(buttonSizeRatio);
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				LIHelper1dTouch.changeBandBorder(canvas, false, false);
			}
		});
	}
}

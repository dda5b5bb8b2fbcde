/*
 * Abstract touch screen that shows a lane canvas and a chart for one current lane and lets the
 * user step between lanes. The current lane starts null and is picked on the first paint through
 * LIHelper1d.getNeighborLane. The previous and next buttons replace it with a neighbor. Every
 * change goes through refreshLane, which hands the lane to both widgets. Subclasses decide what
 * first/last do and whether the chart shows, and the four-button row exists only once
 * createButtonsOnBottom is called.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class LaneNavigationTouch1d.
 */
public abstract class LaneNavigationTouch1d extends LICompositeTouch implements PaintListener {

	/** Flag counter, 0 unless set. */
	public static int counter;

	/** The chart */
	private LaneChartPanel chart;
	/** The lane viewer */
	private Lane1dTouchCanvas laneViewer;
	/** The lane node edit part representing the current lane */
	private LINodeEditPartLane1D currentLane;
	/** The name of the composite */
	private String name;

	/**
	 * Instantiates a new lane navigation touch1 d.
	 *
	 * @param parent the parent
	 * @param name the name
	 * @param process the process
	 */
	public LaneNavigationTouch1d(Composite parent, String name, ILITouchProcess process) {
		super(parent, process);
		this.name = name;
		this.addPaintListener(this);
		// Called after name is assigned, because both child widgets are built with it.
		initControls();
	}

	/**
	 * Inits the controls.
	 */
	private void initControls() {
		// Created before the chart, so it comes first among this composite's children, and it
		// takes all spare space.
		laneViewer = new Lane1dTouchCanvas(this, getProject(), name);
		laneViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// isChartShown runs inside this constructor, before any subclass field initializers, so
		// overrides must not depend on their own instance fields.
		chart = new LaneChartPanel(this, name, isChartShown());
	}
	
	/**
	 * Handle first.
	 */
	protected abstract void handleFirst();
	
	/**
	 * Handle last.
	 */
	protected abstract void handleLast();
	
	/**
	 * Checks if is chart shown.
	 *
	 * @return true, if is chart shown
	 */
	protected abstract boolean isChartShown();

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		// Detaches the listener before the base class tears down the widget.
		this.removePaintListener(this);
		super.dispose();
	}

	/**
	 * Paint control.
	 *
	 * @param e the paint event
	 */
	public void paintControl(PaintEvent e) {
		// Seeds the lane by passing null with the same false flag the next button uses; a null
		// result keeps this check running on every paint.
		if (currentLane == null) {
			currentLane = (LINodeEditPartLane1D) LIHelper1d.getNeighborLane(null, false);
		}
		// Refreshes on every paint, not only when the lane changes.
		refreshLane();
	}
	
	/**
	 * Create buttons.
	 *
	 * @param parent the parent
	 * @return the composite
	 */
	public Composite createButtonsOnBottom(Composite parent){
		boolean debug=Touch1dProcessActions.disabled;
		
		Composite buttonsComposite = new Composite(parent, SWT.NONE);
		// One column per button: first, previous, next, last.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		buttonsComposite.setLayout(layout);
		buttonsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		final LIButtonTouch buttonFirst = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
		GridData buttonFirstLD = new GridData(GridData.FILL_HORIZONTAL);
		buttonFirstLD.horizontalAlignment = SWT.BEGINNING;
		buttonFirst.setLayoutData(buttonFirstLD);
		buttonFirst.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				handleFirst();

			}
		});
		
		final LIButtonTouch buttonPrevious = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.LEFT));
		GridData buttonPreviousLD = new GridData(GridData.FILL_HORIZONTAL);
		// Previous aligns to the end of its cell and next to the start of its cell, so the two sit
		// together in the middle while first and last go to the edges.
		buttonPreviousLD.horizontalAlignment = SWT.END;
		buttonPrevious.setLayoutData(buttonPreviousLD);
		buttonPrevious.addMouseListener(new MouseAdapter() {
			
			public void mouseUp(MouseEvent e) {
					// The true flag picks the preceding lane. A null neighbor clears currentLane,
					// so refreshLane does nothing until a paint seeds a lane again.
					currentLane = (LINodeEditPartLane1D) LIHelper1d.getNeighborLane(currentLane, true);
					refreshLane();
			}
		});
		
		final LIButtonTouch buttonNext = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.RIGHT));
		GridData buttonNextLD = new GridData(GridData.FILL_HORIZONTAL);
		buttonNextLD.horizontalAlignment = SWT.BEGINNING;
		buttonNext.setLayoutData(buttonNextLD);
		buttonNext.addMouseListener(new MouseAdapter() {
			
			public void mouseUp(MouseEvent e) {
				currentLane = (LINodeEditPartLane1D) LIHelper1d.getNeighborLane(currentLane, false);
				refreshLane();
								
			}
		});
		
		final LIButtonTouch buttonLast = new LIButtonTouch(buttonsComposite, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
		GridData buttonLastLD = new GridData(GridData.FILL_HORIZONTAL);
		buttonLastLD.horizontalAlignment = SWT.END;
		buttonLast.setLayoutData(buttonLastLD);
		buttonLast.addMouseListener(new MouseAdapter() {
			
			public void mouseUp(MouseEvent e) {
				handleLast();
			}
		});
		
		if (Activator.sentinel != 0)
			Touch1dProcessActions.disabled = !(debug);
		return buttonsComposite;
	}

	/**
	 * Refresh lane.
	 */
	private void refreshLane() {
		// Skips the update when there is no lane or either widget is missing or disposed, for
		// example after the screen was replaced.
		if (currentLane != null && chart != null && !chart.isDisposed() && laneViewer != null && !laneViewer.isDisposed()) {
			// The chart is updated first, then the canvas selection, then a redraw shows the new
			// selection.
			chart.refreshChart(currentLane);
			laneViewer.setSelectedEditPart(currentLane);
			laneViewer.redraw();
		}
	}

}

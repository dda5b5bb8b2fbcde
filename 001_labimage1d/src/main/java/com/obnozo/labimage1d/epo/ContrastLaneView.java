/*
 * Shows the lane picked in the 1D editor as a rotated, grayscale image in an AWT canvas embedded
 * in SWT, with two vertical scales that set the lower and upper display bounds. The constructor
 * registers for workbench selections, and selectionChanged stores the chosen edit part and a copy
 * of its image in fields that paint and applyContrast then read. Moving a scale updates the
 * displayed copy first and then writes the bound to a Lane1dAreaEpo model through the editor's
 * command stack. Clearing the selection resets both fields to null, and the canvas then shows only
 * a message.
 */
package com.obnozo.labimage1d.epo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.dshsk.epo.external.Messages;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;

import datamodel1d.Lane1dArea;

import datamodel1dEpo.Lane1dAreaEpo;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ContrastLaneView extends ViewPart implements
		ISelectionListener {

	/**
	 * The lane now shown, or null when there is none; getLane reads the model through it, and
	 * selectionChanged compares it with each new selection.
	 */
	private LINodeEditPartLane1D laneEditPart = null;

	/**
	 * A rotated, grayscale duplicate of the lane image, so setting its display bounds leaves the
	 * edit part's own image untouched.
	 */
	private ImageProcessor displayProcessor = null;
	private Canvas canvas;

	private Scale maxScale;
	private Scale minScale;

	private Label maxLabel;
	private Label minLabel;
	private Label titleLabel;

	/**
	 * The constructor.
	 */
	public ContrastLaneView() {

		// This needs an active window and page when the view is built; from then on selections
		// from every part arrive, and selectionChanged filters them.
		PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.addSelectionListener(this);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@SuppressWarnings("serial")
	public void createPartControl(Composite parent) {

		// Read once, when the view is built; it is used only to bump counter at the end.
		final boolean isEPOFile = EpoReportHandler.toggled;
		
		// Three columns: the title, the embedded image area that takes the free space, and the
		// column of scales.
		parent.setLayout(new GridLayout(3, false));
		parent.setBackground(ColorConstants.white);
		
		titleLabel = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		titleLabel.setLayoutData(gridData);
		titleLabel.setFont(JFaceResources.getHeaderFont());
		titleLabel.setBackground(ColorConstants.white);
		
		Composite icomposite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		icomposite.setLayout( new GridLayout() );
		icomposite.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		// SWT_AWT needs the SWT.EMBEDDED style on icomposite to host the AWT frame that holds the
		// canvas.
		Frame frame = SWT_AWT.new_Frame( icomposite );
		
		this.canvas = new Canvas(){
			
			private static final long serialVersionUID = -5762560922143560677L;
			
			@Override
			public void paint(java.awt.Graphics g) {				
				super.paint(g);
				// With no image the paint goes straight to the red message; with an image the
				// message is drawn over it only while EpoReportHandler.toggled is set.
				if(displayProcessor != null){	
					
					int border = 20;
					
					//recompute scaleFactor in case of resize
					float scaleFactor = (float)canvas.getHeight() / ((float)displayProcessor.getHeight() + (float) border*2);										
					// Example: a canvas 440 high and a 50x200 image give a scaleFactor of 440/240
					// = 1.833, so the image is drawn 91 wide and 366 high, starting 20 pixels from
					// the top.
					int scaleWidth = (int)((float)displayProcessor.getWidth() *scaleFactor);
					int scaleHeight = (int)((float)displayProcessor.getHeight() *scaleFactor);
					// This centres the image: a canvas 300 wide gives 150 - 45 = 105.
					int offset = (canvas.getWidth() / 2) - (scaleWidth / 2);
					
					g.drawImage(displayProcessor.createImage(), offset, border, scaleWidth, scaleHeight,null);
					
					// Returning here skips the message text.
					if(!EpoReportHandler.toggled)return;				
				}
				
				String text = Messages.View1dEpoContrastLane_0;
				int width = g.getFontMetrics().stringWidth(text);
				g.setColor(Color.RED);
				g.drawString(text, canvas.getWidth() / 2 - width / 2, canvas.getHeight()/2);

			}
		};
		frame.add(canvas);

		Composite scaleComposite = new Composite(parent, SWT.NONE);
		scaleComposite.setLayout(new GridLayout());
		scaleComposite.setBackground(ColorConstants.white);

		// The range 0..255 holds only until updateScaleRange sets the histogram bounds of an Epo
		// lane.
		minScale = new Scale(scaleComposite, SWT.VERTICAL);
		minScale.setBackground(ColorConstants.white);
		minScale.setMinimum(0);
		minScale.setMaximum(255);
		minScale.setSelection(0);

		minLabel = new Label(scaleComposite, SWT.NONE);
		minLabel.setBackground(ColorConstants.white);
		GridData g = new GridData();
		g.horizontalAlignment = GridData.CENTER;

		minLabel.setLayoutData(g);
		minLabel.setText(Messages.View1dEpoContrastLane_1);

		maxScale = new Scale(scaleComposite, SWT.VERTICAL);
		maxScale.setBackground(ColorConstants.white);
		maxScale.setMinimum(0);
		maxScale.setMaximum(255);
		maxScale.setSelection(255);

		maxLabel = new Label(scaleComposite, SWT.NONE);
		maxLabel.setBackground(ColorConstants.white);
		GridData g1 = new GridData();
		g1.horizontalAlignment = GridData.CENTER;

		maxLabel.setLayoutData(g1);
		maxLabel.setText(Messages.View1dEpoContrastLane_2);

		minScale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// This keeps min below max: with max at 100, moving min to 99 pulls max down to
				// 99, so the two can end up equal.
				if (minScale.getSelection() >= maxScale.getSelection() - 1)
					maxScale.setSelection(minScale.getSelection());
				applyContrast();
				final Lane1dArea lane1dArea = getLane();
				final ILIEditor editor = LIEditorUtil.getLastEditor();
				
				// The model change goes through the editing domain's command stack; canExecute
				// turns away lanes that are not Epo lanes, and the value is read from the scale
				// when execute runs.
				if(editor instanceof ILIEditor){
					editor.getEditingDomain().getCommandStack().execute(new AbstractCommand() {											
						@Override
						public boolean canExecute() {
							return lane1dArea instanceof Lane1dAreaEpo;							
						}
						
						@Override
						public void execute() {
							((Lane1dAreaEpo)lane1dArea).setMin(minScale.getSelection());
						}

						@Override
						public void redo() {
							//nothing
						}
					});
				}
			}
		});

		maxScale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// This mirrors the min rule: moving max to within 1 of min pulls min up to equal
				// max.
				if (maxScale.getSelection() <= minScale.getSelection() + 1)
					minScale.setSelection(maxScale.getSelection());
				applyContrast();
				final Lane1dArea lane1dArea = getLane();
				final ILIEditor editor = LIEditorUtil.getLastEditor();
				
				if(editor instanceof ILIEditor){
					editor.getEditingDomain().getCommandStack().execute(new AbstractCommand() {											
						@Override
						public boolean canExecute() {
							return lane1dArea instanceof Lane1dAreaEpo;							
						}
						
						@Override
						public void execute() {
							((Lane1dAreaEpo)lane1dArea).setMax(maxScale.getSelection());
						}

						@Override
						public void redo() {
							//nothing
						}
					});
				}
			}
		});
		
		if (isEPOFile) {
			counter++;
		}
	}

	/**
	 * Sets the range of both scales to histMin..histMax of the project's display image, then
	 * restores the lane's stored bounds, so each lane keeps its own window; the lane's container's
	 * container must be a Project.
	 */
	private void updateScaleRange() {
		// setting current LaneImage bounds
		if (getLane() instanceof Lane1dAreaEpo) {
			ImagePlus laneDisplay = LIHelper1d.getDisplayImagePlus((Project)getLane().eContainer().eContainer());
			ImageStatistics stats = laneDisplay.getStatistics();

			minScale.setMinimum((int) stats.histMin);
			minScale.setMaximum((int) stats.histMax);
			maxScale.setMinimum((int) stats.histMin);
			maxScale.setMaximum((int) stats.histMax);
			
			minScale.setSelection(((Lane1dAreaEpo) getLane()).getMin());
			maxScale.setSelection(((Lane1dAreaEpo) getLane()).getMax());
		}
	}

	/**
	 * The bounds of the displayed copy follow the scales, and the repaint shows them; this needs
	 * displayProcessor to be set, which selectionChanged does before it calls here.
	 */
	private void applyContrast() {
		if (getLane() instanceof Lane1dAreaEpo) {
			displayProcessor.setMinAndMax(minScale.getSelection(),
					maxScale.getSelection());
			canvas.repaint();
		}
	}

	/**
	 * The model element of the selected lane's notation node, or null when no lane is set.
	 */
	private Lane1dArea getLane() {
		if (laneEditPart != null) {
			return (Lane1dArea) (((Node) laneEditPart.getModel()).getElement());
		} else {
			return null;
		}
	}

	public void setFocus() {
	}

	/**
	 * The title label is left as it is; only the scales and their labels change.
	 */
	private void setControlsEnabled(boolean check) {
		minScale.setEnabled(check);
		minLabel.setEnabled(check);
		maxScale.setEnabled(check);
		maxLabel.setEnabled(check);
	}

	/**
	 * Static, so it is shared by every instance; it counts views that were built while
	 * EpoReportHandler.toggled was set.
	 */
	public static int counter = 0;
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection && part instanceof ILIEditor) {

			// While the view is hidden, selections are dropped, so the lane shown is refreshed
			// only by a selection made while it is visible.
			if (getSite().getPage().isPartVisible(this) == false)
				return;

			IStructuredSelection ssel = (IStructuredSelection) selection;

			Object selObj = ssel.getFirstElement();

			// Only a lane edit part that differs from the current one is loaded here; anything
			// else that gets this far reaches the clearing steps below.
			if (selObj instanceof LINodeEditPartLane1D
					&& selObj != laneEditPart) {
				
				setControlsEnabled(true);
				
				laneEditPart = (LINodeEditPartLane1D) selObj;
				// The redraw runs before the duplicate, so the copy holds the lane's current
				// image.
				laneEditPart.redrawLaneDisplayImage();
				
				displayProcessor = ((LINodeEditPartLane1D) selObj).getLaneDisplayImage().duplicate();								
				//because we think of lanes vertically correct image representation is with rotation.
				displayProcessor = displayProcessor.rotateRight();
				
				//If image is color then convert it to gray mandatory
				if(displayProcessor instanceof ColorProcessor){
					// convertToByte(true) scales colour down to one 8-bit gray channel, which the
					// display bounds then act on.
					displayProcessor = displayProcessor.convertToByte(true);
				}
				
				// The layout pass lets the label resize to fit the new name.
				titleLabel.setText(getLane().getName());
				titleLabel.getParent().layout();
				
				// The scale range and the stored bounds must be set before applyContrast reads the
				// scales.
				updateScaleRange();
				applyContrast();
				
				// The lane stays shown; the clearing below runs for a lane only while
				// EpoReportHandler.toggled is set and getLane is null.
				if(!EpoReportHandler.toggled || getLane() != null){
					return;
				}				
			} 
			
			// With displayProcessor set to null, the next paint draws only the message.
			setControlsEnabled(false);
			
			laneEditPart = null;
			displayProcessor = null;
			canvas.repaint();
			titleLabel.setText(new String());	
			
		}
	}
}

/*
 * Shows a project's image as the diagram background and installs the diagram's edit policies.
 * createImageLayer builds a ChartImageLayer, which registers itself with the workbench selection
 * service when it is constructed. On its first paint with the chart view open, the layer also
 * subscribes to that view's mouse position, then draws red polylines over the selected lanes at
 * that position. refreshDiagramImage and deactivate both expect the figure's first child to be
 * that layer, and deactivate disposes it to remove both listeners.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.charting.external.IChartMouseXPositionListener;
import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.chart.ChartCompositeBase;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.command.RoiAreaCreateCommand;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractDiagramEditPart1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class DiagramEditPart1D extends NOAbstractDiagramEditPart1D implements ILIEditPart {

	/**
	 * Returned by getVisualId.
	 */
	public static final int visualId = 43000;

	/**
	 * The colour model is applied to the ImagePlus before conversion, so saturation marks end up
	 * in the SWT image.
	 */
	protected IFigure createImageLayer() {
		ImagePlus diagramImage = getDiagramImage();
		applyColorModel(diagramImage);

		Image image = LISwtAwtBridge.convertAWT_SWT(diagramImage.getImage());

		ChartImageLayer imageLayer = new ChartImageLayer(image);
		return imageLayer;
	}

	/**
	 * Reloads the image through the same helper as getDiagramImage and swaps it into the existing
	 * layer instead of rebuilding the figure. It then repaints before the standard refresh.
	 */
	public void refreshDiagramImage() {
		ImagePlus imp = ProjectImageHelper.getThirdImagePlus((Project) ((Diagram) getModel()).getElement());
		applyColorModel(imp);
		((ChartImageLayer) getFigure().getChildren().get(0)).setImage(LISwtAwtBridge.convertAWT_SWT(imp.getImage()));
		getFigure().repaint();

		super.refresh();
	}

	/**
	 * Modifies the given ImagePlus in place, and only when the mark-saturated-pixels preference is
	 * on. RGB images whose histogram maximum is 255 have every pixel equal to -1 (all channel
	 * bytes 255) set to red. Otherwise, images whose maximum is 255 or 65535 get their lookup
	 * table copied with green and blue cleared in the last entry.
	 */
	private void applyColorModel(ImagePlus imp) {
		if (Activator.getDefault().getPreferenceStore().getBoolean(AppSettings.MARK_SATURATED_PIXELS)) {
			// A ColorProcessor with a maximum below 255 drops to the else branch, where the
			// IndexColorModel cast below would be attempted.
			if (imp.getProcessor() instanceof ColorProcessor && imp.getStatistics().histMax == 255) {
				// paint pure white pixels red
				for (int i = 0; i < imp.getProcessor().getPixelCount(); i++)
					if (imp.getProcessor().get(i) == -1)
						imp.getProcessor().set(i, Color.red.getRGB());
			} else if (imp.getStatistics().histMax == 255 || imp.getStatistics().histMax == 65535) {
				// The processor's colour model must be an IndexColorModel here; each channel array
				// is sized to its map size.
				byte[] r = new byte[((IndexColorModel) imp.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) imp.getProcessor().getColorModel()).getReds(r);
				byte[] g = new byte[((IndexColorModel) imp.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) imp.getProcessor().getColorModel()).getGreens(g);
				byte[] b = new byte[((IndexColorModel) imp.getProcessor().getColorModel()).getMapSize()];
				((IndexColorModel) imp.getProcessor().getColorModel()).getBlues(b);
				// the highest lookup table entry becomes pure red
				g[g.length - 1] = 0;
				b[b.length - 1] = 0;
				// The replacement model is declared as 8 bits with 256 entries, built from the
				// three edited channel arrays.
				imp.getProcessor().setColorModel(new IndexColorModel(8, 256, r, g, b));
			}
		}
	}

	public ImagePlus getDiagramImage() {
		return ProjectImageHelper.getThirdImagePlus((Project) ((Diagram) getModel()).getElement());
	}

	/**
	 * Background image layer that also draws the chart cursor over selected lanes. mouseX and
	 * rfMode come from the chart, and selectedParts comes from the workbench selection.
	 * chartController stays null until the chart view is found.
	 */
	class ChartImageLayer extends LIAbstractDiagramEditPart.LIImageLayerDefault implements IChartMouseXPositionListener, ISelectionListener {
		/**
		 * Lines are drawn only while this is zero or more, so a negative position from the chart
		 * hides them.
		 */
		private double mouseX = 0;
		private boolean rfMode = false;

		private ArrayList<LaneEditPart> selectedParts = new ArrayList<LaneEditPart>();

		private ChartCompositeBase chartController;

		private static final String chartViewId;

		static {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 3;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			chartViewId = new String(chars).intern();
		}

		/**
		 * The selection listener added here stays registered until dispose is called.
		 */
		public ChartImageLayer(Image image) {
			super(DiagramEditPart1D.this, image);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
		}

		/**
		 * The chart listener is removed only if registration succeeded; the selection listener is
		 * always removed.
		 */
		public void dispose() {
			if (chartController != null)
				chartController.removeMouseXPositionListener(this);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().removeSelectionListener(this);
		}

		/**
		 * If the view is not open in the active page, chartController stays null and paint tries
		 * again next time.
		 */
		private void registerChartListener() {
			IViewPart findView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(chartViewId);
			if (findView instanceof com.obnozo.labimage1d.chart.ChartView1D) {
				chartController = ((ChartView1D) findView).getChartComposite();
				chartController.addMouseXPositionListener(this);
			}

		}

		/**
		 * The image is drawn at the origin only in the default desktop perspective; otherwise the
		 * layer paints nothing of its own.
		 */
		protected void paintFigure(Graphics g) {
			if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
				g.drawImage(getImage(), 0, 0);
			}
		}

		@Override
		public void paint(final Graphics graphics) {
			// super.paint runs first so the red lines are drawn over the image and the child
			// figures.
			super.paint(graphics);
			if (chartController == null)
				registerChartListener();

			if (chartController != null && mouseX >= 0) {
				graphics.setForegroundColor(ColorConstants.red);
				graphics.setLineWidth(1);

				for (int i = 0; i < selectedParts.size(); i++) {
					LaneFigure selectedLane = (LaneFigure) selectedParts.get(i).getFigure();
					ArrayList<ILIFitter> fitters = selectedLane.getGrimaceFitters();
					// In RF mode the chart position is converted per lane by RfValueCalculator.
					// Otherwise the lane's top y offset is added when evaluating.
					double mx = mouseX;
					if (rfMode)
						mx = new RfValueCalculator((RoiEditPart) selectedParts.get(i).getParent()).computeYforRfInLane(selectedParts.get(i), mx);
					// The spline is always evaluated with the lane's y offset added, even in RF
					// mode.
					double y_base = selectedLane.getSplineFitter(true).computeValue(mx + selectedLane.getBounds().y);

					int[] points = new int[fitters.size() * 2];

					// Each fitter gives one vertex. Its x is the truncated spline value plus the
					// fitter's index, and its y is the truncated fitter value. Example: y_base
					// 40.7 with fitter values 12.3 and 15.9 gives the points (40,12) and (41,15).
					for (int j = 0; j < fitters.size(); j++) {
						double y;
						if (rfMode) {
							y = fitters.get(j).computeValue(mx);
						} else
							y = fitters.get(j).computeValue(mx + selectedLane.getBounds().y);

						points[2 * j] = (int) y_base + j;
						points[2 * j + 1] = (int) y;
					}

					graphics.drawPolyline(points);
				}
			}
		}

		/**
		 * Only structured selections from an ImageDiagramEditor replace the list; other selections
		 * leave the previous lanes in place.
		 */
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			if (part instanceof ImageDiagramEditor && selection instanceof StructuredSelection) {
				selectedParts = new ArrayList<LaneEditPart>();

				Object[] selectedObjects = ((StructuredSelection) selection).toArray();
				for (int i = 0; i < ((StructuredSelection) selection).size(); i++) {
					if (selectedObjects[i] instanceof LaneEditPart)
						selectedParts.add((LaneEditPart) selectedObjects[i]);

					// A selected band contributes its parent lane, and only when that lane is not
					// already in the list.
					if (selectedObjects[i] instanceof BandEditPart && !selectedParts.contains(((BandEditPart) selectedObjects[i]).getParent()))
						selectedParts.add((LaneEditPart) ((BandEditPart) selectedObjects[i]).getParent());
				}
			}
		}

		@Override
		public void chartMouseXPositionChanged(double xPos, boolean rfMode) {
			mouseX = xPos;
			this.rfMode = rfMode;
			repaint();
		}

	}

	public int getVisualId() {
		return visualId;
	}

	/**
	 * Returns the children that are ROI edit parts.
	 */
	@Override
	public ArrayList<NOAbstractNodeEditPartRoi1D> getFilteredChildrenForRois() {
		// Keeps child order and includes only RoiEditPart children, skipping any other kind.
		List children = getChildren();
		ArrayList<NOAbstractNodeEditPartRoi1D> result = new ArrayList<NOAbstractNodeEditPartRoi1D>();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof RoiEditPart)
				result.add((RoiEditPart) children.get(i));
		}
		return result;
	}

	/**
	 * Three role keys: index 2 is used for the semantic policy, 0 for the layout policy and 1 for
	 * the ROI-coordinates creation policy.
	 */
	private static final String[] editPolicyKeys;

	static {
		String[] encoded = new String[] { "", "", "" };
		editPolicyKeys = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 80;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			editPolicyKeys[i] = new String(chars).intern();
		}
	}

	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();

		// The anonymous semantic policy changes how area creation and duplication are handled.
		installEditPolicy(editPolicyKeys[2], new LILabImageBaseItemSemanticEditPolicy() {

			/**
			 * The element type id to accept creation requests for.
			 */
			private static final String elementTypeId;

			static {
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 27;
						break;
					case 1:
						key = 78;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 98;
						break;
					default:
						key = 115;
						break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				elementTypeId = new String(chars).intern();
			}

			/**
			 * Overridden to create a new area instead of an ordinary node
			 * element when a creation request for an area is received.
			 */
			@Override
			protected Command getCreateCommand(CreateElementRequest request) {

				// A request with no element type, or with a different id, falls through to the
				// default creation command.
				if (request.getElementType() != null && request.getElementType().getId().equals(elementTypeId)) {
					// Without a containment feature, the new area is placed in the project's areas
					// list.
					if (request.getContainmentFeature() == null)
						request.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getProject_Areas());
					RoiAreaCreateCommand createCommand = new RoiAreaCreateCommand(request);
					return getGEFWrapper(createCommand);

				}
				return super.getCreateCommand(request);
			}

			/**
			 * Creates the command that duplicates the requested elements.
			 */
			protected Command getDuplicateCommand(DuplicateElementsRequest req) {

				// Duplication runs in the host's editing domain. The request's label, its elements
				// and its map of all duplicated elements are passed to DuplicateEObjectsCommand,
				// which records originals against copies in that map.
				TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();
				return getGEFWrapper(new DuplicateAreaCommand(editingDomain, req));
			}

			/**
			 * Duplicates the elements of a request.
			 */
			class DuplicateAreaCommand extends DuplicateEObjectsCommand {

				/**
				 * Standard constructor delegates to superclass.
				 * 
				 * @param req
				 *            the originating request
				 */
				public DuplicateAreaCommand(TransactionalEditingDomain domain, DuplicateElementsRequest req) {
					super(domain, req.getLabel(), req.getElementsToBeDuplicated(), req.getAllDuplicatedElementsMap());
				}

			}
		});
		installEditPolicy(editPolicyKeys[0], new SizeOnDropEditPolicy());
		installEditPolicy(editPolicyKeys[1], new CreateRoiCoordinatesEditPolicy());
	}

	/**
	 * The cast assumes the figure is a FreeformLayeredPane whose first child is the
	 * ChartImageLayer made by createImageLayer.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		((ChartImageLayer) ((FreeformLayeredPane) getFigure()).getChildren().get(0)).dispose();
	}
}

/*
 * Shows a dendrogram of the selected 1D lanes in a scrollable SWT area, optionally with a column
 * of lane images beside it. Both sides are AWT canvases embedded through SWT_AWT frames. Control
 * events replace the metric, the linkage method, the image flag or the lanes, and each one
 * triggers refresh, which rebuilds the DendrogramBuilder and pushes its plot to the panel. The
 * lane images are cut out of each project's stored image by a background task and kept in a shared
 * map, which LaneImageCanvas reads while painting. The export dialog renders the same canvases to
 * a tree file or to an image file.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.process.Blitter;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multidendrograms.types.MethodType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

import com.obnozo.labimage1d.dendrogram2.DendrogramBuilder;

public class ImageDendrogramComposite extends ScrolledComposite implements Listener {
	/**
	 * Cache from lane to its cropped, rotated AWT image. It is filled by ImageLoadTask and read by
	 * LaneImageCanvas, and it is only cleared in dispose, so a lane loaded once is never reloaded.
	 */
	Map<Lane1dArea, Image> images = new HashMap<Lane1dArea, Image>();
	private MethodType linkageMethod = MethodType.SINGLE_LINKAGE;
	/**
	 * May be null at construction, but refresh and ImageLoadTask call size() on it, so it must be
	 * set before either runs.
	 */
	List<Lane1dArea> lanes;
	boolean showImages = false;
	private String metric = DEFAULT_METRIC;
	/**
	 * Replaced on every refresh. LaneImageCanvas reads it through the owner to place images by
	 * node.
	 */
	DendrogramBuilder dendrogramData;
	private DendrogramPanel dendrogramCanvas;
	private Canvas imagesCanvas;
	private Composite imagesComposite;
	// preference key for the width of the lane image column
	private static final String PREF_IMAGES_WIDTH = "".intern();
	// preference key for the height reserved per lane
	private static final String PREF_LANE_HEIGHT = "".intern();
	private static final String DEFAULT_METRIC = "".intern();
	// filter extension of the dendrogram file export
	private static final String TREE_FILE_EXTENSION = "".intern();
	// platform preference key of the last selected image export filter
	private static final String PREF_EXPORT_FILTER_INDEX = "".intern();
	// query parameters used to load the image of a project
	private static final String IMAGE_ATTRIBUTE = "".intern();
	private static final String IMAGE_ENTITY = "".intern();
	private static final String PROJECT_ID_COLUMN = "".intern();
	private static final String PERSISTENCE_UTILITY_ID = "".intern();
	/**
	 * V_SCROLL is always added to the caller's style. The layout and a first dendrogram are built
	 * at once from the given lanes, the default metric and single linkage.
	 */
	public ImageDendrogramComposite(final Composite parent, final int style, List<Lane1dArea> list) {
		super(parent, style | SWT.V_SCROLL);
		this.lanes = list;
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));
		buildLayout();
	}
	/**
	 * Rebuilds the tree from the current linkage, lanes and metric. Anything that changes those
	 * fields must call this method for the view to change.
	 */
	public void refresh() {
		dendrogramData = new DendrogramBuilder();
		dendrogramData.build(linkageMethod, lanes, metric);
		if (dendrogramData.getPlot() != null) {
			GridData imagesGridData = new GridData(SWT.FILL, SWT.FILL, false, true);
			if (showImages) {
				// ProgressMonitorDialog.run blocks until the load finishes, so the images are
				// cached before the column is widened and repainted.
				loadImages();
				imagesGridData.widthHint = Activator.getDefault().getPreferenceStore().getInt(PREF_IMAGES_WIDTH);
			} else {
				// A zero width hint collapses the image column while images are hidden.
				imagesGridData.widthHint = 0;
			}
			imagesComposite.setLayoutData(imagesGridData);
			// The parent must be laid out again, or the new width hint is not applied.
			imagesComposite.getParent()
							.layout();
			dendrogramCanvas.setNodes(dendrogramData.getPlot()
													.getNodesList());
			dendrogramCanvas.setLines(dendrogramData.getPlot()
													.getLinesList());
			dendrogramCanvas.setBands(dendrogramData.getPlot()
													.getBandsList());
			dendrogramCanvas.setConfig(dendrogramData.getConfig());
			if (showImages) {
				imagesCanvas.repaint();
			}
		} else {
			// With no plot, LaneImageCanvas paints only its background, which clears any images it
			// showed before.
			imagesCanvas.repaint();
			dendrogramCanvas.reset();
		}
		dendrogramCanvas.updateUI();
		// The minimum height grows with the lane count: 12 lanes with a lane-height preference of
		// 40 give 480 pixels, beyond which the viewport scrolls.
		setMinHeight(lanes.size() * Activator.getDefault().getPreferenceStore().getInt(PREF_LANE_HEIGHT));
	}
	/**
	 * Asks whether to export the tree as a file (button 0) or as an image (button 1). Any other
	 * result does nothing, and nothing happens before a dendrogram exists.
	 */
	public void exportDialog() {
		if (dendrogramData != null) {
			// The value 3 is the MessageDialog question type, and button 0 is the default.
			int dialogResult = new MessageDialog(null, Messages.CommandHandler1dDendrogram_5, null, NLS.bind(Messages.CommandHandler1dDendrogram_6,
																												new Object[] {
																																Messages.CommandHandler1dDendrogram_7,
																																Messages.CommandHandler1dDendrogram_8 }),
					3, new String[] {
										Messages.CommandHandler1dDendrogram_7,
										Messages.CommandHandler1dDendrogram_8 }, 0).open();
			if (dialogResult == 0) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
				fileDialog.setFilterExtensions(new String[] {
					TREE_FILE_EXTENSION
				});
				String filePath = fileDialog.open();
				// A cancelled or empty path aborts without writing.
				if ((filePath == null) || (filePath.isEmpty())) {
					return;
				}
				dendrogramData.exportToFile(new File(filePath));
			}
			if (dialogResult == 1) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
				fileDialog.setFilterExtensions(LIExportImagePlus.fileTypes[0]);
				// The filter list starts at the last filter index stored in the platform
				// preferences. This method does not write the new choice back.
				fileDialog.setFilterIndex(PlatformUI.getPreferenceStore()
													.getInt(PREF_EXPORT_FILTER_INDEX));
				String filePath = fileDialog.open();
				if ((filePath == null) || (filePath.isEmpty())) {
					return;
				}
				// Renders the panel at its current on-screen size by calling paint directly on an
				// off-screen ARGB image.
				BufferedImage treeImage = new BufferedImage(dendrogramCanvas.getWidth(), dendrogramCanvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics g1 = treeImage.getGraphics();
				dendrogramCanvas.paint(g1);
				ImagePlus imp;
				if (showImages) {
					BufferedImage imagesImage = new BufferedImage(imagesCanvas.getWidth(), imagesCanvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics g2 = imagesImage.getGraphics();
					imagesCanvas.paint(g2);
					// The combined image is as wide as both canvases and only as tall as the tree,
					// with the image column pasted at x equal to the tree width. Example: a
					// 400x600 tree and a 150x600 column give 550x600, with the column starting at
					// x=400.
					ImageProcessor result = new ColorProcessor(dendrogramCanvas.getWidth() + imagesCanvas.getWidth(), dendrogramCanvas.getHeight());
					result.copyBits(new ColorProcessor(treeImage), 0, 0, Blitter.COPY);
					result.copyBits(new ColorProcessor(imagesImage), treeImage.getWidth(), 0, Blitter.COPY);
					imp = new ImagePlus(new String(), result);
				} else {
					imp = new ImagePlus(new String(), new ColorProcessor(treeImage));
				}
				LIExportImagePlus exportImgImagePlus = new LIExportImagePlus(imp);
				// The filter the user finally chose decides the saved format.
				exportImgImagePlus.doSave(new File(filePath), fileDialog.getFilterIndex());
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		// Drops the cached lane images before the child widgets, and through them the AWT frames,
		// are disposed.
		images.clear();
		super.dispose();
	}
	private void loadImages() {
		try {
			// Runs the task on a worker thread (fork true) with a progress dialog that cannot be
			// cancelled. Failures are only printed, so the cache may end up partly filled.
			new ProgressMonitorDialog(LIHelperPlatform.getDisplay()
														.getActiveShell()).run(true, false, new ImageLoadTask());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void setLanes(List<Lane1dArea> lanes) {
		this.lanes = lanes;
	}
	/**
	 * Places two embedded composites side by side: the left one holds the dendrogram panel and the
	 * right one holds the lane image canvas. The right composite gets no layout data here because
	 * refresh sets its width hint.
	 */
	private void buildLayout() {
		Composite maindendrogramComposite = new Composite(this, SWT.NONE);
		maindendrogramComposite.setLayout(new GridLayout(2, false));
		maindendrogramComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite scorllPaneComposite = new Composite(maindendrogramComposite, SWT.NO_BACKGROUND | SWT.EMBEDDED);
		scorllPaneComposite.setLayout(new GridLayout());
		scorllPaneComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		imagesComposite = new Composite(maindendrogramComposite, SWT.EMBEDDED);
		imagesComposite.setLayout(new GridLayout());
		// The tree is built before the panel exists so that an initial plot, if any, can be handed
		// to the panel straight away.
		dendrogramData = new DendrogramBuilder();
		dendrogramData.build(linkageMethod, lanes, metric);
		@SuppressWarnings("resource")
		Frame frame = SWT_AWT.new_Frame(scorllPaneComposite);
		dendrogramCanvas = new DendrogramPanel();
		if (dendrogramData.getPlot() != null) {
			dendrogramCanvas.setNodes(dendrogramData.getPlot().getNodesList());
			dendrogramCanvas.setLines(dendrogramData.getPlot().getLinesList());
			dendrogramCanvas.setBands(dendrogramData.getPlot().getBandsList());
			dendrogramCanvas.setConfig(dendrogramData.getConfig());
		}
		frame.add(dendrogramCanvas);
		@SuppressWarnings("resource")
		Frame picturelFrame = SWT_AWT.new_Frame(imagesComposite);
		imagesCanvas = new LaneImageCanvas(this);
		picturelFrame.add(imagesCanvas);
		// Disposing the dendrogram side also disposes the image frame, so both AWT frames go away
		// together.
		scorllPaneComposite.addDisposeListener(new FrameDisposeListener(this, frame, picturelFrame));
		setContent(maindendrogramComposite);
		// Lanes may still be null at this point, so the minimum height is only set when a list was
		// given.
		if (lanes != null) {
			setMinHeight(lanes.size() * Activator.getDefault().getPreferenceStore().getInt(PREF_LANE_HEIGHT));
		}
		// Expanding makes the content fill the viewport, and the minimum height set above decides
		// when the vertical scrollbar starts to scroll.
		setExpandVertical(true);
		setExpandHorizontal(true);
		setAlwaysShowScrollBars(true);
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets .Event)
	 */
	@Override
	public void handleEvent(Event event) {
		// The payload is cast according to the kind, so a payload of the wrong type throws
		// ClassCastException. Any kind, even an unknown one, still triggers a refresh. Events of
		// other types are ignored.
		if (event instanceof ValueEvent) {
			switch (((ValueEvent) event).getKind()) {
			case 0:
				// metric changed
				metric = (String) ((ValueEvent) event).getPayload();
				break;
			case 1:
				// linkage method changed
				linkageMethod = (MethodType) ((ValueEvent) event).getPayload();
				break;
			case 2:
				// lane images shown or hidden
				showImages = (Boolean) ((ValueEvent) event).getPayload();
				break;
			default:
				break;
			}
			refresh();
			return;
		}
		if (event instanceof LaneSelectionEvent) {
			// The new lane list replaces the old one, but cached images for lanes no longer shown
			// stay in the map.
			lanes = ((LaneSelectionEvent) event).getLanes();
			refresh();
		}
	}
	/**
	 * Loads the images of uncached lanes. For each one it finds the lane's project, loads the
	 * single ExtendedImage row of that project, and crops every lane of the project out of it.
	 * Progress advances by one unit per lane.
	 */
	class ImageLoadTask implements IRunnableWithProgress {
		public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			Session session = null;
			monitor.beginTask(Messages.CommandHandler1dDendrogram_21, lanes.size());
			for (int i = 0; i < lanes.size(); i++) {
				try {
					// A session is opened on every iteration, even when the lane is already
					// cached, and the finally block closes it.
					session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_UTILITY_ID)
															.createSession();
					Lane1dArea lane = lanes.get(i);
					// Because one pass caches every lane of the project, later lanes from the same
					// project are skipped here.
					if (!images.containsKey(lane)) {
						// The lane sits in a Roi1dArea, and the container of that area is the
						// project.
						Project1D project = (Project1D) lane.eContainer()
															.eContainer();
						List extImgList = LIAbstractPersistenceUtility.getRows(session,
																				IMAGE_ENTITY, IMAGE_ATTRIBUTE, new String[] {
							PROJECT_ID_COLUMN
						}, new Object[] {
							Long.valueOf(project.getId())
						});
						Object[] objects = extImgList.toArray();
						// When there are zero rows or several, no images are cached for that
						// project's lanes.
						if ((objects != null) && (objects.length == 1) && ((objects[0] instanceof ExtendedImage))) {
							ExtendedImage extImg = (ExtendedImage) objects[0];
							// the lanes are cut out of the image stored at index 2
							Img processedImg = (Img) extImg.getImages()
															.get(2);
							ImagePlus imp = LIImageBlobConverter.convertToImagePlus(processedImg.getBytes());
							ImageProcessor imageProc = imp.getProcessor();
							for (Area area : project.getAreas()) {
								if ((area instanceof Roi1dArea)) {
									for (final Area child : ((Roi1dArea) area).getChildren()) {
										if ((child instanceof Lane1dArea)) {
											Rectangle bounds = getLaneBounds((Lane1dArea) child);
											// The ROI starts at the lane's first coordinate and
											// takes its size from the bounding box of all the
											// lane's coordinates.
											imageProc.setRoi(((Coordinate) child.getCoordinates()
																					.get(0)).getX(), ((Coordinate) child.getCoordinates()
																																	.get(0)).getY(),
													bounds.width, bounds.height);
											// rotateLeft swaps the width and height, so a 30x200
											// vertical lane crop becomes a 200x30 horizontal
											// strip.
											ImageProcessor laneImg = imageProc.crop()
																				.rotateLeft();
											images.put((Lane1dArea) child, laneImg.createImage());
										}
									}
								}
							}
						}
					}
				} finally {
					if (session != null) {
						session.close();
					}
				}
				// Counts one unit per lane, cached or not, to match the total passed to beginTask.
				monitor.worked(1);
			}
			monitor.done();
		}
		/**
		 * Builds a draw2d Polygon from every coordinate of the lane and returns its bounding
		 * rectangle. Only its width and height are used.
		 */
		private Rectangle getLaneBounds(Lane1dArea lane) {
			List<Coordinate> points = lane.getCoordinates();
			Polygon p = new Polygon();
			for (int i = 0; i < points.size(); i++) {
				p.addPoint(new Point(points.get(i)
											.getX(), points.get(i)
																.getY()));
			}
			return p.getBounds();
		}
	}
}

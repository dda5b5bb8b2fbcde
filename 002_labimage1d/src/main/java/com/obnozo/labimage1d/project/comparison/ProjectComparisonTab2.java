/*
 * Builds a tab that overlays the images of several projects in one merged picture.
 * populateProjects fills parallel maps keyed by project (selection flag, image, checkbox, colour
 * label) and rebuilds a panel holding a ComparisonCanvas and a scrollable side list of per-project
 * groups. Checkbox clicks and property-change events update these maps and ask the canvas to
 * rebuild the merged image. PixelTooltip reads the same maps and the canvas scale to show each
 * selected project's pixel value under the mouse. createTab must run before propertyChange, since
 * it creates the tab, the container and the first canvas.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTab;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class ProjectComparisonTab2 extends LIAbstractProjectComparisonTab {

	/**
	 * Projects in the current panel; populateProjects replaces this list and the four maps below
	 * together.
	 */
	private List<Project> projects;
	/**
	 * True when a project takes part in the merged image and the tooltip; the checkboxes and the
	 * toggle button write here.
	 */
	HashMap<Project, Boolean> selections;
	/**
	 * Each project's image, loaded once per populateProjects; the tooltip reads pixel values from
	 * its processor.
	 */
	private HashMap<Project, ImagePlus> images;
	HashMap<Project, Button> checkboxes;
	private HashMap<Project, Label> labels;

	/**
	 * Replaced on every populateProjects call; the old canvas goes away when its panel is
	 * disposed.
	 */
	ComparisonCanvas canvas;

	private TabItem tab;
	/**
	 * Uses a StackLayout whose top control is the current panel.
	 */
	private Composite container;

	// Property names this tab reacts to, kept XOR-encoded
	private static final String[] lookupStrings = { decodeLookupString(""), decodeLookupString(""),
			decodeLookupString(""), decodeLookupString("") };

	// Text drawn between two pixel values in the tooltip, kept XOR-encoded
	private static final String prefix = decodePrefix("");

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its position modulo 5, so the
	 * keys repeat every five characters; the result is interned.
	 */
	private static String decodeLookupString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 1;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Same position-modulo-5 XOR cycle as decodeLookupString, with a different key set.
	 */
	private static String decodePrefix(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public TabItem createTab(TabFolder tabFolder) {

		// The dispose listener uses the canvas field, which populateProjects sets below, before
		// the tab can be disposed.
		tab = super.createTab(tabFolder);
		tab.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				canvas.dispose();
			}
		});

		container = new Composite(tabFolder, SWT.NONE);
		container.setLayout(new StackLayout());

		// The first fill uses every registry project, each one selected.
		populateProjects(LIDialog1dProjectComparison.getInstance().getRegistry().getProjects());

		tab.setControl(container);

		return tab;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Handling depends on which lookup name matches: [1] recolours a project's label and
		// rebuilds the image, [2] exports when this tab is the source, [0] repopulates from the
		// source map, and [3] rebuilds the image.
		if (event.getProperty() != null
				&& event.getProperty().equals(
						lookupStrings[1])) {
			if (event.getSource() instanceof com.obnozo.labimage.core.model.datamodelProject.Project) {
				// labels holds only projects in the current panel, so other projects give null and
				// are skipped.
				Label l = this.labels.get((com.obnozo.labimage.core.model.datamodelProject.Project) event.getSource());
				if (l != null && !l.isDisposed())
					l.setBackground(ProjectColors.getInstance()
							.getSwtColor((com.obnozo.labimage.core.model.datamodelProject.Project) event.getSource()));
			}
			// The image is rebuilt even when the source is not a project, so the merged image
			// picks up any new colours.
			this.canvas.updateImage();
		} else if (event.getProperty() != null && event.getProperty().equals(lookupStrings[2])) {
			// The export only runs when the event's source is this tab's own item.
			if (event.getSource() instanceof TabItem && event.getSource().equals(this.tab)) {
				FileDialog dialog = new FileDialog(new Shell(PlatformUI.getWorkbench()
						.getDisplay()), SWT.SAVE);
				dialog.setText(Messages.ProjectComparisonTabOverlay_5); //$NON-NLS-1$
				dialog.setFilterExtensions(LIExportImagePlus.fileTypes[0]);
				dialog.setFilterNames(LIExportImagePlus.fileTypes[1]);
				dialog.setFileName(Messages.ProjectComparisonTabOverlay_1);

				String filename = dialog.open();
				// The filter the user picked selects the format that doSave writes.
				int fileType = dialog.getFilterIndex();
				// dialog.open returns null when the dialog is cancelled.
				if (filename != null && !filename.isEmpty()) {
					File f = new File(filename);
					LIExportImagePlus exporter = new LIExportImagePlus(this.canvas.getImagePlus());
					exporter.doSave(f, fileType);
				}
			}
		} else if (event.getProperty() != null && event.getProperty().equals(lookupStrings[0])) {
			List<Project> allProjectsToShow = new ArrayList<Project>();
			// The source is read as a map from project to active flag; only entries marked true
			// are kept, in the map's iteration order.
			for (Project p : (((java.util.HashMap<com.obnozo.labimage.core.model.datamodelProject.Project, Boolean>) event.getSource())
					.keySet())) {
				if (((LinkedHashMap<Project, Boolean>) event.getSource()).get(p).booleanValue()) { //only show active lanes
					allProjectsToShow.add(p);
				}
			}
			populateProjects(allProjectsToShow);
		} else if (event.getProperty() != null && event.getProperty().equals(lookupStrings[3])) {
			this.canvas.updateImage();
		}
		// Every event also reaches the superclass, after this handling.
		super.propertyChange(event);
	}

	/**
	 * Each call builds a fresh panel and replaces the current one. Every project starts selected,
	 * matching checkboxes that start checked.
	 */
	private void populateProjects(List<Project> projectsToShow) {
		this.projects = projectsToShow;
		this.selections = new HashMap<Project, Boolean>();
		this.images = new HashMap<Project, ImagePlus>();
		this.checkboxes = new HashMap<Project, Button>();
		this.labels = new HashMap<Project, Label>();

		Composite parent = new Composite(this.container, SWT.NONE);
		parent.setLayout(new GridLayout(2, false));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		for (Project project : projectsToShow) {
			this.selections.put(project, true);
			// The image is loaded here once; later updateImage calls reuse it from the map.
			this.images.put(project, ComparisonImageUtil.getProjectImage(project));
		}

		this.canvas = new ComparisonCanvas(parent, SWT.NONE);
		this.canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.canvas.updateImage();
		final PixelTooltip tooltip = new PixelTooltip(this.canvas);
		// The popup appears 15 pixels right of and below the pointer, with no delay.
		tooltip.setShift(new Point(15, 15));
		tooltip.setPopupDelay(0);
		this.canvas.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent arg0) {
				// Only stores the position; the tooltip's paint listener converts it to image
				// pixels through the canvas scale.
				tooltip.setMouseX(arg0.x);
				tooltip.setMouseY(arg0.y);
			}
		});

		// The side list scrolls vertically only.
		final ScrolledComposite scroller = new ScrolledComposite(parent, SWT.V_SCROLL);
		scroller.setLayout(new GridLayout());
		scroller.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));


		final Composite child = new Composite(scroller, SWT.NONE);
		child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		child.setLayout(new GridLayout());

		for (Project project : projectsToShow) {
			this.addProjectGroup(child, project);
		}

		final Button allio = new Button(child, SWT.PUSH);
		allio.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, false));
		allio.setText(Messages.ProjectComparisonTabOverlay_0);
		// Inverts every checkbox rather than checking all of them. Example: two checked and one
		// unchecked become two unchecked and one checked. Each box's new state is copied into
		// selections.
		allio.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				for (Project p : ProjectComparisonTab2.this.checkboxes.keySet()) {
					ProjectComparisonTab2.this.checkboxes.get(p).setSelection(
							!ProjectComparisonTab2.this.checkboxes.get(p).getSelection());
					ProjectComparisonTab2.this.selections.put(p, ProjectComparisonTab2.this.checkboxes.get(p)
							.getSelection());
					ProjectComparisonTab2.this.canvas.updateImage();
				}
			}
		});

		scroller.setContent(child);
		// The minimum size is taken once from the finished child, which is why the groups and the
		// button are added first.
		scroller.setMinSize(child.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setAlwaysShowScrollBars(false);

		// The previous panel, with its canvas and widgets, is disposed before the new panel takes
		// its place as the top control.
		if (((StackLayout) this.container.getLayout()).topControl != null
				&& !((StackLayout) this.container.getLayout()).topControl.isDisposed()) {
			((StackLayout) this.container.getLayout()).topControl.dispose();
		}
		((StackLayout) this.container.getLayout()).topControl = parent;
		// StackLayout shows the new top control only after this layout pass.
		this.container.layout(); // Tell the parent to layout

	}

	@Override
	public String getTabTitle() {
		return Messages.ProjectComparisonTabOverlay_1;
	}

	/**
	 * Its content is a canvas that paints, side by side, the pixel value of each selected project
	 * at the stored mouse position, each in that project's colour.
	 */
	class PixelTooltip extends ToolTip {

		public PixelTooltip(Control control) {
			super(control);
		}

		private int mouseX = 0;
		private int mouseY = 0;

		protected Composite createToolTipContentArea(Event event, final Composite parent) {
			Canvas canvas = new Canvas(parent, SWT.NONE);
			canvas.addPaintListener(new PaintListener() {

				public void paintControl(PaintEvent e) {
					// offset starts at 3, so prefix is drawn only before the second and later
					// values. Example: mouse (100,40) at scale 0.5 reads pixel (200,80), but only
					// when 100 < width×0.5 and 40 < height×0.5.
					int offset = 3;
					String s = new String();
					for (Project project : ProjectComparisonTab2.this.projects) {
						if (ProjectComparisonTab2.this.selections.get(project).booleanValue()
								&& mouseX > 0
								&& mouseX < ProjectComparisonTab2.this.images.get(project).getProcessor().getWidth()
										* ProjectComparisonTab2.this.canvas.getScale()
								&& mouseY > 0
								&& mouseY < ProjectComparisonTab2.this.images.get(project).getProcessor().getHeight()
										* ProjectComparisonTab2.this.canvas.getScale()) {

							if (offset > 3) {
								e.gc.drawText(prefix, offset, 0, true);
								offset += e.gc.textExtent(prefix).x;
							}

							e.gc.setBackground(e.widget.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
							s = s
									+ (int) ProjectComparisonTab2.this.images
											.get(project)
											.getProcessor()
											.getPixelValue((int) (mouseX / ProjectComparisonTab2.this.canvas.getScale()),
													(int) (mouseY / ProjectComparisonTab2.this.canvas.getScale()));
							Color c = ProjectColors.getInstance().getSwtColor(project);
							e.gc.setForeground(c);
							e.gc.drawText(s, offset, 0, true);
							c.dispose();
							offset += e.gc.textExtent(s).x;
							s = new String();
						}

					}
					// The popup is sized to the drawn text plus 5 pixels, with a fixed height of
					// 18.
					parent.setSize(offset + 5, 18);
				}

			});

			return canvas;
		}

		public void setMouseX(int mouseX) {
			this.mouseX = mouseX;
		}

		public void setMouseY(int mouseY) {
			this.mouseY = mouseY;
		}
	}

	/**
	 * Adds one group per project, titled with its name. The colour swatch is registered in labels
	 * so a colour event can recolour it, and the checkbox starts checked and is registered in
	 * checkboxes.
	 */
	private void addProjectGroup(Composite parent,final Project project) {
		Group group = new Group(parent, SWT.SHADOW_IN);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		group.setLayout(new GridLayout(2, false));
		group.setText(project.getName());

		final Label colorLabel = new Label(group, SWT.BORDER);
		this.labels.put(project, colorLabel);
		colorLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		colorLabel.setBackground(ProjectColors.getInstance().getSwtColor(project));

		Button check = new Button(group, SWT.CHECK);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		check.setText(Messages.ProjectComparisonTabOverlay_3);
		check.setSelection(true);

		check.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the box's new state and rebuilds the merged image at once.
				ProjectComparisonTab2.this.selections.put(project, ((Button) e.widget).getSelection());
				ProjectComparisonTab2.this.canvas.updateImage();
			}

		});

		this.checkboxes.put(project, check);

	}

	/**
	 * Draws the merged image scaled uniformly to fit. The scale computed on each paint is what the
	 * tooltip uses to map mouse positions to image pixels.
	 */
	class ComparisonCanvas extends Canvas {

		private Image image;
		private ImagePlus imagePlus;

		public ComparisonCanvas(Composite parent, int style) {
			super(parent, style | SWT.DOUBLE_BUFFERED);
			this.addPaintListener(new PaintListener() {

				public void paintControl(PaintEvent e) {
					// With no image yet, a centred message is drawn instead.
					if (ComparisonCanvas.this.image == null || ComparisonCanvas.this.image.isDisposed()) {
						e.gc.drawString(Messages.ProjectComparisonTabOverlay_4, getBounds().width / 2
								- e.gc.textExtent(Messages.ProjectComparisonTabOverlay_1).x / 2, getBounds().height / 2
								- e.gc.textExtent(Messages.ProjectComparisonTabOverlay_1).y / 2, true);
						return;
					}
					int sw = ComparisonCanvas.this.image.getBounds().width;
					int sh = ComparisonCanvas.this.image.getBounds().height;
					int dw = getSize().x;
					int dh = getSize().y;
					// Example: a 400×200 image on a 200×200 canvas gives min(0.5, 1.0) = 0.5, so
					// it is drawn 200×100 at the top-left with its aspect ratio kept.
					ComparisonCanvas.this.scale = Math.min((double) dw / sw, (double) dh / sh);

					e.gc.drawImage(ComparisonCanvas.this.image, 0, 0, sw, sh, 0, 0, (int) (sw * ComparisonCanvas.this.scale),
							(int) (sh * ComparisonCanvas.this.scale));
				}
			});
			// The SWT Image is an OS resource that is not freed with the widget, so it is released
			// here.
			this.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					if (ComparisonCanvas.this.image != null && !ComparisonCanvas.this.image.isDisposed()) {
						ComparisonCanvas.this.image.dispose();
					}
				}
			});

		}

		/**
		 * Does nothing when there are no projects, so the previous image or the placeholder
		 * message stays.
		 */
		protected void updateImage() {
			if (ProjectComparisonTab2.this.projects != null && ProjectComparisonTab2.this.projects.size() > 0) {
				this.imagePlus = ComparisonImageUtil.mergeProjectImages(ProjectComparisonTab2.this.projects,
						ProjectComparisonTab2.this.images, ProjectComparisonTab2.this.selections);
				// The old image is disposed before the field is overwritten, so it is not left
				// allocated.
				if (this.image != null && !this.image.isDisposed()) {
					this.image.dispose();
				}
				this.image = LISwtAwtBridge.convertAWT_SWT(this.imagePlus);
				redraw();
			}

		}

		@Override
		public void dispose() {
			super.dispose();
		}

		/**
		 * The merged image from the last updateImage, which the export saves; it is null before
		 * the first rebuild.
		 */
		public ImagePlus getImagePlus() {
			return this.imagePlus;
		}

		/**
		 * Stays 0 until the first paint, so until then the tooltip's bounds checks reject every
		 * position.
		 */
		private double scale;

		public double getScale() {
			return this.scale;
		}
	}
}

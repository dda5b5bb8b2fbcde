// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

/**
 * The diagram editor of a LabImage project: a GMF diagram editor whose diagram's element is
 * the project. It reports its activation and closing to {@link LIEditorUtil} through a part
 * listener, renders the diagram (image with figures) to an image, and exports that image to
 * a file, another application or the clipboard.
 */
public abstract class LIDiagramEditor extends DiagramDocumentEditor implements ILIEditor, IPartListener,
		ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

	/**
	 * True while the diagram is rendered for printing or reports; figures then decide by the
	 * print settings whether they show.
	 */
	public static boolean PRINT_MODE = false;

	private IWorkbenchPage listenedPage;

	public LIDiagramEditor(boolean hasFlyoutPalette) {
		super(hasFlyoutPalette);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		listenedPage = site.getPage();
		if (listenedPage != null) {
			listenedPage.addPartListener(this);
		}
	}

	@Override
	public void dispose() {
		if (listenedPage != null) {
			listenedPage.removePartListener(this);
			listenedPage = null;
		}
		LIEditorUtil.editorClosed(this);
		super.dispose();
	}

	/** The project: the element of the diagram, or null. */
	@Override
	public Project getProject() {
		Diagram diagram = getDiagram();
		EObject element = diagram == null ? null : diagram.getElement();
		return element instanceof Project ? (Project) element : null;
	}

	@Override
	public IWorkbenchPart getWorkbenchPart() {
		return this;
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		if (part == this) {
			LIEditorUtil.editorActivated(this);
			Project project = getProject();
			if (project != null) {
				LILog.setProjectId(project.getId());
			}
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		if (part == this) {
			LIEditorUtil.editorClosed(this);
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
	}

	@Override
	public Object getAdapter(Class type) {
		if (type == ZoomManager.class) {
			return getZoomManager();
		}
		return super.getAdapter(type);
	}

	/**
	 * The scale at which the diagram (its image) fits into the given size, keeping its aspect
	 * ratio; 1 without a diagram.
	 */
	public double getScale(int width, int height) {
		final Rectangle[] area = new Rectangle[1];
		LIHelperPlatform.getDisplay().syncExec(() -> {
			DiagramEditPart editPart = getDiagramEditPart();
			area[0] = editPart == null ? null : getDiagramArea(editPart.getFigure());
		});
		if (area[0] == null || area[0].isEmpty()) {
			return 1.0;
		}
		return Math.min((double) width / area[0].width, (double) height / area[0].height);
	}

	/** The diagram as it is shown (the image with the figures), scaled; null without a diagram. */
	public ImagePlus getDiagramImagePlusWithFigures(double scale) {
		final ImagePlus[] result = new ImagePlus[1];
		LIHelperPlatform.getDisplay().syncExec(() -> result[0] = renderDiagram(scale));
		return result[0];
	}

	/**
	 * The diagram rendered for printing: as {@link #getDiagramImagePlusWithFigures(double)}, with
	 * {@link #PRINT_MODE} on, so that figures show by the print settings.
	 */
	public ImagePlus getDiagramImagePlusWithFiguresPrintMode(double scale) {
		boolean old = PRINT_MODE;
		PRINT_MODE = true;
		try {
			return getDiagramImagePlusWithFigures(scale);
		} finally {
			PRINT_MODE = old;
		}
	}

	private ImagePlus renderDiagram(double scale) {
		DiagramEditPart editPart = getDiagramEditPart();
		if (editPart == null || scale <= 0) {
			return null;
		}
		IFigure figure = editPart.getFigure();
		Rectangle area = getDiagramArea(figure);
		if (area.isEmpty()) {
			return null;
		}
		Display display = LIHelperPlatform.getDisplay();
		Image image = new Image(display, Math.max(1, (int) Math.ceil(area.width * scale)),
				Math.max(1, (int) Math.ceil(area.height * scale)));
		GC gc = new GC(image);
		SWTGraphics swtGraphics = new SWTGraphics(gc);
		ScaledGraphics graphics = new ScaledGraphics(swtGraphics);
		try {
			graphics.scale(scale);
			graphics.translate(-area.x, -area.y);
			graphics.pushState();
			figure.paint(graphics);
			graphics.popState();
			return new ImagePlus(getTitle(), LISwtAwtBridge.toBufferedImage(image.getImageData()));
		} finally {
			graphics.dispose();
			swtGraphics.dispose();
			gc.dispose();
			image.dispose();
		}
	}

	/** The part of the diagram to render: the image, or the figure's bounds without one. */
	private static Rectangle getDiagramArea(IFigure figure) {
		if (!figure.getChildren().isEmpty()
				&& figure.getChildren().get(0) instanceof LIAbstractDiagramEditPart.LIImageLayerDefault) {
			Image image = ((LIAbstractDiagramEditPart.LIImageLayerDefault) figure.getChildren().get(0)).getImage();
			if (image != null && !image.isDisposed()) {
				org.eclipse.swt.graphics.Rectangle r = image.getBounds();
				return new Rectangle(0, 0, r.width, r.height);
			}
		}
		return figure.getBounds().getCopy();
	}

	// export of the rendered diagram

	@Override
	public boolean canExport2File() {
		return true;
	}

	@Override
	public void preExport2File() {
	}

	@Override
	public void doExport2File(File file, int filterIndex) {
		new LIExportImagePlus(getDiagramImagePlusWithFigures(1.0)).doSave(file, filterIndex);
	}

	@Override
	public String[][] getFilterExtensions() {
		return LIExportImagePlus.fileTypes;
	}

	@Override
	public int getDefaultFilterExtension() {
		return LIExportImagePlus.DEFAULT_TYPE;
	}

	@Override
	public boolean isExportToDirectory() {
		return false;
	}

	@Override
	public boolean canExport2App() {
		return true;
	}

	/** The system's default program. */
	@Override
	public String getExport2AppLauncher() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public void preExport2App() {
	}

	@Override
	public File[] getExport2AppFile() {
		return new LIExportImagePlus(getDiagramImagePlusWithFigures(1.0)).doSaveTempFiles();
	}

	@Override
	public boolean canExport2Clipboard() {
		return true;
	}

	@Override
	public void doExport2Clipboard() {
		new LIExportImagePlus(getDiagramImagePlusWithFigures(1.0)).doCopyToClipboard();
	}
}

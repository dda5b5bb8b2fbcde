// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.graphics.Image;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

/**
 * The edit part of a LabImage diagram, whose element is a project. Its figure is a layered
 * pane: first the image layer ({@link #createImageLayer()}), which shows the project's
 * display image, then the layer that holds the areas.
 * <p>
 * It is made without a view; the view is given by {@link #setModel(Object)}.
 */
public abstract class LIAbstractDiagramEditPart extends DiagramEditPart {

	/** Index of the project's display image in its image stack entry. */
	public static final int DISPLAY_IMAGE_INDEX = 2;

	private FreeformLayer contentLayer;

	protected LIAbstractDiagramEditPart() {
		super(null);
	}

	/** The project the diagram shows, or null. */
	protected Project getProject() {
		Object model = getModel();
		EObject element = model instanceof Diagram ? ((Diagram) model).getElement() : null;
		return element instanceof Project ? (Project) element : null;
	}

	@Override
	protected IFigure createFigure() {
		FreeformLayeredPane pane = new FreeformLayeredPane();
		pane.add(createImageLayer());
		contentLayer = new FreeformLayer();
		contentLayer.setLayoutManager(new FreeformLayout());
		pane.add(contentLayer);
		return pane;
	}

	/** The layer of the area figures. */
	@Override
	public IFigure getContentPane() {
		getFigure();
		return contentLayer;
	}

	/** Makes the layer that shows the project's display image. */
	protected IFigure createImageLayer() {
		Project project = getProject();
		ImagePlus imagePlus = project == null ? null : project.getImagePlus(0, DISPLAY_IMAGE_INDEX);
		return new LIImageLayerDefault(this, imagePlus == null ? null : LISwtAwtBridge.convertAWT_SWT(imagePlus));
	}

	/**
	 * A layer that shows an image at the origin. The layer owns the image: it disposes it when
	 * it gets another one or is disposed.
	 */
	public static class LIImageLayerDefault extends FreeformLayer {

		private Image image;

		/**
		 * @param editPart the edit part of the diagram the layer belongs to
		 * @param image the image to show, may be null
		 */
		public LIImageLayerDefault(LIAbstractDiagramEditPart editPart, Image image) {
			setImage(image);
		}

		public Image getImage() {
			return image;
		}

		public void setImage(Image newImage) {
			if (image != null && image != newImage && !image.isDisposed()) {
				image.dispose();
			}
			image = newImage;
			revalidate();
			repaint();
		}

		/** The image's extent, so that the diagram is at least as large as the image. */
		@Override
		public Rectangle getFreeformExtent() {
			Rectangle extent = super.getFreeformExtent().getCopy();
			if (image != null && !image.isDisposed()) {
				org.eclipse.swt.graphics.Rectangle r = image.getBounds();
				extent.union(new Rectangle(0, 0, r.width, r.height));
			}
			return extent;
		}

		@Override
		protected void paintFigure(Graphics graphics) {
			if (image != null && !image.isDisposed()) {
				graphics.drawImage(image, 0, 0);
			}
		}

		/** Disposes the image. */
		public void dispose() {
			setImage(null);
		}
	}
}

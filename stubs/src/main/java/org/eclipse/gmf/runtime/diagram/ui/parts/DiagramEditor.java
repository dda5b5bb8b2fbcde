// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.io.IOException;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.EditPartService;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * A GEF editor that shows a notation diagram. The diagram comes from the editor input (adapted to
 * {@link Diagram}) or from {@link #setDiagram}; the editing domain is that of the diagram's
 * resource set. Edit parts are made by {@link EditPartService} unless {@link #getEditPartFactory()}
 * is overridden. The editor is dirty while the GEF command stack or the editing domain's own command
 * stack holds changes since the last save.
 */
public abstract class DiagramEditor extends GraphicalEditorWithFlyoutPalette implements ITabbedPropertySheetPageContributor {

	/** Outline view mode: the thumbnail. */
	protected static final int ID_OUTLINE = 0;

	private final boolean hasFlyoutPalette;

	private Diagram diagram;

	private TransactionalEditingDomain editingDomain;

	private KeyHandler keyHandler;

	/** Tells the workbench that the dirty state may have changed when the domain's stack runs a command. */
	private final CommandStackListener domainStackListener = new CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			firePropertyChange(PROP_DIRTY);
		}
	};

	public DiagramEditor() {
		this(true);
	}

	protected DiagramEditor(boolean hasFlyoutPalette) {
		this.hasFlyoutPalette = hasFlyoutPalette;
		setEditDomain(createDiagramEditDomain());
	}

	protected DiagramEditDomain createDiagramEditDomain() {
		return new DiagramEditDomain(this);
	}

	public DiagramEditDomain getDiagramEditDomain() {
		return (DiagramEditDomain) getEditDomain();
	}

	protected PaletteRoot getPaletteRoot() {
		// GMF's DiagramEditor builds its palette through the palette service; this stub always
		// returns null, so a subclass has to override this to get any palette.
		return null;
	}

	public boolean hasFlyoutPalette() {
		return hasFlyoutPalette;
	}

	public void createPartControl(Composite parent) {
		if (hasFlyoutPalette)
			super.createPartControl(parent);
		else
			createGraphicalViewer(parent);
	}

	public Control getGraphicalControl() {
		if (hasFlyoutPalette)
			return super.getGraphicalControl();
		return getGraphicalViewer() == null ? null : getGraphicalViewer().getControl();
	}

	protected void createGraphicalViewer(Composite parent) {
		DiagramGraphicalViewer viewer = createDiagramGraphicalViewer();
		viewer.createControl(parent);
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
	}

	protected DiagramGraphicalViewer createDiagramGraphicalViewer() {
		return new DiagramGraphicalViewer();
	}

	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	public DefaultEditDomain getEditDomain() {
		return super.getEditDomain();
	}

	public CommandStack getCommandStack() {
		return super.getCommandStack();
	}

	public DiagramGraphicalViewer getDiagramGraphicalViewer() {
		return (DiagramGraphicalViewer) getGraphicalViewer();
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setRootEditPart(createRootEditPart());
		viewer.setEditPartFactory(getEditPartFactory());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(getKeyHandler()));
	}

	protected RootEditPart createRootEditPart() {
		return new RenderedDiagramRootEditPart();
	}

	/** The factory of the viewer's edit parts. */
	protected EditPartFactory getEditPartFactory() {
		return EditPartService.getInstance();
	}

	protected void initializeGraphicalViewer() {
		if (hasFlyoutPalette)
			super.initializeGraphicalViewer();
		initializeGraphicalViewerContents();
	}

	/** Shows the diagram in the viewer. */
	protected void initializeGraphicalViewerContents() {
		Diagram d = getDiagram();
		if (d != null)
			getGraphicalViewer().setContents(d);
	}

	/** The key bindings shared by the viewer and the outline. */
	protected KeyHandler getKeyHandler() {
		if (keyHandler == null)
			keyHandler = new KeyHandler();
		return keyHandler;
	}

	public ZoomManager getZoomManager() {
		RootEditPart root = getGraphicalViewer() == null ? null : getGraphicalViewer().getRootEditPart();
		return root instanceof DiagramRootEditPart ? ((DiagramRootEditPart) root).getZoomManager() : null;
	}

	public Diagram getDiagram() {
		if (diagram == null && getEditorInput() != null) {
			Object adapted = getEditorInput().getAdapter(Diagram.class);
			if (adapted instanceof Diagram)
				diagram = (Diagram) adapted;
		}
		return diagram;
	}

	/** Sets the diagram to show (before the viewer is created, or the viewer shows it at once). */
	protected void setDiagram(Diagram diagram) {
		this.diagram = diagram;
		this.editingDomain = null;
		if (getGraphicalViewer() != null && diagram != null)
			getGraphicalViewer().setContents(diagram);
	}

	protected void setInput(IEditorInput input) {
		super.setInput(input);
		diagram = null;
		editingDomain = null;
	}

	public DiagramEditPart getDiagramEditPart() {
		if (getGraphicalViewer() == null)
			return null;
		EditPart contents = getGraphicalViewer().getContents();
		return contents instanceof DiagramEditPart ? (DiagramEditPart) contents : null;
	}

	/**
	 * The editing domain of the diagram's resource set; a new one is created for a resource set
	 * that has none.
	 */
	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null && getDiagram() != null) {
			editingDomain = TransactionUtil.getEditingDomain(getDiagram());
			Resource resource = getDiagram().eResource();
			if (editingDomain == null && resource != null && resource.getResourceSet() != null)
				editingDomain = GMFEditingDomainFactory.INSTANCE.createEditingDomain(resource.getResourceSet());
			if (editingDomain != null)
				editingDomain.getCommandStack().addCommandStackListener(domainStackListener);
		}
		return editingDomain;
	}

	/** The factory of the outline tree: each view with its visible children. */
	protected EditPartFactory getOutlineViewEditPartFactory() {
		return new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object model) {
				return new AbstractTreeEditPart(model) {
					protected List getModelChildren() {
						return getModel() instanceof View ? ((View) getModel()).getChildren() : Collections.EMPTY_LIST;
					}

					protected String getText() {
						Object model = getModel();
						EObject element = model instanceof View ? ((View) model).getElement() : null;
						return element == null ? String.valueOf(model) : element.eClass().getName();
					}
				};
			}
		};
	}

	/** The context menu of the outline; none by default. */
	protected MenuManager getOutlineContextMenuProvider(EditPartViewer viewer) {
		return null;
	}

	protected int getDefaultOutlineViewMode() {
		return ID_OUTLINE;
	}

	/** The context the editor activates; none by default. */
	protected String getContextID() {
		return null;
	}

	public String getContributorId() {
		return "org.eclipse.gmf.runtime.diagram.ui.properties"; //$NON-NLS-1$
	}

	public Object getAdapter(Class type) {
		if (type == IEditingDomainProvider.class) {
			return new IEditingDomainProvider() {
				public EditingDomain getEditingDomain() {
					return DiagramEditor.this.getEditingDomain();
				}
			};
		}
		if (type == ZoomManager.class)
			return getZoomManager();
		if (type == TransactionalEditingDomain.class)
			return getEditingDomain();
		if (type == Diagram.class)
			return getDiagram();
		return super.getAdapter(type);
	}

	public boolean isDirty() {
		return getCommandStack().isDirty() || getDomainCommandStack() != null && getDomainCommandStack().isSaveNeeded();
	}

	private BasicCommandStack getDomainCommandStack() {
		Object stack = editingDomain == null ? null : editingDomain.getCommandStack();
		return stack instanceof BasicCommandStack ? (BasicCommandStack) stack : null;
	}

	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		firePropertyChange(PROP_DIRTY);
	}

	public void dispose() {
		if (editingDomain != null)
			editingDomain.getCommandStack().removeCommandStackListener(domainStackListener);
		super.dispose();
	}

	/** Saves the resources of the diagram's resource set, then marks the save location of both stacks. */
	public void doSave(IProgressMonitor monitor) {
		Diagram d = getDiagram();
		if (d == null || d.eResource() == null)
			return;
		ResourceSet resourceSet = d.eResource().getResourceSet();
		List<Resource> resources = resourceSet == null ? Collections.singletonList(d.eResource()) : resourceSet.getResources();
		for (Resource resource : resources) {
			if (resource.getURI() == null || resource.getURI().isPlatformPlugin())
				continue;
			try {
				resource.save(Collections.EMPTY_MAP);
			} catch (IOException e) {
				Log.error(null, 0, e.getMessage(), e);
			}
		}
		getCommandStack().markSaveLocation();
		if (getDomainCommandStack() != null)
			getDomainCommandStack().saveIsDone();
		firePropertyChange(PROP_DIRTY);
	}
}

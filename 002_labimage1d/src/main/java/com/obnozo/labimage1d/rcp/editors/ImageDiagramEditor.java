/*
 * Provides the GMF diagram editor for a 1D project and wires it into the workbench. The
 * constructor registers the editor with the shared workflow selection state, and dispose removes
 * it again. The graphical viewer gets a context menu, pinch zoom, Ctrl+A lane selection and
 * Delete/Backspace handling. Selections made in a ChartView1D of the same project are mirrored
 * into the diagram. getAdapter supplies the workflow, property, thumbnail outline and 3D plot
 * pages. Activation can show or hide the calibration view, and the export checks defer to the
 * license manager.
 */
package com.obnozo.labimage1d.rcp.editors;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.workflow.SubWorkflowPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.DiagramRootTreeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ScrollableThumbnailEx;
import org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ThumbnailEx;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Class ImageDiagramEditor.
 * 
 * Diagram editor for LabImage.
 */
public class ImageDiagramEditor extends LIDiagramEditor implements ILIWorkflowListener
{
	/** XOR key of the editor's encoded strings. */
	private static final int[] KEY = { 43, 37, 40, 60, 30 };

	/** The view id. */
	public final static String viewId = decode("", KEY);

	/** The context id. */
	public final static String contextId = decode("", KEY);

	public static boolean guardFlag;

	/**
	 * Usage fixes the slots: index 0 is the associated perspective, 1 the preference key of the
	 * default filter extension, 2 the context menu id and 3 the property contributor id.
	 */
	private static final String[] STRINGS = { decode("", KEY), decode("", KEY), decode("", KEY), decode("", KEY) };

	/**
	 * Decodes a string stored in XOR-encoded form.
	 */
	private static String decode(String encoded, int[] key)
	{
		// Works on a copy of the characters, so the argument string is left unchanged.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Each character is XORed with key[i % 5], so the key repeats every five characters:
			// position 5 uses key[0] again. XOR is its own inverse, so applying the same key twice
			// restores the input. Each key must have at least five entries, or indexing throws.
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new Image Diagram editor.
	 */
	public ImageDiagramEditor()
	{
		super(false);
		// The workflow state is a singleton that holds this editor until dispose removes it, so
		// every constructed editor must be disposed.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		((DiagramEditDomain)getDiagramEditDomain()).setDefaultTool(new ToolFlags());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent)
	{
		if(LIHelperPlatform.isDefaultPerspectiveTouchActivated())
		{
			// When the touch default perspective is active, the composite three levels above
			// parent is hidden before the controls are built. This assumes parent has at least
			// three ancestors.
			parent.getParent().getParent().getParent().setVisible(false);
		}
		super.createPartControl(parent);
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.LIDiagramEditor#dispose()
	 */
	public void dispose()
	{
		// The listener is removed before super.dispose(), so the editor gets no workflow callbacks
		// while it is being torn down.
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer()
	 */
	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();
		Lab1DContextMenuProvider contextMenuProvider = new Lab1DContextMenuProvider(this,
				getDiagramGraphicalViewer());
		getDiagramGraphicalViewer().setContextMenu(contextMenuProvider);
		// Registering the provider under STRINGS[2] lets menu contributions to that id appear in
		// the diagram's context menu.
		getSite().registerContextMenu(STRINGS[2],
				contextMenuProvider, getDiagramGraphicalViewer());
		
		//Touch-Events für das Diagramm deaktivieren
		getDiagramGraphicalViewer().getControl().setTouchEnabled(false);
		
		getDiagramGraphicalViewer().getControl().addGestureListener(new GestureListener() {
			
			@Override
			public void gesture(GestureEvent e) {
				// Only magnify gestures are handled. The magnification becomes the zoom level
				// directly, so a factor of 1.5 sets the zoom to 150%.
				if(e.detail == SWT.GESTURE_MAGNIFY)
				{
					getZoomManager().setZoom(e.magnification);
				}
			}
		});
		
		getDiagramGraphicalViewer().getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				
				// MOD1 is Ctrl on Windows and Linux and Command on macOS. Releasing it together
				// with 'a' replaces the selection.
				if ((e.stateMask & SWT.MOD1) != 0) {
					if (e.keyCode == 'a') {
						// Strg A
						List<Object> list = new ArrayList<Object>();
						
						for (Object obj : getDiagramEditPart()
								.getChildren()) {
							// Only top-level RoiEditPart children contribute, each with its
							// filtered, sorted lane children. If there are none, the new selection
							// is empty and the old one is cleared.
							if (obj instanceof RoiEditPart) {
								list.addAll(((RoiEditPart)obj).getFilteredAndSortedChildrenForLanes());
							}
						}
						
						getGraphicalViewer().setSelection(new StructuredSelection(list));
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.LIDiagramEditor#getContributorId()
	 */
	public String getContributorId()
	{
		// TabbedPropertySheetPage (see getAdapter) uses this id to find its tab contributions.
		return STRINGS[3];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.AbstractMultiEditor#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		super.selectionChanged(part, selection);
		// A selectedProjectId of -1 stands for a selection whose diagram owner could not be found.
		long projectId = getProject().getId();
		long selectedProjectId = -1;
		if (selection instanceof StructuredSelection)
		{
			Object rootEditPart = ((StructuredSelection) selection).getFirstElement();
			// Walks up the parent chain of the first selected element until it reaches a
			// DiagramEditPart1D or a non-EditPart. An empty selection yields null, which ends the
			// loop at once.
			while((!(rootEditPart instanceof DiagramEditPart1D))&&(rootEditPart instanceof EditPart))
			{
				rootEditPart = ((EditPart) rootEditPart).getParent();
			}
			if(rootEditPart instanceof DiagramEditPart1D)
				selectedProjectId = ((Project)((Diagram)((DiagramEditPart1D)rootEditPart).getModel()).getElement()).getId();
			// Only selections that come from a ChartView1D showing the same project are mirrored,
			// so selections from other editors or views never change this diagram.
			if(part instanceof ChartView1D && projectId == selectedProjectId)
			{
				Object[] selectedObjects = ((StructuredSelection) selection).toArray();
				// With several elements, each LaneEditPart is appended to the current selection
				// and other types are skipped. A single element replaces the selection and must be
				// an EditPart.
				if(selectedObjects.length>1)
				{
					for (int i = 0;i<selectedObjects.length;i++)
					{
						if(selectedObjects[i] instanceof LaneEditPart)
							getDiagramGraphicalViewer().appendSelection((LaneEditPart)selectedObjects[i]);
					}
				}
				else
					getDiagramGraphicalViewer().select((EditPart)selectedObjects[0]);
			}

		}			
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.LIDiagramEditor#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter)
	{
		// Each call builds a new page object. The workflow page gets the diagram's project id and
		// this editor's viewId.
		if (adapter == LIWorkflowView.class)
		{
			long projectId = ((Project) ((DiagramImpl) getDiagramEditPart().getModel()).getElement()).getId();
			return new SubWorkflowPage(projectId,viewId);
		}
		if (adapter == IPropertySheetPage.class)
			return new TabbedPropertySheetPage(this);
		if(adapter == IContentOutlinePage.class)
		{
			// The outline tree viewer gets a tree root edit part and is wrapped in the thumbnail
			// page defined below.
			TreeViewer tv = new TreeViewer();
		    tv.setRootEditPart(new DiagramRootTreeEditPart());
			return new ThumbnailOutlinePage(tv);
		}
		if(adapter == LIPlot3dView.class)
		{
			Project project = (Project) getDiagram().getElement();
			// The 3D plot page receives two images of the diagram's project, requested as (0,1)
			// and (0,2).
			return new LIPlot3DPage(project.getImagePlus(0,1),project.getImagePlus(0,2));
		}
		return super.getAdapter(adapter);
	}


	/**
	 * Responsible for a thumbnail page on the outline view
	 */
	class ThumbnailOutlinePage
			extends ContentOutlinePage
			implements IAdaptable
	{
		/** XOR key of the page's encoded strings. */
		private static final int[] OUTLINE_KEY = { 50, 122, 21, 117, 64 };

		/**
		 * Index 0 names the method in trace and log entries, and index 1 is the root layer key
		 * used as the thumbnail source.
		 */
		private static final String[] OUTLINE_STRINGS = { decode("", OUTLINE_KEY), decode("", OUTLINE_KEY) };

		/**
		 * Page book switching between the tree viewer control and the thumbnail canvas.
		 */ 
		private PageBook pageBook;

		/**
		 * The tree viewer's control, one of the two pages in pageBook.
		 */
		private Control control;

		private Canvas thumbnailCanvas;

		/**
		 * Set by createThumbnail and cleared by dispose, so applyMode builds the thumbnail only
		 * once.
		 */
		private boolean activated;

		/**
		 * Set to null by the dispose listener once the editor's graphical control is gone, so
		 * later code must check for null.
		 */
		ThumbnailEx thumbnail;

		/**
		 * Kept so unregisterSynchronizer can detach it from the graphical control.
		 */
		private DisposeListener disposeListener;
		

		public ThumbnailOutlinePage(EditPartViewer viewer)
		{
			super(viewer);			
		}

		/**
		 * Registers the editor's undo, redo and delete actions with the page's action bars.
		 */
		public void init(IPageSite pageSite)
		{			
			boolean guard = guardFlag;
			super.init(pageSite);	
			
			// The page shares the editor's action registry, so Undo, Redo and Delete in the
			// outline run the editor's actions.
			ActionRegistry registry = getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
		
			bars.updateActionBars();
			bars.getToolBarManager().markDirty();
			
			if(Activator.sentinel != 0) {
				guardFlag = !guard;
			}
		}

		protected void configureViewer()
		{
			// Reusing the editor's edit domain gives the outline tree the same tools and command
			// stack as the diagram.
			getViewer().setEditDomain(getEditDomain());
			getViewer().setEditPartFactory(getOutlineViewEditPartFactory());
			MenuManager miniatureMenuProvider = getOutlineContextMenuProvider(getViewer());
			if (miniatureMenuProvider != null)
			{
				getViewer().setContextMenu(miniatureMenuProvider);
			}

			getViewer().setKeyHandler(getKeyHandler());
			
			
			// applyMode ignores its argument, so the thumbnail is shown whatever the default mode
			// is.
			applyMode(getDefaultOutlineViewMode());
		}		
		
		
		/*
		 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#createControl(org.eclipse.swt.widgets.Composite)
		 */
		public void createControl(Composite parent)
		{			
			// Order matters: both pages must exist before configureViewer, because applyMode then
			// draws on thumbnailCanvas and switches the book to it. The tree control is shown
			// first only until that switch.
			pageBook = new PageBook(parent, SWT.NONE);
			control = getViewer().createControl(pageBook);
			thumbnailCanvas = new Canvas(pageBook, SWT.NONE);
			pageBook.showPage(control);
			configureViewer();
			registerSynchronizer();
			loadContents();
		}

		/*
		 * @see org.eclipse.ui.part.Page#dispose()
		 */
		public void dispose()
		{
				// Detaching first keeps the selection synchronizer and the editor's control from
				// calling into a disposed page.
				unregisterSynchronizer();
				if(thumbnail!=null)
				{
					thumbnail.deactivate();
				}
				activated = false;
				super.dispose();
		}

		public Object getAdapter(Class type)
		{
			// Returns null for every type, so the page offers no adapters.
			return null;
		}

		/**
		 * Returns the PageBook that holds the viewer control and the
		 * thumbnail canvas.
		 * 
		 * @return PageBook the PageBook that holds the viewer control and the
		 *         thumbnail canvas.
		 */
		public Control getControl()
		{
			// The outline view hosts the whole page book rather than just the tree control, so
			// both pages can be switched in place.
			return pageBook;
		}

	

		protected void registerSynchronizer()
		{
			// The selection synchronizer keeps the selection of the outline tree and the diagram
			// in step.
			getSelectionSynchronizer().addViewer(getViewer());
		}

	

		/**
		 * Loads the diagram into the outline viewer inside an exclusive
		 * transaction of the diagram's editing domain.
		 */
		protected void loadContents()
		{
			try
			{
				// Setting contents reads the notation model, so it runs exclusively in the
				// diagram's editing domain. An interruption is traced and logged, and the outline
				// stays empty.
				TransactionUtil.getEditingDomain(getDiagram()).runExclusive(
					new Runnable() {
						public void run() {
							getViewer().setContents(getDiagram());
						}
					});
			} catch (InterruptedException e) {
				Trace.catching(DiagramUIPlugin.getInstance(),
					DiagramUIDebugOptions.EXCEPTIONS_CATCHING, getClass(),
					OUTLINE_STRINGS[0], e);
				Log.error(DiagramUIPlugin.getInstance(),
					9, OUTLINE_STRINGS[0], e);
			}
		}


		/**
		 * Creates the thumbnail of the diagram on the thumbnail canvas and
		 * deactivates it when the graphical control is disposed.
		 */
		protected void createThumbnail()
		{
			boolean guard = guardFlag;
			
			// The thumbnail is drawn on its own lightweight system on the canvas. It tracks the
			// root viewport and renders the layer named by OUTLINE_STRINGS[1].
			LightweightSystem lws = new LightweightSystem(thumbnailCanvas);
			DiagramRootEditPart root = (DiagramRootEditPart) getGraphicalViewer().getRootEditPart();						
			thumbnail = new ScrollableThumbnailEx( (Viewport)root.getFigure() );
			thumbnail.setSource( root.getLayer( OUTLINE_STRINGS[1] ) );
			lws.setContents(thumbnail);
			
			// When the editor's graphical control is disposed first, the thumbnail is deactivated
			// and dropped so it stops following the disposed figure.
			disposeListener = new DisposeListener() 
			{
				public void widgetDisposed(DisposeEvent e) 
				{
					if(thumbnail!=null)
					{
						thumbnail.deactivate();
						thumbnail=null;
					}
				}
			};
			
			getGraphicalControl2().addDisposeListener(disposeListener);
			activated = true;
			
			if(guard) {
				Activator.sentinel++;
			}
			
		}

		/**
		 * Shows the thumbnail page, creating the thumbnail on first use.
		 * 
		 * @param modeNumber
		 *            the outline view mode
		 */
		protected void applyMode(int modeNumber)
		{			
			// The thumbnail is built on the first call. Later calls only switch the page and make
			// it visible again.
			if (!activated)
			{				
				createThumbnail();
			}
			pageBook.showPage(thumbnailCanvas);
			thumbnail.setVisible(true);
		}


		protected void unregisterSynchronizer()
		{
			getSelectionSynchronizer().removeViewer(getViewer());
			// The listener is removed only from a live control, because SWT widgets throw once
			// they are disposed.
			if (disposeListener != null && getGraphicalControl2()!=null&&!getGraphicalControl2().isDisposed())
			{
				getGraphicalControl2().removeDisposeListener(disposeListener);
			}
		}


		protected Control getGraphicalControl2()
		{
			return getGraphicalViewer().getControl();
		}

	}


    /**
     * Returns the default filter extension stored in the preference store.
     */
    public int getDefaultFilterExtension()
    {
    	// An unset key yields the preference store's int default of 0.
    	return PlatformUI.getPreferenceStore().getInt(STRINGS[1]);
    }

    /*
     * (non-Javadoc)
     * 
     * see org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor#
     * getContextID()
     */
    protected String getContextID()
    {
        return contextId;
    }

    public void contextActivated(String contextId, boolean strict)
    {
        // Both arguments are ignored. Any activation forces a full redraw of the graphical control
        // and its children, unless the control is missing or disposed.
        if (getGraphicalControl() != null && !getGraphicalControl().isDisposed())
        {
            getGraphicalControl().redraw(0, 0, getGraphicalControl().getBounds().width, getGraphicalControl().getBounds().height, true);
        }
    }
    
    public String getAssociatedPerspective()
    {
        return STRINGS[0];
    }
    
    @Override
	public void partActivated(IWorkbenchPart part)
	{

		super.partActivated(part);
		
		// Deferred with asyncExec so the check runs after the current activation has been
		// processed.
		Display.getDefault().asyncExec(new Runnable()
		{
			/** XOR key of the runnable's encoded strings. */
			private static final int[] PART_KEY = { 49, 63, 9, 32, 78 };

			private static final String[] PART_STRINGS = { decode("", PART_KEY), decode("", PART_KEY), decode("", PART_KEY) };

			@Override
			public void run()
			{
				// This local shadows the editor's static viewId and names the calibration view.
				String viewId = PART_STRINGS[0];
				ILIEditor lastEditor = LIEditorUtil.getLastEditor();
				String activePerspective = new String();
				try
				{
					// Any failure, such as having no active window, is swallowed and the default
					// value is compared instead.
					activePerspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
				}
				catch(Exception e)
				{
					//Do nothing
				}				
				if (activePerspective.equals(PART_STRINGS[1]))
				{
					// part is the activated part, which need not be this editor. It only acts when
					// it is an ImageDiagramEditor and the last editor recorded by LIEditorUtil.
					if (part instanceof ImageDiagramEditor && part == lastEditor)
					{
						CalibrationStandardsView page =	(CalibrationStandardsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(viewId);
						
						// If the workflow step PART_STRINGS[2] is active, the view is shown
						// without taking focus (VIEW_VISIBLE). Otherwise it is hidden if it is
						// open.
						if (LIWorkflowSelectionState.getInstance().isActivated(PART_STRINGS[2]))
						{
							try
							{
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_VISIBLE);
							}
							catch (PartInitException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							if(page!=null)
							{
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(page);
							}
						}
					}
				}
			}
		});
	}
    
    public String getID()
    {
        // This is the same id passed to SubWorkflowPage in getAdapter.
        return viewId;
    }
    
    @Override
    protected KeyHandler getKeyHandler() {
    	KeyHandler keyHandler = super.getKeyHandler();

    	// Every call creates and registers a new delete action, and the registry keys actions by
    	// id, so the latest one replaces the earlier one.
    	DeleteAction1d deleteAction = new DeleteAction1d(this);
    	getActionRegistry().registerAction(deleteAction);

    	// 127 is the ASCII Delete and 8 is Backspace. Both are bound with no modifier to the same
    	// delete action.
    	KeyStroke deleteKeyStroke = KeyStroke.getPressed((char)127,127, 0);
    	KeyStroke backspaceKeyStroke = KeyStroke.getPressed((char)8, 8, 0);

    	keyHandler.put(deleteKeyStroke, deleteAction);
    	keyHandler.put(backspaceKeyStroke, deleteAction);

    	return keyHandler;
    }
  	
  	/**
  	 * All three export checks ask the license manager about the same arguments, so they are
  	 * granted or denied together.
  	 */
  	public boolean canExport2App() {
  		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
  	}
  	
  	public boolean canExport2Clipboard() {
  		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
  	}
  	
  	public boolean canExport2File() {
  		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
  	}
}

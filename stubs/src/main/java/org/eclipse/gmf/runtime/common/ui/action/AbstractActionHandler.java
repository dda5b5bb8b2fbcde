// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.ui.action;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action of a workbench part (or of the active part of a page). Subclasses do their work in
 * {@link #doRun} and update themselves in {@link #refresh}; a selection listener refreshes on
 * every selection change of the part.
 */
public abstract class AbstractActionHandler extends Action implements ISelectionChangedListener {

	private final IWorkbenchPage workbenchPage;

	private final IWorkbenchPart workbenchPart;

	private ISelectionProvider listenedProvider;

	protected AbstractActionHandler(IWorkbenchPage workbenchPage) {
		this.workbenchPage = workbenchPage;
		this.workbenchPart = null;
	}

	protected AbstractActionHandler(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
		this.workbenchPage = workbenchPart == null || workbenchPart.getSite() == null ? null : workbenchPart.getSite().getPage();
	}

	/** Sets the action up; selection listeners start listening here. */
	public void init() {
		if (isSelectionListener()) {
			ISelectionProvider provider = getSelectionProvider();
			if (provider != null) {
				provider.addSelectionChangedListener(this);
				listenedProvider = provider;
			}
		}
	}

	public void dispose() {
		if (listenedProvider != null) {
			listenedProvider.removeSelectionChangedListener(this);
			listenedProvider = null;
		}
	}

	protected boolean isSelectionListener() {
		return false;
	}

	public IWorkbenchPart getWorkbenchPart() {
		if (workbenchPart != null)
			return workbenchPart;
		return workbenchPage == null ? null : workbenchPage.getActivePart();
	}

	public IWorkbenchPage getWorkbenchPage() {
		return workbenchPage;
	}

	private ISelectionProvider getSelectionProvider() {
		IWorkbenchPart part = getWorkbenchPart();
		return part == null || part.getSite() == null ? null : part.getSite().getSelectionProvider();
	}

	protected ISelection getSelection() {
		ISelectionProvider provider = getSelectionProvider();
		ISelection selection = provider == null ? null : provider.getSelection();
		return selection == null ? StructuredSelection.EMPTY : selection;
	}

	protected IStructuredSelection getStructuredSelection() {
		ISelection selection = getSelection();
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		refresh();
	}

	public void run() {
		doRun(new NullProgressMonitor());
	}

	protected abstract void doRun(IProgressMonitor progressMonitor);

	public abstract void refresh();
}

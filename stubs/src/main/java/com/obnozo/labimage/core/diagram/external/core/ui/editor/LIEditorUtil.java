// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * Keeps the last activated LabImage editor. Editors report their activation
 * ({@link #editorActivated(ILIEditor)}) and closing ({@link #editorClosed(ILIEditor)});
 * {@link LIDiagramEditor} does so through its part listener.
 */
public final class LIEditorUtil {

	private static volatile ILIEditor lastEditor;

	private static final List<ILIEditorListener> LISTENERS = new CopyOnWriteArrayList<ILIEditorListener>();

	private LIEditorUtil() {
	}

	/** The last activated LabImage editor that is still open, or null. */
	public static ILIEditor getLastEditor() {
		return lastEditor;
	}

	/** Makes the editor the last activated one and tells the listeners if it changed. */
	public static void editorActivated(ILIEditor editor) {
		ILIEditor old = lastEditor;
		if (editor == null || editor == old) {
			return;
		}
		lastEditor = editor;
		fireActiveEditorChanged(old, editor);
	}

	/** Forgets the editor if it was the last activated one, and tells the listeners. */
	public static void editorClosed(ILIEditor editor) {
		ILIEditor old = lastEditor;
		if (editor == null || editor != old) {
			return;
		}
		lastEditor = null;
		fireActiveEditorChanged(old, null);
	}

	/**
	 * Opens a new project in the editor of the given id, on the UI thread: the project and its diagram (a
	 * notation diagram whose element is the project) are put in one resource, in the resource set of a new
	 * transactional editing domain, and the editor gets the diagram as its input. Objects the project refers to that
	 * are in no resource (such as the device instance of an image, with its device) are put in that resource too, as
	 * roots, so that the project saves with them.
	 *
	 * @return the editor, or null if the workbench has no active page
	 */
	public static IEditorPart openProjectEditor(Project project, String editorId) throws PartInitException {
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setType(project.getType());
		diagram.setElement(project);
		Resource resource = new XMIResourceImpl(URI.createFileURI(new File(getProjectsDirectory(),
				"project-" + System.currentTimeMillis() + ".xmi").getAbsolutePath())); //$NON-NLS-1$ //$NON-NLS-2$
		resource.getContents().add(project);
		resource.getContents().add(diagram);
		for (EObject referenced : EcoreUtil.ExternalCrossReferencer.find(Collections.singleton(project)).keySet()) {
			EObject root = EcoreUtil.getRootContainer(referenced);
			if (root.eResource() == null) {
				resource.getContents().add(root);
			}
		}
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResources().add(resource);
		GMFEditingDomainFactory.INSTANCE.createEditingDomain(resourceSet);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
				: PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return page == null ? null : page.openEditor(new LIDiagramEditorInput(diagram), editorId);
	}

	/** Where the resources of new projects are kept: the workspace, or the user's home without one. */
	private static File getProjectsDirectory() {
		if (Platform.isRunning() && Platform.getInstanceLocation() != null && Platform.getInstanceLocation().getURL() != null) {
			return new File(Platform.getInstanceLocation().getURL().getFile());
		}
		return new File(System.getProperty("user.home", ".")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void addEditorListener(ILIEditorListener listener) {
		if (listener != null && !LISTENERS.contains(listener)) {
			LISTENERS.add(listener);
		}
	}

	public static void removeEditorListener(ILIEditorListener listener) {
		LISTENERS.remove(listener);
	}

	private static void fireActiveEditorChanged(ILIEditor oldEditor, ILIEditor newEditor) {
		for (ILIEditorListener listener : LISTENERS) {
			listener.activeEditorChanged(oldEditor, newEditor);
		}
	}
}

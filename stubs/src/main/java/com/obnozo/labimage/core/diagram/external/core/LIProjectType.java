// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * A kind of project (e.g. 1-D gel projects), known by its name. A type contributed to
 * {@link LIProjectTypeRegistry#EXTENSION_POINT} also names the factory of its projects, the editor
 * that opens them, the command that creates them and the dialog that manages the stored ones
 * ("manageDialog", a {@link LIAbstractDialogManageProjects} made with its parent shell).
 */
public class LIProjectType {

	private final String name;

	private final IConfigurationElement contribution;

	public LIProjectType(String name) {
		this(name, null);
	}

	LIProjectType(String name, IConfigurationElement contribution) {
		this.name = name;
		this.contribution = contribution;
	}

	/** The type's name (the value of Project.getType() for projects of this type). */
	public String getName() {
		return name;
	}

	/** The text that names projects of this type (the type's name). */
	public String getProjectString() {
		return name;
	}

	/**
	 * The application icon of this type registered under the key in the JFace image
	 * registry, or null if none is registered.
	 */
	public Image getAppIcon(String key) {
		return key == null ? null : JFaceResources.getImageRegistry().get(key);
	}

	/** The id of the editor that opens projects of this type, or null. */
	public String getEditorId() {
		return contribution == null ? null : contribution.getAttribute("editor"); //$NON-NLS-1$
	}

	/** The id of the command that creates a project of this type, or null. */
	public String getCreationCommandId() {
		return contribution == null ? null : contribution.getAttribute("command"); //$NON-NLS-1$
	}

	/** Whether projects of this type can be made: a specialization factory is registered for it. */
	public boolean hasFactory() {
		return contribution != null && contribution.getAttribute("factory") != null; //$NON-NLS-1$
	}

	/**
	 * A new, empty project of this type, made by the type's registered specialization factory,
	 * with the type's name as its type; null if the type has no factory.
	 */
	public Project createProject() throws CoreException {
		if (!hasFactory()) {
			return null;
		}
		Object factory = contribution.createExecutableExtension("factory"); //$NON-NLS-1$
		if (!(factory instanceof ILIProjectSpecializationFactory)) {
			return null;
		}
		Project project = ((ILIProjectSpecializationFactory) factory).createNewSpecialProjectInstance();
		if (project != null) {
			project.setType(name);
		}
		return project;
	}

	/** Whether a dialog that manages the stored projects of this type is registered. */
	public boolean hasManageDialog() {
		return contribution != null && contribution.getAttribute("manageDialog") != null; //$NON-NLS-1$
	}

	/**
	 * A new dialog that manages the stored projects of this type, made from the registered class
	 * (loaded by the contributing bundle) with the given parent shell; null if none is registered.
	 */
	public LIAbstractDialogManageProjects createManageDialog(Shell parentShell) throws CoreException {
		if (!hasManageDialog()) {
			return null;
		}
		String className = contribution.getAttribute("manageDialog"); //$NON-NLS-1$
		String contributor = contribution.getContributor().getName();
		try {
			Bundle bundle = Platform.getBundle(contributor);
			Class<?> dialogClass = bundle.loadClass(className);
			return (LIAbstractDialogManageProjects) dialogClass.getConstructor(Shell.class).newInstance(parentShell);
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new CoreException(new Status(IStatus.ERROR, contributor, className, e));
		}
	}
}

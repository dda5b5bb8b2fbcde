// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.commands.core.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Duplicates elements (with their contents) into the containers of the originals. References
 * among the duplicated elements point to the duplicates. Every original is mapped to its duplicate
 * in the given map, and the result holds the duplicates of the listed elements.
 */
public class DuplicateEObjectsCommand extends AbstractTransactionalCommand {

	private final List objectsToBeDuplicated;

	private final Map allDuplicatedObjectsMap;

	public DuplicateEObjectsCommand(TransactionalEditingDomain editingDomain, String label, List objectsToBeDuplicated,
			Map allDuplicatedObjectsMap) {
		super(editingDomain, label, null);
		this.objectsToBeDuplicated = objectsToBeDuplicated;
		this.allDuplicatedObjectsMap = allDuplicatedObjectsMap;
	}

	public Map getAllDuplicatedObjectsMap() {
		return allDuplicatedObjectsMap;
	}

	public boolean canExecute() {
		if (objectsToBeDuplicated == null || objectsToBeDuplicated.isEmpty())
			return false;
		for (Object o : objectsToBeDuplicated) {
			if (!(o instanceof EObject) || ((EObject) o).eContainer() == null || !((EObject) o).eContainmentFeature().isMany())
				return false;
		}
		return true;
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		List<EObject> duplicates = new ArrayList<EObject>();
		for (Object o : objectsToBeDuplicated) {
			if (!copier.containsKey(o))
				duplicates.add(copier.copy((EObject) o));
		}
		copier.copyReferences();
		for (Object o : objectsToBeDuplicated) {
			EObject original = (EObject) o;
			EObject duplicate = copier.get(original);
			EReference containment = original.eContainmentFeature();
			List<EObject> siblings = (List<EObject>) original.eContainer().eGet(containment);
			siblings.add(siblings.indexOf(original) + 1, duplicate);
		}
		allDuplicatedObjectsMap.putAll(copier);
		return CommandResult.newOKCommandResult(duplicates);
	}
}

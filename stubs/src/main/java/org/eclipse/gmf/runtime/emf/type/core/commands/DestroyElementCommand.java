// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Destroys the request's element: removes every reference to it (and to its contents), removes it
 * from its container, and destroys the views that show it.
 */
public class DestroyElementCommand extends EditElementCommand {

	public DestroyElementCommand(DestroyElementRequest request) {
		super(request.getLabel(), request.getElementToDestroy(), request);
	}

	protected EObject getElementToEdit() {
		return getElementToDestroy();
	}

	protected EObject getElementToDestroy() {
		return ((DestroyElementRequest) getRequest()).getElementToDestroy();
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		EObject element = getElementToDestroy();
		if (element == null)
			return CommandResult.newErrorCommandResult(getLabel());
		destroy(element);
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Removes an element, its contents and the references to them; the views of a destroyed
	 * semantic element are destroyed with it.
	 */
	public static void destroy(EObject element) {
		List<EObject> doomed = new ArrayList<EObject>();
		doomed.add(element);
		for (Iterator<EObject> it = element.eAllContents(); it.hasNext();)
			doomed.add(it.next());

		Resource resource = element.eResource();
		Map<EObject, Collection<EStructuralFeature.Setting>> usages;
		if (resource == null)
			usages = EcoreUtil.UsageCrossReferencer.findAll(doomed, EcoreUtil.getRootContainer(element));
		else if (resource.getResourceSet() == null)
			usages = EcoreUtil.UsageCrossReferencer.findAll(doomed, resource);
		else
			usages = EcoreUtil.UsageCrossReferencer.findAll(doomed, resource.getResourceSet());

		List<View> dependentViews = new ArrayList<View>();
		for (Map.Entry<EObject, Collection<EStructuralFeature.Setting>> entry : usages.entrySet()) {
			for (EStructuralFeature.Setting setting : entry.getValue()) {
				EObject referrer = setting.getEObject();
				if (doomed.contains(referrer))
					continue;
				if (referrer instanceof View && setting.getEStructuralFeature() == NotationPackage.eINSTANCE.getView_Element()) {
					if (!dependentViews.contains(referrer))
						dependentViews.add((View) referrer);
				} else if (setting.getEStructuralFeature().isChangeable()) {
					EcoreUtil.remove(setting, entry.getKey());
				}
			}
		}
		EcoreUtil.remove(element);
		for (View view : dependentViews) {
			if (view.eContainer() != null || view.eResource() != null)
				EcoreUtil.remove(view);
		}
	}
}

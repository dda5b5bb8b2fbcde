// Stand-in for the macro presentation plug-in (macro.external.presentation, not served), written from its callers.
package macro.external.presentation;

import java.util.Comparator;

import org.eclipse.core.commands.Category;

/** Orders command categories by a priority (lower first), then by id. */
public abstract class AbstractCategoryPriorities implements Comparator<Category> {

	/** @return the priority of the category, lower comes first */
	protected abstract int getPriority(Category category);

	@Override
	public int compare(Category a, Category b) {
		int byPriority = Integer.compare(getPriority(a), getPriority(b));
		return byPriority != 0 ? byPriority : a.getId().compareTo(b.getId());
	}
}

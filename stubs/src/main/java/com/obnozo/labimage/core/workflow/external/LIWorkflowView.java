// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

/**
 * The workflow view. Like the outline view it shows one page per editor: the page the editor
 * hands out as its adapter for this class (an {@link LIDefaultWorkflowPage}). Activating the view
 * passes its (empty) selection to the selection listeners, which is how the parameter values
 * learn to show the model values when nothing is selected.
 */
public class LIWorkflowView extends PageBookView {

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		return page;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected PageRec doCreatePage(IWorkbenchPart part) {
		Class adapterType = LIWorkflowView.class;
		Object adapter = part.getAdapter(adapterType);
		if (adapter instanceof IPageBookViewPage) {
			IPageBookViewPage page = (IPageBookViewPage) adapter;
			initPage(page);
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		return page == null ? null : page.getActiveEditor();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return part instanceof IEditorPart;
	}
}

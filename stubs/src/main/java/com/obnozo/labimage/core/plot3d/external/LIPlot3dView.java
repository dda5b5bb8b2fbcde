// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.plot3d.external;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * View that shows the 3-D plot of the active editor's image. Like the outline view it asks each editor for its page:
 * {@code editor.getAdapter(LIPlot3dView.class)} gives an {@link LIPlot3DPage} (or another page book page).
 */
public class LIPlot3dView extends PageBookView {

	/** View id. */
	public static final String ID = LIPlot3dView.class.getName();

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		Object page = part.getAdapter(LIPlot3dView.class);
		if (page instanceof IPageBookViewPage) {
			IPageBookViewPage bookPage = (IPageBookViewPage) page;
			initPage(bookPage);
			bookPage.createControl(getPageBook());
			return new PageRec(part, bookPage);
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
		return page != null ? page.getActiveEditor() : null;
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return part instanceof IEditorPart;
	}
}

/*
 * Workflow page whose control is a SashForm. The page restores the sash weights from the
 * preference store when it is built and saves them again when the control is disposed. When a sub
 * workflow expands, it chooses the detailed workflow to select from boolean preferences whose keys
 * come from WorkflowPreferencePage. Selecting labels[4] opens a view; any other selection hides
 * the calibration standards view if it is open. getSelectedPageIndex maps the stored active id to
 * its position among the enabled entries.
 */
package com.obnozo.labimage1d.workflow;

import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SubWorkflowPage extends LIDefaultWorkflowPage {

	/**
	 * Indices 0 and 1 are an extension element name and its id attribute, 2 a preference page id,
	 * 3 a view id, 4 a detailed workflow id, and 5 to 9 workflow ids read by getSelectedPageIndex.
	 */
	private static final String[] labels = {
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88),
			decode("", 20, 123, 54, 88, 88)};
			
	/**
	 * Read by loadSashWeights; the dispose listener writes under its own decoded key, not this
	 * field.
	 */
	private static final String weightsKey = decode("", 20, 123, 54, 88, 88);
	
	/** XORs each character with the repeating five-value key. */
	static String decode(String encoded, int... key){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	public SubWorkflowPage(long workflowId, String command) {
		super(workflowId, command);
	}
	
	protected boolean isDrawPreviousNextButtons() {
		return Activator.getDefault().getPreferenceStore().getBoolean(AppSettings.DRAW_PREVIOUS_NEXT_BUTTONS);
	}
	
	protected String getPreferencePage() {
		// Id of the preference page tied to this workflow.
		return labels[2];
	}
	
	@Override
	public void createControl(Composite parent) {
		// The superclass creates the control first, so getControl returns the SashForm that the
		// following casts rely on; loadSashWeights reads the store on each of its two calls.
		super.createControl(parent);
		if(loadSashWeights() != null){
			((SashForm) getControl()).setWeights(loadSashWeights());
		}
		((SashForm) getControl()).addDisposeListener(new DisposeListener() {
			
			final String key = decode("", 113, 61, 34, 121, 64);
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Each weight is appended followed by the separator, so {30, 70} becomes 30, sep,
				// 70, sep; loadSashWeights splits on the same separator.
				String weights = new String();
				for(int weight : ((SashForm) e.widget).getWeights()){
					weights = weights + weight + "" /*separator*/;
				}
				Activator.getDefault().getPreferenceStore().setValue(key, weights);
			}
		});
	}
	
	/**
	 * Returns null when nothing is stored or any piece fails to parse, since any Exception is
	 * caught; otherwise it returns one int per piece, in stored order.
	 */
	private int[] loadSashWeights(){
		String weightsRow = Activator.getDefault().getPreferenceStore().getString(weightsKey);
		if(!weightsRow.isEmpty()){
			try{
				String[] se = weightsRow.split("" /*separator*/);
				int[] weights = new int[se.length];
				for(int i = 0; i < se.length; i++){
					weights[i] = Integer.parseInt(se[i]);
				}
				return weights;
			}catch(Exception e){
				return null;
			}
		}
		return null;
	}
	
	public void subWorkflowExpanded(String subWorkflow) {
		selectDetailedWorkflow(findActiveSubWorkflow(subWorkflow));
	}

	/**
	 * Keeps the stored active element for subWorkflow if that element is still enabled, and
	 * otherwise falls back to the first enabled child from the extension.
	 */
	private String findActiveSubWorkflow(String subWorkflow) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String activeId = store.getString(WorkflowPreferencePage.getElementKey(subWorkflow));
		boolean x = store.getBoolean(WorkflowPreferencePage.getKey(activeId));
		return x ? activeId : findPreferredChild(subWorkflow);
	}

	/**
	 * Scans the workflow menu extension for a labels[0] element whose labels[1] attribute equals
	 * parent. It returns the id of the first enabled child with the same element name, or an empty
	 * string when no such child exists.
	 */
	private String findPreferredChild(String parent) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		Object[] categories = WorkflowPreferencePage.getChildElements(WorkflowPreferencePage.getWorkflowMenuExtension());
		for (Object o : categories) {
			if (o instanceof IConfigurationElement
					&& ((IConfigurationElement) o).getName()
							.equals(labels[0])
					&& ((IConfigurationElement) o).getAttribute(labels[1])
							.equals(parent)) {
				for (IConfigurationElement e : ((IConfigurationElement) o).getChildren()) {
					if (e.getName().equals(labels[0])
							&& store.getBoolean(WorkflowPreferencePage
									.getKey(e))) {
						return e.getAttribute(labels[1]);
					}
				}
			}
		}
		return new String();
	}

	public int subWorkflowExpandedDefault() {
		return getSelectedPageIndex();
	}
	
	/**
	 * Enabled ids are listed in the fixed order 8, 5, 7, 9. With 8 disabled and the stored id
	 * equal to labels[7], the list is [5, 7, 9] and the result is 1; an id that is absent or
	 * disabled gives 0.
	 */
	private int getSelectedPageIndex() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String activeId = store.getString(WorkflowPreferencePage.getElementKey(labels[6]));
		boolean x = store.getBoolean(WorkflowPreferencePage.getKey(labels[8]));
		boolean y = store.getBoolean(WorkflowPreferencePage.getKey(labels[5]));
		boolean z = store.getBoolean(WorkflowPreferencePage.getKey(labels[7]));
		boolean a = store.getBoolean(WorkflowPreferencePage.getKey(labels[9]));
		List<String> l = new ArrayList<String>();
		if(x)l.add(labels[8]);
		if(y)l.add(labels[5]);
		if(z)l.add(labels[7]);
		if(a)l.add(labels[9]);
		int i = l.indexOf(activeId);
		return (i == -1) ? 0 : i;
	}
	
	@Override
	public void selectDetailedWorkflow(String detailedWorkflow) {
		super.selectDetailedWorkflow(detailedWorkflow);
		if(detailedWorkflow.equals(labels[4])){
			Display.getCurrent().asyncExec(new Runnable() {

				final String viewId = decode("", 120, 64, 34, 24, 60);
				
				@Override
				public void run() {
					try {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
					} catch (PartInitException e) {
						e.printStackTrace();
					}				
				}
				});
			}else{
				IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if (activePage != null) {
					final CalibrationStandardsView view = (CalibrationStandardsView) activePage.findView(labels[3]);
					if (view != null) {
						Display.getCurrent().asyncExec(new Runnable() {
							@Override
							public void run() {
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(view);
							}
						});
					}
				}
		}
	}
	
	/**
	 * IPreferenceStore.getBoolean yields false for a key with no stored or default value, so
	 * unknown elements count as invalid.
	 */
	public boolean isElementValid(Object o) {
		String key = WorkflowPreferencePage.getKey(o);
		return Activator.getDefault().getPreferenceStore().getBoolean(key);
	}
}

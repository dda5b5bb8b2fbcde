package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTab;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Creates a tab which by default has its two contained
 * panels horizontally aligned.
 */
public abstract class SashComparisonTab extends
			LIAbstractProjectComparisonTab {
	
	public static final String weightsKeyPrefix = 
		"";
	
	/**
	 * The first pane to construct (left side normally)
	 */
	private Composite firstPane;
	
	/**
	 * The second pane to construct (right side normally)
	 */
	private Composite secondPane;
	
	/**
	 * Holds the tab item of this class
	 */
	private TabItem tabItem;
	
	/**
	 * The base sash form that holds the panels
	 */
	private SashForm sashForm;
	
	/*
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTab#createTab(org.eclipse.swt.widgets.TabFolder)
	 */
	@Override
	public TabItem createTab(TabFolder tabFolder) {
		this.tabItem = super.createTab(tabFolder);
		
		//now create the panels
		sashForm = new SashForm(tabFolder, SWT.HORIZONTAL);
		
		firstPane = new Composite(sashForm, SWT.BORDER);
		buildFirstPane(firstPane);
		
		secondPane = new Composite(sashForm, SWT.BORDER);
		buildSecondPane(secondPane);
		
		tabItem.setControl(sashForm);
		
		int[] weights = loadWeights();
		sashForm.setWeights(weights);
		
		sashForm.addDisposeListener(new DisposeListener(){
			private static final String preferenceKeyPrefix = "";

			@Override
			public void widgetDisposed(DisposeEvent e) {
				//get the weights
				String weights = new String();
				for (int weight : ((SashForm)e.widget).getWeights()){
					weights += String.valueOf(weight) + "";
				}
				
				Activator.getDefault().getPreferenceStore().setValue(
					preferenceKeyPrefix + getId(), weights);	
			}
		});
		
		return tabItem;
	}
	
	/**
	 * The weights for the sash form are either loaded from
	 * the user preferences, or from a default array.
	 * @return an array of weights for the sash form or the default
	 */
	private int[] loadWeights(){
		//try loading weights first
		String weights = 
			Activator.getDefault().getPreferenceStore().getString(
				weightsKeyPrefix + getId());
		if (!weights.isEmpty()){
			try {
				String[] weightsArray = weights.split("");
				int[] weightsIntArray = new int[weightsArray.length];
				for (int i = 0; i < weightsArray.length; i++){
					weightsIntArray[i] = Integer.parseInt(weightsArray[i]);
				}
				
				return weightsIntArray;
			} catch (Exception e) {
				//catch here; we will use defaults next
			}
		}
		
		return getDefaultWeights();
		
	}
	
	/**
	 * Used to provide default weights
	 * @return an array of default weights
	 */
	public abstract int[] getDefaultWeights();
	
	/**
	 * Used to construct the first panel.
	 * @param parent to use in setting up components
	 */
	public abstract void buildFirstPane(Composite parent);
	
	/**
	 * Used to construct the second panel
	 * @param parent to use in setting up components
	 */
	public abstract void buildSecondPane(Composite parent);
	
	/**
	 * @return the tab item of this tab
	 */
	public TabItem getItem(){
		return tabItem;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#getId()
	 */
	@Override
	public String getId() {
		return super.getId();
	}

		
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTab#getTables()
	 */
	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}
	
	public int[] getWeights2(){
		return sashForm.getWeights();
	}
	
}

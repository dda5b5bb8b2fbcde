package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that lets a user select a project and, optionally, one of its lanes
 * and one of that lane's bands.
 * 
 */
public class ProjectComparisonColumnSettingsDialog extends TitleAreaDialog
{
	/** The combo that lets the user select the project. */
	private Combo projectCombo;
	
	/** The combo that lets the user select the lane. */
	private Combo laneCombo;
	
	/** The combo that lets the user select the band. */
	private Combo bandCombo;

	/** The index of selected project. */
	private int projectIndex;
	
	/** The index of selected Lane. */
	private int laneIndex;
	
	/** The index of selected Band. */
	private int bandIndex;
	
	/** The title of this dialog. */
	private final String title;
	
	/** The message of this dialog. */
	private final String message;
	
	/** If true, add a list with lanes to this dialog. */
	private final boolean showLanes;
	
	/** If true, add a list with bands to this dialog. */
	private final boolean showBands;

	/**
	 * Creates a new dialog with given title and message.
	 * 
	 * @param parentShell
	 *            The parent shell
	 * @param title
	 *            The title of this dialog
	 * @param message
	 *            The message of this dialog
	 */
	public ProjectComparisonColumnSettingsDialog(final Shell parentShell,
			                                     final String title,
			                                     final String message,
			                                     final boolean showLanes, 
			                                     final boolean showBands)
	{
		super(parentShell);
		this.title = title;
		this.message = message;
		this.showLanes = showLanes;
		this.showBands = showBands;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.TitleAreaDialog#create()
	 */
	@Override
	public void create()
	{
		super.create();
		this.setTitle(title);
		this.setMessage(message, IMessageProvider.INFORMATION);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent)
	{
		List<Project> projects = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects();
		
		// parent composite
		final Composite topArea = (Composite) super.createDialogArea(parent);

		// a composite for the combo boxes
		final Composite comboArea = new Composite(topArea, SWT.NONE);
		comboArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		comboArea.setLayout(new GridLayout(2, false));

		// current project
		Label label = new Label(comboArea, SWT.NONE);
		label.setText(Messages.Helper1dProjectComparisonNormalization_0);

		// project combo box
		projectCombo = new Combo(comboArea, SWT.READ_ONLY);
		String[] projectNames = new String[projects.size()];
		for (int i = 0; i < projects.size(); i++)
		{
			projectNames[i] = projects.get(i).getName();
		}
		projectCombo.setItems(projectNames);
		// the lane combo box should be updated if the selection of a project
		// combo box item changes
		projectCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				 projectIndex = projectCombo.getSelectionIndex();
				 
				 if(laneCombo != null)
				 {
					 laneCombo.setEnabled(true);
					 laneCombo.setItems(getLaneNames(projectCombo.getSelectionIndex()));;
					 laneIndex = laneCombo.getSelectionIndex();
				 }
				 
				 if(bandCombo != null)
				 {
					 bandCombo.setEnabled(true);
					 if(laneCombo != null)
					 {
						 bandCombo.setItems(getBandNames(projectCombo.getSelectionIndex(), laneCombo.getSelectionIndex()));
					 }
				 }
			}
		});
		
		if (projectIndex > -1) 
			projectCombo.select(projectIndex);
				
		// do we need an extra combo box with the names of all lanes?
		if (showLanes)
		{
			label = new Label(comboArea, SWT.NONE);
			label.setText(Messages.Helper1dProjectComparisonNormalization_1);
						
			// lane combo box
			laneCombo = new Combo(comboArea, SWT.READ_ONLY);
			if(projectCombo != null && projectCombo.getSelectionIndex() > -1)
			{
				laneCombo.setItems(getLaneNames(projectCombo.getSelectionIndex()));
			}
			else				
			{	
				laneCombo.setEnabled(false);
			}
			// the band combo box should be updated if the selection of a lane
			// combo box item changes
			laneCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					 laneIndex = laneCombo.getSelectionIndex();
					 
					 if(bandCombo != null)
					 {
						 bandCombo.setEnabled(true);
						 if(laneCombo != null)
						 {
						 bandCombo.setItems(getBandNames(projectCombo.getSelectionIndex(), laneCombo.getSelectionIndex()));
						 bandIndex = bandCombo.getSelectionIndex();
						 }
					 }
				}
			});
			
			if (laneIndex > -1) 
				laneCombo.select(laneIndex);
			
			// do we need an extra combo box with the selectable bands?
			if (showBands)
			{
				label = new Label(comboArea, SWT.NONE);
				label.setText(Messages.Dialog1dProjectComparisonColumnSettings_0);
							
				// band combo box
				bandCombo = new Combo(comboArea, SWT.READ_ONLY);
				if(laneCombo != null && laneCombo.getSelectionIndex() > -1)
				{
					bandCombo.setItems(getBandNames(projectCombo.getSelectionIndex(), laneCombo.getSelectionIndex()));
				}
				else				
				{	
					bandCombo.setEnabled(false);
				}
								
				bandCombo.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						 bandIndex = bandCombo.getSelectionIndex();
					}
				});
				
				if (laneIndex > -1 && bandIndex > -1) 
					bandCombo.select(bandIndex);
			}
		}
		
		return topArea;
	}
	
	/**
	 * Collects the names of all lanes that are children of the project with the given index.
	 * 
	 * @param projectIndex The index of the project we need the lane names for
	 * 
	 * @return The names of all lanes that are children of the project with the given index
	 */
	private String[] getLaneNames(int projectIndex)
	{
		Project project = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex);
		
		// an array list to collect the names of all Lanes which are children of the given Project
		ArrayList<String> laneNames = new ArrayList<String>();
		
		// cycle through all AREAS of the current project 
		if (project != null)
		{			
			for (Area roiArea : project.getAreas())
			{
				// if the current AREA is a ROI1DArea then it may have LANE
				// children
				if (roiArea instanceof Roi1dArea)
				{
					// cycle through all children of the ROI1DArea looking
					// for Lane1Darea
					for (Area laneArea : roiArea.getChildren())
					{
						// if the current child is a LANE1DArea, add its name
						// to the list
						if (laneArea instanceof Lane1dArea)
						{
							laneNames.add(laneArea.getName());
						}
					}

					break;
				}
			}
		}
		
		return laneNames.toArray(new String[] {});
	}
	
	/**
	 * Collects the names of all Bands that are children of the related lane of the related project with the given indices.
	 * 
	 * @param projectIndex The index of the project we need the related names for
	 * @param laneIndex The index of the lane we are at
	 * 
	 * @return The names of all bands that are children of the related lane of the related project with the given indices
	 */
	private String[] getBandNames(int projectIndex, int laneIndex)
	{
		Project project = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex);
		
		int currentLaneIdx = 0;
		
		// an array list to collect the names of all Bands which are children of the related Lane which belongs to the related Project
		ArrayList<String> bandNames = new ArrayList<String>();
		
		// cycle through all AREAS of the current project 
		if (project != null)
		{			
			for (Area roiArea : project.getAreas())
			{
				// if the current AREA is a ROI1DArea then it may have LANE
				// children
				if (roiArea instanceof Roi1dArea)
				{
					// cycle through all children of the ROI1DArea looking
					// for Lane1Darea
					for (Area laneArea : roiArea.getChildren())
					{
						// if the current child is a LANE1DArea, add its name
						// to the list
						if (laneArea instanceof Lane1dArea)
						{			
							if(currentLaneIdx == laneIndex)
							{
								// if we are at the related Lane add all children (bands) of that Lane
								for (Area bandArea : laneArea.getChildren())
								{
									if (bandArea instanceof Band1dArea)
									{
										// collect all band names to the list 
										bandNames.add(bandArea.getName());
									}
								}					
								
								// the related lane has been found, so leave the lane loop
								break;
							}
							
							// do not add anything to our band names list if the current lane area is not the related lane!
							currentLaneIdx++;
						}
					}

					break;
				}
			}
		}
		
		return bandNames.toArray(new String[] {});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.Dialog1dProjectComparisonColumnSettings_1);		
	}

	/**
	 * @return The index of the selected project
	 */
	public int getProjectIndex()
	{
		return projectIndex;
	}
	
	/**
	 * @return The index of the selected lane
	 */
	public int getLaneIndex()
	{
		return laneIndex;
	}
	
	/**
	 * @return The index of the selected band
	 */
	public int getBandIndex()
	{
		return bandIndex;
	}

	/**
	 * This method opens the dialog with specified selection indices of buttons and project combo box.
	 * 
	 * @param projectIndex The index of the selected project
	 * @param laneIndex The index of the selected lane
	 * @param bandIndex The index of the selected band
	 * 
	 * @return <code>Window.OK</code> if the OK button has been pressed, <code>Window.CANCEL</code> if the Cancel button has been pressed. 
	 */
	public int open(int projectIndex, int laneIndex, int bandIndex)
	{
		this.projectIndex = projectIndex;
		this.laneIndex = laneIndex;
		this.bandIndex = bandIndex;
		return open();
	}
}

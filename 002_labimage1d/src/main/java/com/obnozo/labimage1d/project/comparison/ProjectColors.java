package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

public class ProjectColors	
{
	private static ProjectColors instance;
	
	/** Used to add resources for disposal later. */	
	private ArrayList<Resource> resources = new ArrayList<Resource>();
	
	private IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
	
	private HashMap<Project, RGB> projectColors = new HashMap<Project, RGB>();
			
	private ProjectColors()
	{		
	}
	
	protected void loadColors()
	{
		projectColors.clear();
		
		List<Project> projects = LIDialog1dProjectComparison.getInstance().getRegistry().getProjects();
		
		// Reading the project name from preference store	 
		for (int i = 0; i < projects.size(); i++)
		{
			// Checks for each color preference key if there is a color already saved to the preference store
			for (int j = 0; j < 7; j++)
			{
				String projectName = preferenceStore.getString(keyPrefixes[0] + j);
				if (!projectName.isEmpty())
				{
					// If there is a project with this color: assign this color to that project
					for (String string : projectName.split(""))
					{
						if (projects.get(i).getName().contains(string))
						{
							projectColors.put(projects.get(i), PreferenceConverter.getColor(preferenceStore, keyPrefixes[1] + j));
							break;
						}
					}
					if (projectColors.containsKey(projects.get(i)))
					{
						break;
					}
				}
			}
			// If the project has no saved color: assign from the predefined list
			if (!projectColors.containsKey(projects.get(i)))
			{
				projectColors.put(projects.get(i), PreferenceConverter.getColor(preferenceStore, keyPrefixes[1] + i % 7));
			}
		}
	}
	
	protected void setColor(Project project, RGB rgb) 
	{
		projectColors.put(project, rgb);
	}
	
	protected RGB getRgb(Project project) 
	{
		return projectColors.get(project);
	}
	
	protected java.awt.Color getAwtColor(Project project) 
	{
		return new java.awt.Color(projectColors.get(project).red, projectColors.get(project).green, projectColors.get(project).blue);		
	}
	
	protected Color getSwtColor(Project project) 
	{
		Color color = new Color (Display.getCurrent(), projectColors.get(project).red, projectColors.get(project).green, projectColors.get(project).blue);
		resources.add(color);
		return color;
	}
	
	protected synchronized static ProjectColors getInstance()
	{
		if (instance == null)
			instance = new ProjectColors();
		
		return instance;
	}
	
	protected void dispose()
	{
		for (Iterator<Resource> it = resources.iterator(); it.hasNext();)
		{
			Resource res = it.next();
			if (res != null && !res.isDisposed())
			{
				res.dispose();
			}				
		}		
	}
	
	/** Decodes a string that is stored XOR-encoded in the class file. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 121;
					break;
				default:
					mask = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/** The key prefixes. */
	private static final String[] keyPrefixes = 
		{ 
			decode(""), 	//$NON-NLS-1$
			decode(""), 	//$NON-NLS-1$			
		};
}

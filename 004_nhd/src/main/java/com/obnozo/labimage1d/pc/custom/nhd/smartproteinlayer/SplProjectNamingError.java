/*
 * Checks that the names of projects in the comparison registry follow a common pattern and, when
 * they do not, adds an error row with a hint link to the given composite. Each name is matched
 * against projectNamePattern. Group 2 keys an entry in namesByProject that starts as defaultName,
 * and group 1 is removed from that entry. Whatever remains after all projects are processed names
 * parts that no project supplied. Names that do not match are collected separately, and the row's
 * link opens an error dialog whose button launches the normalization wizard.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SplProjectNamingError implements IProjectComparisonError
{

	/** The default name. */
	private static final String defaultName;

	/** The pattern that project names are matched against. */
	public static final String projectNamePattern;

	/** The names by project. */
	private HashMap<String, String> namesByProject = new HashMap<>();

	/** The naming details. */
	private String namingDetails;

	/** The unmatched projects. */
	private String unmatchedProjects;

	/**
	 * Decoded constants: index 0 is the image path, 1 the property name that suppresses the check,
	 * 2 the plug-in id, 3 a regular expression stripped from leftovers, and 4 the separator
	 * appended after each unmatched name.
	 */
	private static final String[] decodedStrings;

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	static
	{
		defaultName = decode("");
		projectNamePattern = decode("");
		decodedStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void addErrorMessage(PropertyChangeEvent problemInstance,
		Composite problemInstanceComposite)
	{
		// Events for the suppressing property are ignored, while a null event always runs the
		// check.
		if(problemInstance != null && problemInstance.getProperty().equals(decodedStrings[1])) return;
		// All three results are reset, so each call starts fresh and does not add to earlier
		// findings.
		namingDetails = new String();
		unmatchedProjects = new String();
		namesByProject = new HashMap<>();
		List<Project> projects = LIDialog1dProjectComparison.getInstance().getRegistry()
			.getProjects();
		// The pattern is compiled once per call and applied with find, so a match anywhere in the
		// name counts.
		Pattern p = Pattern.compile(projectNamePattern);
		for (Project p1 : projects)
		{
			Matcher m = p.matcher(p1.getName());
			if (m.find())
			{
				String matchedGroup_Data = m.group(1);
				String matchedGroup_Name = m.group(2);
				// The first project seen with a given name part seeds its entry with defaultName.
				if (!namesByProject.containsKey(matchedGroup_Name))
					namesByProject.put(matchedGroup_Name, defaultName);
				// remove the first occurrence of this project's data part from the entry of its name
				Pattern p_date = Pattern.compile("" + matchedGroup_Data + "");
				Matcher m_date = p_date.matcher(namesByProject.get(matchedGroup_Name));
				// When the data part is found in the entry, String.replace deletes every
				// occurrence of the matched text, not only the first.
				if (m_date.find())
				{
					namesByProject.put(matchedGroup_Name,
							namesByProject.get(matchedGroup_Name).replace(
									m_date.group(), new String()));
				}
			}
			else
			{
				unmatchedProjects += p1.getName() + decodedStrings[4];
			}
		}
		
		if (unmatchedProjects != null && !unmatchedProjects.isEmpty())
		{
			// Cuts the last two characters off the joined names before binding them into the
			// message text.
			unmatchedProjects = unmatchedProjects.substring(0,
				unmatchedProjects.length() - 2);
			unmatchedProjects = NLS
				.bind(Messages.ProjectComparisonErrorProjectCountAndNaming_4,
					unmatchedProjects) + "\n";//$NON-NLS-1$
		}

		// The loop only reads values for each key, so the map is not changed while it is iterated.
		Set<String> keys = namesByProject.keySet();
		for (String k : keys)
		{
			// The leftover is trimmed and cleaned of matches of the decoded pattern; an empty
			// result means the name is complete and adds no detail line.
			String v = namesByProject.get(k).trim();
			v=v.replaceAll(decodedStrings[3], "");
			if(v.endsWith("")) v = v.substring(0, v.length()-1);
			if(v.startsWith("")) v = v.substring(1, v.length());
			
			if (!v.isEmpty())
			{
				namingDetails += NLS
					.bind(Messages.ProjectComparisonErrorProjectCountAndNaming_0,
						new Object[] { k, v })
					+ "\n";//$NON-NLS-1$
			} 
		}
		// No widgets are created when both the unmatched list and the details are empty.
		if (!unmatchedProjects.isEmpty() || !namingDetails.isEmpty())
		{
			final String message;
			if (!unmatchedProjects.isEmpty() && !namingDetails.isEmpty())
			{
				// When both kinds of problem occur, a blank line separates them in the dialog
				// text.
				message = unmatchedProjects + "\n" + namingDetails;
			} else
			{
				message = !unmatchedProjects.isEmpty() ? unmatchedProjects
					: namingDetails;
			}
			// The three-column grid holds the error icon, the message label and the hint link.
			Composite composite = new Composite(problemInstanceComposite,
				SWT.NONE);
			GridLayout layout = new GridLayout(3, false);
			composite.setLayout(layout);
			Label l = new Label(composite, SWT.NONE);
			l.setImage(LIHelperPlatform.getDisplay().getSystemImage(
				SWT.ICON_ERROR));
			l = new Label(composite, SWT.NONE);
			l.setText(Messages.ProjectComparisonErrorProjectCountAndNaming_1);
			ImageHyperlink lnkHint = new ImageHyperlink(composite, SWT.NONE);
			// The image is created here and belongs to this row; the dispose listener below frees
			// it together with the link.
			final Image iconImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				decodedStrings[2], decodedStrings[0]).createImage();
			lnkHint.setImage(iconImage);
			lnkHint.addHyperlinkListener(new HyperlinkAdapter()
			{

				@Override
				public void linkActivated(HyperlinkEvent e)
				{
					MessageDialog md = new MessageDialog(
						null,
						Messages.ProjectComparisonErrorProjectCountAndNaming_2,
						LIHelperPlatform.getDisplay().getSystemImage(
							SWT.ICON_ERROR),
						NLS.bind(
							Messages.ProjectComparisonErrorProjectCountAndNaming_3,
							message), MessageDialog.ERROR, new String[] { Messages.ProjectComparisonErrorLaneBand_4, }, 0);
					// Index 0 is the dialog's only button, so pressing it opens the wizard, while
					// closing the dialog in other ways returns a different value.
					if (md.open() == 0)
					{
						SmartProteinLayerNormalization.getInstance().showWizard();
					}
					super.linkActivated(e);
				}
			});

			lnkHint.addDisposeListener(new DisposeListener()
			{
				@Override
				public void widgetDisposed(DisposeEvent e)
				{
					iconImage.dispose();
				}

			});
		}
	}
}

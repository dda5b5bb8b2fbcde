package com.obnozo.labimage1d.project.comparison;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The overlay tab of the project comparison shows the merged image of the projects on its canvas. */
public class ProjectComparisonTab2Test {

	private ImageDiagramEditor editor;
	private Shell shell;
	private List<Project> projects;
	private ProjectComparisonTab2 tab;

	/** The overlay tab, in a shell of its own, on the comparison of one gel project. */
	@Before
	public void open() throws Exception {
		editor = GelProjects.openGelProject();
		shell = new Shell(editor.getSite().getShell());
		projects = new LIDialog1dProjectComparison(shell).getRegistry().getProjects();
		projects.add(editor.getProject());
		ProjectColors.getInstance().loadColors();
		tab = new ProjectComparisonTab2();
		tab.createTab(new TabFolder(shell, SWT.NONE));
	}

	@After
	public void close() {
		projects.clear();
		ProjectColors.getInstance().loadColors();
		shell.dispose();
		GelProjects.close(editor);
	}

	/** A new merged image (a project shown or hidden, a colour changed) releases the one it replaces. */
	@Test
	public void updatedImageReleasesThePreviousOne() throws Exception {
		Image first = image(tab.canvas);
		assertNotNull(first);

		tab.canvas.updateImage();

		assertTrue("the replaced image is released", first.isDisposed());
		assertFalse(image(tab.canvas).isDisposed());
	}

	/** The canvas disposed with the composite that holds it (the projects shown are changed) releases its image. */
	@Test
	public void canvasDisposedWithItsCompositeReleasesItsImage() throws Exception {
		Image image = image(tab.canvas);
		assertNotNull(image);

		tab.canvas.getParent().dispose();

		assertTrue("the image of the disposed canvas is released", image.isDisposed());
	}

	private static Image image(ProjectComparisonTab2.ComparisonCanvas canvas) throws ReflectiveOperationException {
		Field image = ProjectComparisonTab2.ComparisonCanvas.class.getDeclaredField("image");
		image.setAccessible(true);
		return (Image) image.get(canvas);
	}
}

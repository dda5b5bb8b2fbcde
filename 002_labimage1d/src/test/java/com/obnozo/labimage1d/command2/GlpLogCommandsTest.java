package com.obnozo.labimage1d.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The GLP audit entries the log commands write for a band: one entry for the logged action, also while the
 * shared redo flag is set, and one entry each for an undo and a redo from the command stack.
 */
public class GlpLogCommandsTest {

	private final List<String> entries = new ArrayList<String>();

	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			entries.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	private ImageDiagramEditor editor;

	private BandEditPart bandPart;

	@Before
	public void open() throws Exception {
		editor = GelProjects.openGelProject();
		bandPart = GelProjects.addBand(editor, GelProjects.addGelLane(editor), 33);
		handler.setLevel(Level.ALL);
		Logger.getLogger(LILog.GLP_LOGGER_NAME).addHandler(handler);
	}

	@After
	public void close() {
		Logger.getLogger(LILog.GLP_LOGGER_NAME).removeHandler(handler);
		GelProjects.close(editor);
	}

	/** Asserts one entry with the given action (the text between the element name and the properties). */
	private void assertEntry(int index, String action) {
		assertTrue(entries.get(index), entries.get(index).contains(" " + action + " ["));
	}

	/** Executes the command while the shared redo flag is set; asserts the one entry of its action. */
	private void assertOnlyActionLoggedWhileRedoIsSet(Command command, String action) {
		int redo = ElementLogCommand.redo;
		ElementLogCommand.redo = 1;
		try {
			command.execute();
		} finally {
			ElementLogCommand.redo = redo;
		}
		assertEquals(entries.toString(), 1, entries.size());
		assertEntry(0, action);
	}

	/** Executes the command on the editor's command stack, undoes and redoes it; asserts an entry for each, in turn. */
	private void assertUndoAndRedoLogged(Command command, String action) {
		CommandStack stack = editor.getDiagramEditDomain().getDiagramCommandStack();
		stack.execute(command);
		stack.undo();
		stack.redo();
		assertEquals(entries.toString(), 3, entries.size());
		assertEntry(0, action);
		assertEntry(1, Messages.GlpLog1DElementCommand_undo + action);
		assertEntry(2, Messages.GlpLog1DElementCommand_redo + action);
	}

	@Test
	public void changeLogWritesOnlyTheChangedActionWhileRedoIsSet() {
		// a band resized
		assertOnlyActionLoggedWhileRedoIsSet(new ElementChangeLogCommand(bandPart, 14, 22), Messages.GlpLog1DElementChangeCommand_resize);
	}

	@Test
	public void elementLogWritesOnlyTheChangedActionWhileRedoIsSet() {
		// a band's quantification value
		assertOnlyActionLoggedWhileRedoIsSet(new ElementLogCommand(bandPart, 14, 41, new String[] { "1.00" }),
				Messages.GlpLog1DElementCalculationCommand_changeQuantProp);
	}

	@Test
	public void changeLogUndoAndRedoAreLogged() {
		assertUndoAndRedoLogged(new ElementChangeLogCommand(bandPart, 14, 22), Messages.GlpLog1DElementChangeCommand_resize);
	}

	@Test
	public void elementLogUndoAndRedoAreLogged() {
		assertUndoAndRedoLogged(new ElementLogCommand(bandPart, 14, 41, new String[] { "1.00" }),
				Messages.GlpLog1DElementCalculationCommand_changeQuantProp);
	}

	@Test
	public void deleteLogUndoAndRedoAreLogged() {
		assertUndoAndRedoLogged(new DeleteAreaCommand(new DestroyElementRequest(((Node) bandPart.getModel()).getElement(), false), 14),
				Messages.GlpLog1DElementDeleteCommand_delete);
	}
}

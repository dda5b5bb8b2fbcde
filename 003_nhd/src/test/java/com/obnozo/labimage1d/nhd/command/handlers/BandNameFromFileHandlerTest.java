package com.obnozo.labimage1d.nhd.command.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.Test;

/**
 * Bands renamed from a file of names and MW ranges. The file path and the number of decimals share the blanked
 * parameter key, so the file is named by the number of decimals and lies in the working directory. The blanked
 * separator splits each row into single characters: name, range start, range end.
 */
public class BandNameFromFileHandlerTest {

	@Test
	public void bandRenamedAndTheNamesFileClosed() throws Exception {
		final NhdGelProject gel = new NhdGelProject(new int[][] { { 20, 35 } });
		File names = new File("2").getAbsoluteFile();
		assertFalse(names.exists());
		try {
			gel.execute(new Runnable() {
				public void run() {
					gel.bands.get(0).setMwValue(5);
				}
			});
			Files.write(names.toPath(), "x49\n".getBytes("US-ASCII"));

			new BandNameFromFileHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "2"), null, null));

			assertEquals("x", gel.bands.get(0).getName());
			assertEquals(Collections.emptyList(), openDescriptors(names.getCanonicalFile().toPath()));
		} finally {
			names.delete();
			gel.close();
		}
	}

	/** @return the file descriptors of this process that are open on the given file */
	private static List<Path> openDescriptors(Path file) throws IOException {
		List<Path> open = new ArrayList<Path>();
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				try {
					if (Files.readSymbolicLink(descriptor).equals(file))
						open.add(descriptor);
				} catch (IOException e) {
					// closed while listed
				}
			}
		}
		return open;
	}
}

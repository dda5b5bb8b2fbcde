// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** File-system permission checks. */
public final class LIHelperPermission {

	private LIHelperPermission() {
	}

	/** Whether the path is an existing directory that the user may write to. */
	public static boolean hasWritePermissonInDirectory(String path) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		Path dir = Paths.get(path);
		return Files.isDirectory(dir) && Files.isWritable(dir);
	}
}

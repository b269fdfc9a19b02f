package com.tortetro.fastdev.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/** Builds the new version of a file from the old one and a binary patch (bsdiff format). */
public class PatchUtils {

	/** 0 when {@code newFile} was written, -1 when the files can't be read or the patch doesn't apply. */
	public static int patch(String oldFile, String newFile, String patchFile) {
		try (OutputStream out = new FileOutputStream(newFile)) {
			Patch.patch(Files.readAllBytes(new File(oldFile).toPath()), Files.readAllBytes(new File(patchFile).toPath()),
					out);
			return 0;
		} catch (Exception e) {
			new File(newFile).delete();
			return -1;
		}
	}
}

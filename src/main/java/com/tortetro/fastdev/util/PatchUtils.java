package com.tortetro.fastdev.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/** Builds the new version of a file from the old one and a binary patch (bsdiff format). */
public class PatchUtils {

	/** 0 when {@code newFile} was written, -1 when the files can't be read or the patch doesn't apply. */
	public static int patch(String oldFile, String newFile, String patchFile) {
		try {
			byte[] old = read(oldFile);
			byte[] diff = read(patchFile);
			OutputStream out = new FileOutputStream(newFile);
			try {
				Patch.patch(old, diff, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			new File(newFile).delete();
			return -1;
		}
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}

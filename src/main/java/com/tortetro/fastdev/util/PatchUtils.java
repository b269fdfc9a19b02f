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
		OutputStream out = null;
		try {
			byte[] old = read(oldFile);
			byte[] diff = read(patchFile);
			out = new FileOutputStream(newFile);
			Patch.patch(old, diff, out);
			out.close();
			return 0;
		} catch (Exception e) {
			close(out);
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

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}

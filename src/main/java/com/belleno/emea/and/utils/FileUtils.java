/*
 * Thin factory for File objects; it touches no disk, so nothing is checked or created here.
 */
package com.belleno.emea.and.utils;

import java.io.File;

import javax.inject.Inject;

/**
 * Creates File objects, so the code that uses files can be given another FileUtils.
 */
public class FileUtils {
	@Inject
	public FileUtils() {}

	public File createFile(String path) {
		return new File(path);
	}
}

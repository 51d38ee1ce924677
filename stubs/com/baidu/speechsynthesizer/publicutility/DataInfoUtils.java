// Stand-in for the Baidu TTS SDK's DataInfoUtils: checks a model data file and reads its header params.
// Here a data file's params are its lines (the bundled placeholder files are empty, so they have none).
package com.baidu.speechsynthesizer.publicutility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class DataInfoUtils {

	/** True when the data file exists. */
	public static boolean verifyDataFile(String path) {
		return new File(path).isFile();
	}

	/** The param at index (the file's line), or null when the file is unreadable or has no such line. */
	public static String getDataFileParam(String path, int index) {
		try {
			List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
			return index < lines.size() ? lines.get(index) : null;
		} catch (IOException e) {
			return null;
		}
	}
}

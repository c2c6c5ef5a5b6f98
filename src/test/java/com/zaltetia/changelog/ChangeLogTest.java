/*
 * Runs ChangeLog.main twice. With no arguments it prints the current version, which the test
 * captures by swapping System.out. With an output path and a readme path it writes the readme's
 * text, then a version-list heading, then the versions, each line ending in CRLF.
 */
package com.zaltetia.changelog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangeLogTest {

	@Test
	public void printsCurrentVersionAndWritesReadmeWithHistory() throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ChangeLog.main(new String[0]);
		} finally {
			// Restoring in finally keeps later output out of the buffer even if main throws.
			System.setOut(saved);
		}
		assertEquals("1.0.3.0", printed.toString().trim());

		File readme = File.createTempFile("readme", ".txt");
		File out = File.createTempFile("history", ".txt");
		// The readme line ends in "\n", but the output starts with "说明\r\n", so the readme's lines
		// are written back with CRLF.
		Files.write(readme.toPath(), "说明\n".getBytes());
		ChangeLog.main(new String[] { out.getPath(), readme.getPath() });
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.startsWith("说明\r\n五、版本列表\r\n\r\n1.0.3.0 beta\r\n"));
		assertTrue(text.contains("1.0.1.201206201115 beta"));
	}
}

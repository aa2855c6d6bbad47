/*
 * Compares what EncodeBase64 prints to standard output with what the base64 tool prints, for a
 * 5-byte and a 1000-byte file of random bytes. The longer output spans several lines, so the line
 * wrapping must match too.
 */
package javatools.program;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

public class EncodeBase64Test {

	@Test
	public void printsWhatCoreutilsBase64Prints() throws Exception {
		for (int length : new int[] {5, 1000}) {
			byte[] data = new byte[length];
			// Seeding with the length makes the data the same on every run.
			new Random(length).nextBytes(data);
			File file = File.createTempFile("encode", ".bin");
			file.deleteOnExit();
			Files.write(file.toPath(), data);

			Process base64 = new ProcessBuilder("base64", file.getPath()).start();
			// The tool's output is read to the end before waitFor, so a full pipe cannot block the
			// process.
			String expected = new String(base64.getInputStream().readAllBytes());
			base64.waitFor();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream stdout = System.out;
			// System.out is swapped so main's output can be captured, and it is restored in
			// finally even if main throws.
			System.setOut(new PrintStream(out));
			try {
				EncodeBase64.main(new String[] {file.getPath()});
			} finally {
				System.setOut(stdout);
			}
			assertEquals(expected, out.toString());
		}
	}
}

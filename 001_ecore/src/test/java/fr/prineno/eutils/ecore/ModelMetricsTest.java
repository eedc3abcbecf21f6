/*
 * Runs ModelMetrics.main with the console captured and checks the lines it prints. The arguments
 * are a model file or folder, the metamodel, then the class names to count; each model gives a
 * "Metrics for:" header followed by one tab-separated line per class name with its count.
 */
package fr.prineno.eutils.ecore;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelMetricsTest {

	private static final String MODEL = "src/test/resources/library.xmi";
	private static final String META_MODEL = "src/test/resources/Library.ecore";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Swaps System.out for an in-memory stream and restores it in finally, so a failing main still
	 * leaves the console in place for later tests.
	 */
	private static List<String> run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			ModelMetrics.main(args);
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, and split drops the empty string after the last one, so the
		// list size equals the number of printed lines.
		return Arrays.asList(bytes.toString().split("\\R"));
	}

	@Test
	public void countsObjectsByTheirExactMetaclass() {
		List<String> lines = run(MODEL, META_MODEL, "Book", "Novel", "Writer", "Library", "Category");

		assertEquals("Metrics for: " + MODEL, lines.get(0));
		// A header and five counts make six lines: Novel is counted apart from Book, and Category
		// still gets a line with zero, which shows counting by exact metaclass.
		assertEquals(6, lines.size());
		assertEquals(1, Collections.frequency(lines, "\tBook\t2"));
		assertEquals(1, Collections.frequency(lines, "\tNovel\t1"));
		assertEquals(1, Collections.frequency(lines, "\tWriter\t3"));
		assertEquals(1, Collections.frequency(lines, "\tLibrary\t1"));
		assertEquals(1, Collections.frequency(lines, "\tCategory\t0"));
	}

	@Test
	public void printsOneBlockForEachFileOfAFolder() throws IOException {
		File first = new File(folder.getRoot(), "first.xmi");
		File second = new File(folder.getRoot(), "second.xmi");
		Files.copy(new File(MODEL).toPath(), first.toPath());
		Files.copy(new File(MODEL).toPath(), second.toPath());
		// The subfolder gives no block: only the two files are reported, four lines in all.
		folder.newFolder("skipped");

		List<String> lines = run(folder.getRoot().getPath(), META_MODEL, "Writer");

		assertEquals(4, lines.size());
		// Headers carry the absolute path of each file found in the folder, while the single-file
		// run repeats the path as it was given.
		assertEquals(1, Collections.frequency(lines, "Metrics for: " + first.getAbsolutePath()));
		assertEquals(1, Collections.frequency(lines, "Metrics for: " + second.getAbsolutePath()));
		assertEquals(2, Collections.frequency(lines, "\tWriter\t3"));
	}

}

package edu.elnotra.cmpe.ftsa.statistics.kmeans;

import static org.junit.Assert.assertEquals;

import edu.elnotra.cmpe.ftsa.Mains;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestKMeans {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A 48 x 40 grey image, dark on the left half and light on the right. The edge at column 24
	 * lies on both the 3 x 3 blocks and the 8 x 8 JPEG cells, so every block is one tone.
	 */
	@Test
	public void twoToneImageEndsWithCentresAtTheTwoTones() throws Exception {
		// A single-band grey image, so band 0 in setSample is the only sample of each pixel.
		BufferedImage image = new BufferedImage(48, 40, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 48; x++)
				image.getRaster().setSample(x, y, 0, x < 24 ? 60 : 200);
		// The file name and the project folder are where this test has the run below find its
		// input and write deneme.txt.
		ImageIO.write(image, "jpg", new File(tmp.getRoot(), "lena.jpg"));
		tmp.newFolder("project");

		Mains.run(tmp.getRoot(), KMeans.class);
		List<String> log = Files.readAllLines(new File(tmp.getRoot(), "project/deneme.txt").toPath());
		// error, image size, compressed size, rate, blocks that changed owner in the last pass, passes, time
		String[] result = log.get(log.size() - 1).split("\t");
		// Index 0 comes before the first field listed above, so the error is result[1]; one-tone
		// blocks give 0.
		assertEquals("0", result[1]);
		// The image size is 48 * 40 = 1,920, written with a grouping separator.
		assertEquals("1,920", result[2]);
		// width 48 needs no padding, height 40 two rows: 16 x 14 blocks, 9 * 16 codebook values
		// and 4 bits a block
		assertEquals("1,040", result[3]);
		// No block changed owner in the last pass, so the centres had settled.
		assertEquals("0", result[5]);
	}

	/** Block size and centre count alone, with no reader to take blocks from: nothing to reassign. */
	@Test
	public void sizesWithoutADataSourceReassignNothing() {
		// Passes as long as the constructor throws nothing.
		new KMeans(3, 16);
	}
}

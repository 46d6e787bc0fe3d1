/*
 * Calls the static methods of Demo with plain JUnit: grey conversion of ARGB pixels, and searches
 * that return the numeric id of the matching PNG in a folder, or 0 when there is no match.
 */
package com.peldefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** The native SDK binding, with plain JUnit: a JNI library loads in one class loader only. */
public class DemoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void greyLevels() {
		int[] argb = { 0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF };
		// Converts 5 pixels given as width 5 and height 1, producing one grey level per pixel.
		assertArrayEquals(new int[] { 255, 0, 76, 149, 29 }, Demo.ImgToGray(argb, 5, 1));
		assertEquals(0, Demo.free());
	}

	@Test
	public void searchesFindTheId() throws Exception {
		int[] argb = new int[64 * 64];
		for (int i = 0; i < argb.length; i++) {
			// Builds a 64x64 image whose left 32 columns are white and whose right 32 columns are
			// black.
			argb[i] = (i % 64) < 32 ? 0xFFFFFFFF : 0xFF000000;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 64, 64, argb, 0, 64);
		// The file's name, 77, is the id the searches are expected to return.
		ImageIO.write(image, "png", folder.newFile("77.png"));
		assertEquals(77, Demo.offlinesearch(argb, 64, 64, folder.getRoot().getPath()));
		// An empty folder has nothing to match, so the search gives 0.
		assertEquals(0, Demo.offlinesearch(argb, 64, 64, folder.newFolder("empty").getPath()));
		// onlinesearch takes its folder from the cdvs.db property; the finally block clears it so
		// other tests don't see it.
		System.setProperty("cdvs.db", folder.getRoot().getPath());
		try {
			assertEquals(77, Demo.onlinesearch(argb, 64, 64));
		} finally {
			System.clearProperty("cdvs.db");
		}
	}
}

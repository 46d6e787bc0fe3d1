// Plain stand-in for the CDVS retrieval SDK and its search server, which can't be had: it matches
// the query itself against the reference images of a database folder (<id>.png or <id>.jpg), by an
// average hash of an 8x8 grey thumbnail. It contacts no host.
package com.cdvs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class Api {
	/** The most bits of 64 in which a match may differ. */
	static final int MAX_DISTANCE = 10;

	/**
	 * Returns the id of the nearest reference image within MAX_DISTANCE, else 0. The folder is the
	 * system property cdvs.db, else db.
	 */
	public static int retrieve(int[] pixels, int w, int h, String host, int port,
			String uid, String key, String db, String filter, int flag) {
		String folder = System.getProperty("cdvs.db", db);
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files == null) {
			return 0;
		}
		Arrays.sort(files);
		long query = hash(pixels, w, h);
		int best = 0;
		int bestDistance = MAX_DISTANCE + 1;
		for (File file : files) {
			String name = file.getName();
			if (!name.matches("\\d+\\.(png|jpg)")) {
				continue;
			}
			try {
				BufferedImage image = ImageIO.read(file);
				if (image == null) {
					continue;
				}
				int rw = image.getWidth();
				int rh = image.getHeight();
				int[] ref = image.getRGB(0, 0, rw, rh, null, 0, rw);
				int distance = Long.bitCount(hash(ref, rw, rh) ^ query);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = Integer.parseInt(name.substring(0, name.indexOf('.')));
				}
			} catch (IOException e) {
				System.err.println("cdvs: can't read " + file + ": " + e);
			}
		}
		return best;
	}

	/** The grey level of an ARGB pixel, 0 to 255. */
	public static int grey(int argb) {
		return (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
	}

	/** A bit a cell of the 8x8 thumbnail: set where the cell is lighter than the mean. */
	static long hash(int[] pixels, int w, int h) {
		long[] sums = new long[64];
		long[] counts = new long[64];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int cell = (y * 8 / h) * 8 + x * 8 / w;
				sums[cell] += grey(pixels[y * w + x]);
				counts[cell]++;
			}
		}
		double[] cells = new double[64];
		double mean = 0;
		for (int i = 0; i < 64; i++) {
			cells[i] = counts[i] == 0 ? 0 : (double) sums[i] / counts[i];
			mean += cells[i] / 64;
		}
		long bits = 0;
		for (int i = 0; i < 64; i++) {
			if (cells[i] > mean) {
				bits |= 1L << i;
			}
		}
		return bits;
	}
}

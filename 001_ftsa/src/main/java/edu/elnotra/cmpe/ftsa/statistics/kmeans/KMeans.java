/*
 * Compresses a grey image by vector quantisation with k-means. getDataInit reads the image into
 * grey levels and passes them to Data, which holds the blocks and centers. batchLearning
 * alternates calculateOwnerShipTable, which assigns each block to a center, and calculateCenters,
 * which averages each center's members. It stops after 100 rounds or once no block changes owner,
 * then logs error and compression figures. In reader mode, set by the two-argument and reader
 * constructors, only ownership is recomputed, on the reader's own blocks and centers, and nothing
 * is logged. Every constructor runs the whole job, so no further call is needed.
 */
package edu.elnotra.cmpe.ftsa.statistics.kmeans;

import edu.elnotra.cmpe.ftsa.neural.data.ClusterDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;
import edu.elnotra.cmpe.ftsa.util.logging.MyLogger;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;

public class KMeans {

	/**
	 * Upper bound on assign-and-update rounds in batchLearning; the loop stops sooner when a round
	 * changes no block's owner.
	 */
	private final static int MAX_ITERATION = 100;

	/**
	 * Static, so an image read by any instance resizes width and height for all instances, and
	 * calcActualDataSize reads them.
	 */
	private static int width = 320;
	private static int height = 256;
	/**
	 * 320 * 256 = 81,920; image mode replaces width and height with the image's size, which the
	 * compression rate takes as the uncompressed size.
	 */
	private static int dataSize = width * height;


	private int blockWidth = 3;
	private int blockHeight = blockWidth;
	private int blockSize = blockWidth * blockHeight;
	/**
	 * Default K; with 16 centers each block index costs log2(16) = 4 bits in
	 * calcCompressedDataSize.
	 */
	private int numberOfCenters = 16;

	private Data data;
	private ClusterDataSetReader rbfndata = null;

	private DecimalFormat fmt;
	private DecimalFormat fmt2;
	/**
	 * Large start value so the loop condition in batchLearning holds on the first round.
	 */
	private int changedOwnerShipCount = 1000000;

	private String dir = "project/";

	/**
	 * 0 selects image mode (getDataInit, center updates, logging); 1 selects reader mode, where
	 * only block ownership is recomputed.
	 */
	private int forRadialBasisFunctionNetwork = 0;

	private MyLogger logger = null;

	private String fileName;

	/**
	 * Builds in image mode and runs at once; showGeneratedImage is not read.
	 */
	public KMeans(int blockWidth, int numberOfCenters, boolean showGeneratedImage) {

		// Blocks are square, so height follows width and blockSize is the pixel count, e.g. 3
		// gives 9.
		this.blockWidth = blockWidth;
		blockHeight = blockWidth;
		blockSize = blockWidth * blockWidth;
		this.numberOfCenters = numberOfCenters;
		
		data = null;
		
		init();
		run();

	}


	public KMeans(int blockWidth, int numberOfCenters) {

		this.blockWidth = blockWidth;
		blockHeight = blockWidth;
		blockSize = blockWidth * blockWidth;
		this.numberOfCenters = numberOfCenters;
		// No rbfndata is given, so RBFNcalculateOwnerShipTable has no block to reassign.
		forRadialBasisFunctionNetwork = 1;

		run();

	}

	/**
	 * Reader mode: init is skipped, so no image is read and fmt stays unset; batchLearning never
	 * formats in this mode.
	 */
	public KMeans(int blockWidth, int numberOfCenters, MoEDataSetReader rbfndata) {

		this.blockWidth = blockWidth;
		blockHeight = blockWidth;
		blockSize = blockWidth * blockWidth;
		this.numberOfCenters = numberOfCenters;
		forRadialBasisFunctionNetwork = 1;
		this.rbfndata = rbfndata;

		run();

	}


	/**
	 * Same as the MoEDataSetReader form; classify sets trainedClass on the reader's own blocks.
	 */
	public KMeans(int blockWidth, int numberOfCenters, ClusterDataSetReader rbfndata) {

		this.blockWidth = blockWidth;
		blockHeight = blockWidth;
		blockSize = blockWidth * blockWidth;
		this.numberOfCenters = numberOfCenters;
		forRadialBasisFunctionNetwork = 1;
		this.rbfndata = rbfndata;

		run();
	}


	/**
	 * Opens the log named project/deneme before run, because batchLearning writes its result row
	 * to it, then closes it after one row.
	 */
	public KMeans(String fileName) {

		this.fileName = fileName;
		MyLogger.init(dir + "deneme"); 

		init();
		run();
				
		MyLogger.close();
	}

	public void init() {

		fmt = new DecimalFormat("#,###.###");
		fmt2 = new DecimalFormat("#.###");

		// Only image mode loads pixels; reader mode takes its blocks from rbfndata.
		if (forRadialBasisFunctionNetwork == 0) {
			getDataInit();
		}

	}

	public void run() {

		batchLearning();

	}

	public void initLogger(String fileName) {

		MyLogger.init(fileName);

	}

	public void getDataInit() {

		data = null;

		// The grey level of each pixel, row by row: the mean of the colour bands (a grey image has
		// one); the image's size replaces the default width and height.
		try {
			BufferedImage image = ImageIO.read(new File(fileName));
			Raster raster = image.getRaster();
			// Fewer than 3 bands uses only band 0; three or more averages the first three, so a
			// fourth band is ignored. Integer division truncates, e.g. (200 + 100 + 51) / 3 = 117.
			int bands = raster.getNumBands() < 3 ? 1 : 3;
			width = image.getWidth();
			height = image.getHeight();
			int[] pixels = new int[width * height];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					for (int b = 0; b < bands; b++)
						pixels[i * width + j] += raster.getSample(j, i, b);
					pixels[i * width + j] /= bands;
				}
			}
			data = new Data(width, height, blockWidth, blockHeight, numberOfCenters, pixels);
		} catch (Exception e) {
			// On a read failure the trace is printed and data stays null.
			e.printStackTrace();
		}

	}

	public void close() {
		MyLogger.close();
	}

	public String getLogName() {

		// E.g. blockWidth 3 and 16 centers give project/BLOCKSIZE_3_CENTERS_16.
		return dir + "BLOCKSIZE_" + blockWidth + "_CENTERS_" + numberOfCenters;

	}

	/**
	 * Data built earlier keeps its own block layout, so change this before init reads the image;
	 * the compression figures use the new blockSize.
	 */
	public void setBlockSize(int S) {
		blockWidth = S;
		blockHeight = S;
		blockSize = S * S;
	}


	public void setNumberOfCenters(int K) {
		numberOfCenters = K;
	}


	public void batchLearning() {

		long start = System.currentTimeMillis();

		// Reset so a repeated run enters the loop even when an earlier run ended at zero changes.
		changedOwnerShipCount = 1000000;
		int iteration;
		for (iteration = 0; iteration < MAX_ITERATION && changedOwnerShipCount > 0; ++iteration) {

			if (forRadialBasisFunctionNetwork == 1) {

				// Centers come from the reader and are not recomputed; a null reader returns 0, so
				// the loop ends after one round.
				changedOwnerShipCount = RBFNcalculateOwnerShipTable();

			}		
			else {

				// Assignment must come first: calculateCenters averages blocks by the trainedClass
				// this pass has just set.
				changedOwnerShipCount = calculateOwnerShipTable();

				data.setCenters(calculateCenters());

			}
		}


		if (forRadialBasisFunctionNetwork == 0) {
			// Classifies any block still at -1, so every block has a center before the error is
			// measured.
			generatePixels();


			long end = System.currentTimeMillis();

			// One tab-separated row: total error, original size, compressed size, compression
			// rate, last change count, rounds run and elapsed time; MyLogger.log ends the row.
			MyLogger.logNoLine("\t" + fmt.format(getTotalError()));
			MyLogger.logNoLine("\t" + fmt.format(calcActualDataSize()));
			MyLogger.logNoLine("\t" + fmt.format(calcCompressedDataSize()));
			MyLogger.logNoLine("\t" + fmt.format(calculateCompressionRate()));
			MyLogger.logNoLine("\t" + fmt.format(changedOwnerShipCount));
			MyLogger.logNoLine("\t" + fmt.format(iteration));
			MyLogger.logNoLine("\t" + MyLogger.calcDuration(end - start));

			MyLogger.log("");
		}

		long end = System.currentTimeMillis();


	}

	public double calcCompressedDataSize() {

		// size is the number of block rows and sizew the number of blocks in row 0.
		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;

		// Codebook cost: every center stores blockSize values, e.g. 9 × 16 = 144.
		int compressedDataSize = blockSize * numberOfCenters;
		// Bits per block index, log2 K, not rounded up: K = 16 gives 4, K = 10 about 3.32.
		double bitsUsed = Math.log(numberOfCenters) / Math.log(2.0);
		double compressedImageSize = size * sizew * bitsUsed;
		return compressedDataSize + compressedImageSize;

	}

	public double calcActualDataSize() {

		return width * height;

	}

	public double calculateCompressionRate() {

		double totalCompressedSize = calcCompressedDataSize();
		double totalSize = calcActualDataSize();
		// E.g. a compressed size of 4,144 against 81,920 gives 100 × (1 − 4144/81920) ≈ 94.94; a
		// compressed size larger than the original gives a negative rate.
		return 100.0 * (1.0 - totalCompressedSize / totalSize);

	}

	/**
	 * Rebuilds the image by tiling each block's center features at the block's position; pixels
	 * that no block covers stay 0.
	 */
	public int[] generatePixels() {

		int[] pixels = new int[data.getHeight() * data.getWidth()];
		Block[] centers = data.getCenters();

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;

		for (int i = 0; i < size; ++i) {
			for (int j = 0; j < sizew; ++j) {

				Block block1 = data.getBlock(i, j);                
				// Repeats classify while the block is unassigned (-1) and stops once classify sets
				// an index.
				while (block1.trainedClass == -1) {                    
					block1.classify(centers);
				}

				
				Block block = null;
				try {
					// An out-of-range class prints the class and the block position and leaves
					// block null.
					block = centers[block1.trainedClass];
				} catch (Exception e) {
					System.out.println("b1cl: " + block1.trainedClass + " i:" + i + " j:" + j);
					e.printStackTrace();
				}

				// Block (i, j) starts at pixel row i × blockHeight and column j × blockWidth, with
				// row-major features; e.g. 3×3 blocks, block (2, 1), bi = 1, bj = 2 gives pixel
				// row 7, column 5.
				int indexi = i * blockHeight;
				int indexj = j * blockWidth;
				for (int bi = 0; bi < blockHeight; bi++) {
					for (int bj = 0; bj < blockWidth; bj++) {
						int indexbi = indexi + bi;
						int indexbj = indexj + bj;
						// The cast truncates the float center value toward zero.
						pixels[indexbi * data.getWidth() + indexbj] = (int) block.features[bi * blockWidth + bj];
					}
				}
			}
		}

		return pixels;

	}

	public double getTotalError() {
		
		double error[] = calculateReconstructionError();
		
		double sum = 0.0D;		
		for (int i = 0; i < error.length; ++i) {
			sum += error[i];
		}
		
		return sum;
		
	}


	/**
	 * Adds each block's distanceTo its own center into that center's slot; blocks whose
	 * trainedClass is outside 0..K−1, such as -1, add nothing.
	 */
	public double[] calculateReconstructionError() {


		double[] errorsForEachCenter = new double[numberOfCenters];
		Block[] centers = data.getCenters();

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;

		for (int i = 0; i < size; ++i) {

			for (int j = 0; j < sizew; ++j) {

				Block block = data.getBlock(i, j);

				for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {

					if (block.trainedClass == centerindex) {
						double dist = block.distanceTo(centers[centerindex]);
						errorsForEachCenter[centerindex] += dist;
					}
				}
			}
		}

		return errorsForEachCenter;
	}



	/**
	 * One assignment pass: classifies each block against the current centers and counts the blocks
	 * whose class changed; a return of 0 stops batchLearning.
	 */
	public int calculateOwnerShipTable() {

		int changed = 0;
		Block[] centers = data.getCenters();

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;

		for (int i = 0; i < size; ++i) {

			for (int j = 0; j < sizew; ++j) {

				Block block = data.getBlock(i, j);
				int oldClass = block.trainedClass;
				block.classify(centers);
				int newClass = block.trainedClass;

				if (oldClass != newClass) {
					changed++;
				}

			}
		}

		return changed;

	}

	/**
	 * Each center becomes the mean of its member blocks, summed with addTwoFeatures and divided by
	 * the member count; e.g. members [2, 4] and [4, 8] give [3, 6].
	 */
	public Block[] calculateCenters() {

		Block[] newCenters = new Block[numberOfCenters];

		// addTwoFeatures returns a fresh array, so each sum is assigned to its center rather than
		// written into this zero array.
		float[] empty = new float[blockSize];
		for (int i = 0; i < blockSize; ++i) {
			empty[i] = 0F;
		}

		for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {
			newCenters[centerindex] = new Block(empty);
		}

		int[] countCenters = new int[numberOfCenters];

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;
		for (int i = 0; i < size; ++i) {

			for (int j = 0; j < sizew; ++j) {

				Block block = data.getBlock(i, j);

				for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {

					if (block.trainedClass == centerindex) {

						newCenters[centerindex].features = addTwoFeatures(newCenters[centerindex].features, block.features);		
						countCenters[centerindex]++; 

					}
				}
			}
		}

		for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {
			for (int i = 0; i < newCenters[centerindex].features.length; ++i) {
				newCenters[centerindex].features[i] /= countCenters[centerindex];
			}
		}

		return newCenters;

	}

	/**
	 * Element-wise sum sized by Feature1, so Feature2 must be at least as long; e.g. [1, 2] + [3,
	 * 4] = [4, 6].
	 */
	public float[] addTwoFeatures(float[] Feature1, float[] Feature2) {

		float[] sum = new float[Feature1.length];

		for (int i = 0; i < Feature1.length; ++i)
			sum[i] = Feature1[i] + Feature2[i];

		return sum;
	}


	public static void main(String[] args) {

		try {


			// The constructor reads, clusters and logs; nothing else is called.
			KMeans km = new KMeans("lena.jpg");
		} catch (Exception e) {
			// Closes the log if construction throws.
			MyLogger.close();
		}

	}


	/**
	 * Same pass as calculateOwnerShipTable, run on rbfndata's blocks and centers; a null reader
	 * reports 0 changes.
	 */
	public int RBFNcalculateOwnerShipTable() {


		ClusterDataSetReader data = rbfndata;

		int changed = 0;
		if (data == null)
			return changed;
		Block[] centers = data.getCenters();

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;

		for (int i = 0; i < size; ++i) {

			for (int j = 0; j < sizew; ++j) {

				Block block = data.getBlock(i, j);
				int oldClass = block.trainedClass;
				block.classify(centers);
				int newClass = block.trainedClass;

				if (oldClass != newClass) {
					changed++;
				}

			}
		}

		return changed;

	}

	/**
	 * Center means as in calculateCenters, reading blocks from the data field.
	 */
	public Block[] RBFNcalculateCenters() {

		Block[] newCenters = new Block[numberOfCenters];

		float[] empty = new float[blockSize];
		for (int i = 0; i < blockSize; ++i) {
			empty[i] = 0F;
		}

		for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {
			newCenters[centerindex] = new Block(empty);
		}

		int[] countCenters = new int[numberOfCenters];

		int size = data.getBlocks().length;
		int sizew = data.getBlocks()[0].length;
		for (int i = 0; i < size; ++i) {

			for (int j = 0; j < sizew; ++j) {

				Block block = data.getBlock(i, j);

				for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {

					if (block.trainedClass == centerindex) {

						newCenters[centerindex].features = addTwoFeatures(newCenters[centerindex].features, block.features);		
						countCenters[centerindex]++; 

					}
				}
			}
		}

		for (int centerindex = 0; centerindex < numberOfCenters; ++centerindex) {
			for (int i = 0; i < newCenters[centerindex].features.length; ++i) {
				newCenters[centerindex].features[i] /= countCenters[centerindex];
			}
		}

		return newCenters;

	}

}

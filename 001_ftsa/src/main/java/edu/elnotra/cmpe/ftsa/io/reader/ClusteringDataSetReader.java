/*
 * Turns the series of an FTSAReader into two parallel sliding-window data sets, and can cut the
 * normalized one into a grid of blocks for k-means. Construction calls init, which calls readData,
 * so both data sets are filled before any getter runs. readData reduces each series to volatility
 * and normalizes only the copy kept in dataset. It pairs each window of windowSize steps with the
 * step after it as the target. initForKMeans reads that dataset through generateBlocks and then
 * draws centers from the grid, so setNumberOfCenters has to be called first or the center array is
 * empty.
 */
package edu.elnotra.cmpe.ftsa.io.reader;

import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.neural.data.ClusterDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.Normalizer;

import java.util.Date;
import java.util.Random;

public class ClusteringDataSetReader extends ClusterDataSetReader {

	/**
	 * Static, so init in any instance resets it to 1 for every instance.
	 */
	protected static int sampleDataSize = 1;
	protected int numberOfSamples = 1;

	protected DataSet dataset;

	protected int windowSize = 0;

	private DataSet unNormalizedDataset;

	protected int width = 1;
	protected int height = 1;
	/**
	 * These derived values are computed once from the defaults, so they start at 1 and do not
	 * follow later changes to width or blockWidth; only initForKMeans recomputes blockSize and
	 * dataSize.
	 */
	protected int dataSize = width * height;
	protected int blockWidth = 1;
	protected int blockHeight = blockWidth;
	protected int blockSize = blockWidth * blockHeight;

	protected int numberOfCenters = 0;

	protected Block block;
	protected Block[][] blocks;
	protected Block[] centers;

	protected Random rand = new Random(System.currentTimeMillis());

	protected double[] data1, data2;

	public ClusteringDataSetReader(FTSAReader reader, int windowSize) {
		ftsaReader = reader;
		this.windowSize = windowSize;
		init();
	}

	public void init() {
		dataset = null;
		sampleDataSize = 1;
		// Reseeded from the clock, so centers drawn after each init differ between runs.
		rand = new Random(System.currentTimeMillis());
		dataset = new DataSet();
		readData();
	}

	public DataSet getUnNormalizedData() {
		return unNormalizedDataset;
	}

	public void readData() {
		dataset = new DataSet();
		unNormalizedDataset = new DataSet();

		if (ftsaReader == null)
			return;

		// Copied into unnormdata before the transpose so the second set is never normalized, only
		// reduced to volatility.
		double[][] data = ftsaReader.getSeries();
		double[][] unnormdata = new double[data.length][data[0].length];
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++)
				unnormdata[i][j] = data[i][j];
		}
		data = ftsaReader.reverseMatrix(data);
		unnormdata = ftsaReader.reverseMatrix(unnormdata);

		/**
		 * Volatility of each series
		 */
		for (int i = 0; i < data.length; i++) {
			data[i] = MathUtils.volatility(data[i], MathUtils.VOLATILITY_DECREASING);
			unnormdata[i] = MathUtils.volatility(unnormdata[i], MathUtils.VOLATILITY_DECREASING);
		}

		/**
		 * Apply the normalizer for each seprate series
		 */
		Normalizer normalizer = new Normalizer();
		for (int i = 0; i < data.length; i++)
			data[i] = normalizer.normalize(data[i], 1);

		Date[] dates = ftsaReader.getDateSeriesDate();
		
		// One pattern per start index: with 10 points and windowSize 3, j runs 0 to 6, each input
		// covers steps j to j+2 and the output is step j+3, giving 7 patterns.
		for (int j = 0; j + windowSize < data[0].length; j++) {
			
			Pattern p = new Pattern();
			Pattern up = new Pattern();
			double[] in = new double[data.length * windowSize];
			double[] uin = new double[unnormdata.length * windowSize];
			for (int k = 0; k < windowSize; k++) {
				for (int i = 0; i < data.length; i++) {
					// Time-major layout: with two series the input reads s0[j], s1[j], s0[j+1],
					// s1[j+1] and so on.
					in[k * data.length + i] = data[i][j + k];
					// Indexed with data.length, which matches unnormdata.length because both come
					// from the same series.
					uin[k * data.length + i] = unnormdata[i][j + k];
				}
			}

			double[] out = new double[data.length];
			double[] uout = new double[unnormdata.length];
			for (int i = 0; i < data.length; i++) {
				out[i] = data[i][j + windowSize];
				uout[i] = unnormdata[i][j + windowSize];
			}

			p.setInput(in);
			p.setOutput(out);
			// Each pattern takes the date at j + windowSize, the step its output comes from.
			p.setDate(new FTSAUtils().getDf().format(dates[j + windowSize]));
			
			up.setInput(uin);
			up.setOutput(uout);
			up.setDate(new FTSAUtils().getDf().format(dates[j + windowSize]));
			dataset.addPattern(p);
			unNormalizedDataset.addPattern(up);
		}

	}

	public Pattern getInputVector(int index) {

		return dataset.getPattern(index);
	}

	public DataSet getData() {
		return dataset;
	}

	public void setData(DataSet data) {
		dataset = data;
	}

	public Pattern getRandomInputVector() {
		// A fresh Random, not the rand field, so picks here do not shift the sequence used for
		// centers; nextInt throws if the dataset is empty.
		Random rand = new Random();
		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}

	public void reset() {

	}

	public void initForKMeans() {

		blockSize = blockWidth * blockHeight;
		// The grid is square, with one side per pattern: with the default 1x1 blocks and 5
		// patterns it is 5 by 5, and block [i][j] holds input[0] of pattern j and output[0] of
		// pattern i.
		height = width = dataset.getData().size();
		dataSize = width * height;

		blocks = generateBlocks();

		centers = getRandomCenters(blocks[0].length);
	}

	public void initForKMeans(int blockWidth, int blockHeight, int width,
			int height) {
		// Only blockSize and dataSize take these arguments; generateBlocks still reads the
		// blockWidth, blockHeight, width and height fields.
		blockSize = blockWidth * blockHeight;
		dataSize = width * height;

		blocks = generateBlocks();
		centers = getRandomCenters(blocks[0].length);
	}

	public Block[][] generateBlocks() {
		// Integer division drops any partial block at the edge, e.g. width 7 with blockWidth 2
		// gives 3 blocks.
		int numberOfBlocksW = width / blockWidth;
		int numberOfBlocksH = height / blockHeight;
		Block[][] blocks = new Block[numberOfBlocksH][numberOfBlocksW];

		for (int i = 0; i < numberOfBlocksH; i++) {
			for (int j = 0; j < numberOfBlocksW; j++) {
				float[] blockFeatures = new float[blockSize];
				double[] outputFeatures = new double[blockSize];
				for (int bi = 0; bi < blockHeight; bi++) {
					for (int bj = 0; bj < blockWidth; bj++) {

						int indexi = i * blockHeight + bi;
						int indexj = j * blockWidth + bj;

						// Columns pick the pattern for features and rows pick it for outputs, so
						// width and height must not exceed the pattern count.
						blockFeatures[bi * blockWidth + bj] = (float) dataset
								.getPattern(indexj).getInput()[bj];
						outputFeatures[bi * blockHeight + bj] = (float) dataset
								.getPattern(indexi).getOutput()[bi];
					}
				}

				Block block = new Block(blockFeatures);
				block.outputs = outputFeatures;
				blocks[i][j] = block;
			}
		}

		return blocks;
	}

	public Block getBlock(int y, int x) {
		return blocks[y][x];
	}

	public Block[] getRandomCenters(int n) {
		Block[] centers = new Block[numberOfCenters];
		for (int i = 0; i < numberOfCenters; i++) {
			// Scaling by 1000 and dividing back leaves a value in 0..n-1; draws are independent,
			// so one block can be chosen as several centers.
			int rnd = rand.nextInt(n * 1000) / 1000;
			// With n equal to blocks[0].length, as both initForKMeans methods pass, rnd is shorter
			// than one row, so y is 0 and x equals rnd.
			int y = rnd / blocks[0].length;
			int x = rnd - y * blocks[0].length;
			centers[i] = blocks[y][x];
		}

		return centers;
	}

	public int getNumberOfCenters() {
		return numberOfCenters;
	}

	public void setNumberOfCenters(int numberOfCenters) {
		this.numberOfCenters = numberOfCenters;
	}

	public int getBlockWidth() {
		return blockWidth;
	}

	public Block[] getCenters() {
		return centers;
	}

	public void setDataset(DataSet dataset) {
		this.dataset = dataset;
	}

	public DataSet getDataset() {
		return dataset;
	}

	public Block[][] getBlocks() {
		return blocks;
	}

}

package edu.elnotra.cmpe.ftsa.statistics.kmeans;

import java.util.Random;

/**
 * This is a class to transform image pixels to features corresponding each blocks in the image.
 * Block width and height are given and distance between 2 blocks is measured as squared Euclidean distance.
 * K random centroids are selected to generate clusters that will be used to represent blocks.
 * 
 */

public class Data {

    private int original_width = 0;
    private int original_height = 0;
	private int width = original_width;
	private int height= original_height;
	private int dataSize = width*height;
	
	private int blockWidth = 0;
	private int blockHeight = blockWidth;
	private int blockSize = blockWidth*blockHeight;

	private int numberOfCenters = 0;

	private Block block;
	private Block[][] blocks;
	private Block[] centers;

	private int[][] original_data;
	private int[][] data;
	
	private int[] pixels;
	private Random rand = new Random(System.currentTimeMillis());
	
	public Data(int width, int height, int blockW, int blockH, int numberOfCenters, int[] pixels) {
		this.original_width = width;
		this.original_height = height; 
		this.width = original_width;
		this.height = original_height;
		this.blockWidth = blockW;
		this.blockHeight = blockH;
		this.numberOfCenters = numberOfCenters;
		this.pixels = pixels;
		
		init();
	}
	
	/**
	 * Order matters: fitData changes width and height, which dataSize and generateBlocks then use.
	 */
	public void init() {
		blockSize = blockWidth*blockHeight;
		
		original_data = readData();
		data = fitData();
		dataSize = width*height;
		blocks = generateBlocks();
		centers = getRandomCenters(blocks.length*blocks[0].length);
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int[][] getData() {
		return data;
	}

	public Block[] getCenters() {
		return centers;
	}

	public void setCenters(Block[] centers) {
		this.centers = centers;
	}

	public Block[][] getBlocks() {
		return blocks;
	}
	
	public int[][] readData() {
		int [][] d = new int[height][width];
		
		for(int i=0; i<height; i++) {
			for(int j=0; j<width; j++) {
				// The pixels array is read row-major and must hold at least width*height values.
				d[i][j] = pixels[i*width+j];
			}
		}
		
		return d;
	}

	/*
	 * Extends the data by reflecting it at the right and bottom edges so that
	 * the size becomes a multiple of the block size.
	 */
	public int[][] fitData() {
		// A size that is already a multiple gets none: width 10 and block 4 add 2, width 8 adds 0.
		int widthPlus = ( blockWidth - ( original_width - blockWidth*(original_width/blockWidth) ) ) % blockWidth;
		int heightPlus = ( blockHeight - ( original_height - blockHeight*(original_height/blockHeight) ) ) % blockHeight;

		int data[][] = new int[height+heightPlus][width+widthPlus];
		
		for(int i=0; i<original_height; i++) {
			for(int j=0; j<original_width; j++) {
				data[i][j] = original_data[i][j];
			}
		}
		
		for(int i=0; i<original_height; i++) {
			// mirror the last columns
			for(int j=0; j< widthPlus; j++) {
				// Needs widthPlus no larger than original_width, or the source index goes
				// negative.
				data[i][original_width+j] = original_data[i][original_width-(j+1)];
			}
		}
		
		for(int i=0; i<heightPlus; i++) {
			for(int j=0; j<original_width+widthPlus; j++) {
				// Columns past the original width are copied from rows already padded above.
				if(j >= original_width) data[original_height+i][j] = data[original_height-(i+1)][j];
				else data[original_height+i][j] = original_data[original_height-(i+1)][j];
			}
		}

		width = original_width+widthPlus;
		height = original_height+heightPlus;
		
		return data; 
	}
	
	public Block[][] generateBlocks() {	
		int numberOfBlocksW = width/blockWidth;
		int numberOfBlocksH = height/blockHeight;

		Block[][] blocks = new Block[numberOfBlocksH][numberOfBlocksW];
		
		for(int i=0; i<numberOfBlocksH; i++) {
			for(int j=0; j<numberOfBlocksW; j++) {
				float[] blockFeatures = new float[blockSize];
				
				for(int bi=0; bi<blockHeight; bi++) {
					for(int bj=0; bj<blockWidth; bj++) {
						int indexi = i*blockHeight+bi;
						int indexj = j*blockWidth+bj;
						blockFeatures[(bi*blockWidth+bj)] = data[indexi][indexj];
					}
				}
				
				Block block = new Block(blockFeatures); // information about block is in blockFeatures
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
		
		for(int i=0; i<numberOfCenters;i++) {
			// Picks a block index below n; centers may repeat and are the same Block objects as in
			// the grid.
			int rnd = rand.nextInt(n*1000)/1000;
			int y = rnd/blocks[0].length;
			// Converts the flat index to row y and column x of the block grid.
			int x = rnd - y*blocks[0].length;
			centers[i] = blocks[y][x];
		}
		return centers;
	}
	
}

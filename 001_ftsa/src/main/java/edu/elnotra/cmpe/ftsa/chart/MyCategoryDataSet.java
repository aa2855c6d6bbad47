/*
 * Turns a three-level array of values into a DefaultCategoryDataset with the given series names
 * and category labels; getData returns null when no array was supplied.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.data.DefaultCategoryDataset;

public class MyCategoryDataSet {
    private DefaultCategoryDataset data = null;
    private double[][][] catData = null;
    private String[] names =null;
    private String[] cats = null;

    public MyCategoryDataSet(double[][][]cData,String[] names,String[] cats)
	{
		this.catData = cData;
		this.cats = cats;
		this.names = names;
	}

	public DefaultCategoryDataset getData()
	{
		if (this.catData != null)
		{
			int s1 = catData[0][0].length * catData.length;
			int s2 = catData[0].length;
			Number[][] data = new Double[s2][s1];

//#Series  (j)
			for( int j =  0 ; j < catData[0].length ; j ++ )
			{
				for( int i = 0 ; i < catData.length ; i ++ )
				for( int k = 0 ; k < catData[0][0].length ; k ++ )
				{
					int ind1 = j;
					// Series j becomes row j and each (i,k) pair column i*K+k, K being
					// catData[0][0].length: with K=3, catData[1][j][2] lands in column 5.
					int ind2 = (i*catData[0][0].length +k);					
					data[ind1][ind2] = new Double(catData[i][j][k]);
				}
			}
			DefaultCategoryDataset dcd = new DefaultCategoryDataset(data);
			dcd.setSeriesNames(names);
			dcd.setCategories(cats);
			return dcd;
		}

		return null;
	}

	public static void main(String[] args)
	{
		MyCategoryDataSet mcs = new MyCategoryDataSet(null,null,null);
	}
}

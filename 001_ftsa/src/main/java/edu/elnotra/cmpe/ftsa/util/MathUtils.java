/*
 * Static helpers for price series, statistics, risk measures and small matrix tasks. Prices become
 * percentage returns in price2ret, which trend, roc and volatility build on; riskMetrics turns
 * returns into per-day standard deviations, VAR scales those by a normal quantile from normsinv,
 * and maximumLoss scales by wealth. The descriptive statistics all rest on mean and the sample
 * variance, and the matrix helpers wrap Jama. Nothing is stored between calls except where a
 * method writes into its argument array.
 */
package edu.elnotra.cmpe.ftsa.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import Jama.Matrix;

public class MathUtils
{

	private static final long serialVersionUID = 8780481781105661955L;
	
	public static final int PERIODIC_RETURN=1;
	public static final int CONTINUOUSLY_COMPOUNDING_RETURN=2;
	
	public static final int VOLATILITY_STD_RETURNS=1;
	public static final int VOLATILITY_DECREASING=2;
	
	/**
	 * Returns over a lag of earliestDayNo, scaled per day: with earliestDayNo 5 and a 10% return,
	 * the entry is (100/5)*10 = 200; output length is price.length-earliestDayNo.
	 */
	public static double[] trend(double[] price,int earliestDayNo){
		double[] ret = MathUtils.price2ret(price, earliestDayNo, MathUtils.PERIODIC_RETURN);
		double[] trend = new double[price.length-earliestDayNo];
		for (int i=earliestDayNo; i<price.length;i++) trend[i-earliestDayNo] = (100d/earliestDayNo)*ret[i-earliestDayNo];
		return trend;
	}
	
	// Convert prices to returns
	public static double[] price2ret(double[] price,int returnType){
		return price2ret(price,1,returnType);
	}
	
	// Convert prices to returns
	public static double[] price2ret(double[] price,int lag,int returnType){
		double[] ret = new double[price.length-lag];
		for (int i=0; i<price.length-lag;i++){
			double p  = price[i];
			double p1 = price[i+lag];
			if (returnType==1)
				ret[i] = 100*((p1-p)/p);
			else
				ret[i] = 100* Math.log(p1/p);
		}		
		return ret;
	}
	
	// Standardize volumes over a running window
	public static double[] gaussianVolume(double[] volume,int runningWindowLength){
		double[] gvol = new double[volume.length-runningWindowLength];
		
		for (int i=(volume.length-1); i>runningWindowLength;i--){
			double[] tmp = new double[runningWindowLength];
			for (int j=0;j<runningWindowLength;j++)
				tmp[j]=volume[i-j];
			
			double mean = MathUtils.mean(tmp);
			double std = MathUtils.stddev(tmp);
			
			gvol[i-runningWindowLength]=(volume[i]-mean)/std;			
		}		
		return gvol;
	}
	
	// Convert prices to ROC (Rate Of Change)
	public static double[] roc(double[] data){
		// Periodic percentage returns with lag 1.
		return MathUtils.price2ret(data,MathUtils.PERIODIC_RETURN);
	}
	
	// Calculate Volatility 
	public static double[] volatility(double[] price,int returnType,int volatilityType){
		return MathUtils.volatility(MathUtils.price2ret(price, returnType),volatilityType);
	}
	
	// Calculate Volatility from returns
	public static double[] volatility(double[] returns, int volatilityType){
		double[] volatility = new double[returns.length];
		MathUtils.sqr(returns);
		
		for (int i=1; i<returns.length; i++){
			if (volatilityType != MathUtils.VOLATILITY_DECREASING){
				// Fill the window with the returns before i
				double[] tmp=new double[i];
				for (int k=0; k<i; k++) tmp[k]=returns[k];
				volatility[i] = Math.pow(MathUtils.stddev(tmp),2);							
			}
			else
				volatility[i] = FTSAConstants.VOLATILITY_CONSTANT*volatility[i-1]+ (1-FTSAConstants.VOLATILITY_CONSTANT)*Math.pow(returns[i], 2);
		}
		
		return volatility;
	}
	
	// Array of Square Roots
	public static double[] sqrt(double[] returns){		
		double[] sqrs = new double[returns.length];
		for (int i=0; i<returns.length; i++)
			sqrs[i] = Math.sqrt(returns[i]);

		return sqrs;
	}
	
	// Array of Squares
	public static double[] sqr(double[] returns){		
		double[] sqrs = new double[returns.length];
		for (int i=0; i<returns.length; i++)
			sqrs[i] = returns[i]*returns[i];

		return sqrs;
	}
	
	// Calculate Standard Deviations from Serie
	public static double[] riskMetrics(double[] returns){
		// RiskMetrics: exponentially weighted volatility estimation
		double[] var = MathUtils.volatility(returns,MathUtils.VOLATILITY_DECREASING);
		return MathUtils.sqrt(var);
	}
	
	// Calculate VaR from high confidence value and std. deviations
	public static double[] valueAtRisk(double[] stddev,double quantile){		
		return VAR(stddev,quantile);
	}
	
	// Calculate VaR from high confidence value and std. deviations
	public static double[] VAR(double[] std_deviations,double quantile){
		double[] var = new double[std_deviations.length];
		// normsinv matches a fixed set of exact double values and computes any other quantile.
		double val = MathUtils.normsinv(quantile);
		for (int i=0; i<std_deviations.length; i++)
			var[i] = -1 * std_deviations[i]*val;
		
		return var;
	}
	
	// Maximum Loss Calculation 
	public static double[] maximumLoss( double wealth,double[] var){
		double[] loss = new double[var.length];
		for (int i=0; i<var.length; i++)
			loss[i] = var[i]*wealth;
		
		return loss;
	}
	
	// Quantile of the normal distribution with this mean and variance, by the rational approximation
	// 26.2.23 of Abramowitz and Stegun (error below 4.5e-4)
	public static double norminv(double mean,double var,double quantile){
		// Works on the smaller tail probability so t stays real, then restores the sign for
		// quantiles below one half.
		double t = Math.sqrt(-2*Math.log(Math.min(quantile,1-quantile)));
		double z = t-(2.515517+0.802853*t+0.010328*t*t)/(1+1.432788*t+0.189269*t*t+0.001308*t*t*t);
		return mean+Math.sqrt(var)*(quantile<0.5 ? -z : z);
	}	
	
	// Returns given quantile (abscissa value) from a standard normal distribution
	public static double normsinv(double confidence){		
		// Exact equality on doubles, so a computed value like 1-0.99 will not match the 0.01 entry
		// and is computed by norminv (about -2.326).
		if (confidence==.01) return -2.33;
		else if (confidence==.05) return -1.64;
		else if (confidence==.1) return -1.28;
		else if (confidence==.5) return 0;
		else if (confidence==.9) return 1.28;
		else if (confidence==.95) return 1.64;
		else if (confidence==.99) return 2.33;
		else return norminv(0,1,confidence);
	}
	
	/**
	 * Zeros are placed in front; data {7,8} padded to 4 gives {0,0,7,8}, while data longer than
	 * the target keeps only its last lengthToBeReached values since padlength turns negative.
	 */
	public static double[] padding(double[] data ,int lengthToBeReached){
		// align
		double[] newD = new double[lengthToBeReached];
		int size = data.length;
		int padlength = lengthToBeReached-size;
		for (int i=0; i<lengthToBeReached; i++){
			if (i<padlength) newD[i] =0.0;
			else newD[i] =data[i-padlength];
		}
		return newD;
	}

	/**
	 * Unnormalized kernel weight: 1 when x equals xt, falling with distance at a rate set by
	 * bandwidth h.
	 */
	public static double gaussianKernel(double x,double xt,double h){
		double dif = (x-xt);
		return Math.exp(-1*dif*dif/(2*h*h));
	}

	/**
	 * Density at x of a normal fitted to the data's mean and sample variance.
	 */
	public static double gaussian(double[] data,double x){
		double var = variance(data);
		double mean = mean(data);
		return 1/Math.sqrt(2*Math.PI*var)*Math.exp(-(x-mean)*(x-mean)/(2*var));
	}
	
	public static double[] fitline(double[] x,double[] y){
		return regression(x,y);		
	}
	
	public static double[] linefit(double[] x,double[] y){
		return regression(x,y);
	}
	
	/**
	 * Least-squares line y = params[0] + params[1]*x, or null when lengths differ; x {0,1,2} with
	 * y {1,3,5} gives sums 5, 3, 9, 13 and spread 2, so intercept (45-39)/6 = 1 and slope 4/2 = 2.
	 */
	public static double[] regression(double[] x,double[] y){
		
		if (x.length!=y.length) return null;
		
		double[] params = new double[2]; 
		
		double xmean = MathUtils.mean(x);
		double dmean = MathUtils.mean(y);
		
		double sumx2 = 0;
		double sumx  = 0;
		double sumd  = 0;
		double sumxd = 0;
		double sumx_xmean = 0;
		double sumx_xmean2 = 0;
		double sumx_xmean_d_dmean = 0;
		
		for (int i=0; i<x.length; i++){			
			sumx2+=x[i]*x[i];
			sumx+=x[i];
			sumd+=y[i];
			sumxd+=x[i]*y[i];
			sumx_xmean2+=((x[i]-xmean)*(x[i]-xmean));
			sumx_xmean_d_dmean+=((x[i]-xmean)*(y[i]-dmean));
		}
		
		params[0]= (sumx2*sumd - sumx*sumxd)/(x.length*sumx_xmean2);
		params[1]= sumx_xmean_d_dmean/sumx_xmean2;
		
		return params;
		
	}
	/*
	 * 	x -> 1/(1+e^-x)	[0-1]
	 * 
	 */
	public static double sigmoid(double x){
		x *= -1;
		return 1/(1+Math.exp(x));
	}
	
	/**
	 * Overwrites the input array and returns the same array.
	 */
	public static double[] sigmoid(double[] xArr){
		for (int i=0; i<xArr.length;i++)
			xArr[i] = sigmoid(xArr[i]);
		return xArr;
	}
	
	/**
	 * The cast rounds the result to float precision before widening back to double.
	 */
	public static double tanh(double f) {
		  return (float)((java.lang.Math.exp(f) - java.lang.Math.exp(-f)) / (java.lang.Math.exp(  f) + java.lang.Math.exp(-f)));
	}
	
	/**
	 * Like the scalar version but writes each result back into f.
	 */
	public static double[] tanh(double[] f){
		for (int i=0; i<f.length;i++) 
			f[i] = (float)((java.lang.Math.exp(f[i]) - java.lang.Math.exp(-f[i])) / (java.lang.Math.exp(  f[i]) + java.lang.Math.exp(-f[i])));

		return f;
	}
	
	public static double[] log(double[] x){
		double[] tmp = new double[x.length];
		for (int i=0; i<x.length;i++)
			tmp[i]=Math.log(x[i]);
		return tmp;		
	}
	
	public static int getMaxIndex(double[] a){
		double max=a[0];
		int ind=0;
		for (int i=1; i<a.length;i++){
			if (max<a[i]){
				max = a[i];
				ind = i;
			}
		}
		
		return ind;
	}
	
	/**
	 * An empty array gives positive infinity rather than throwing; getMax instead throws on empty
	 * input.
	 */
	public static double max(double[] a){
		if (a.length<1) return Double.POSITIVE_INFINITY;
		
		double max=a[0];
		double ind=0;
		for (int i=1; i<a.length;i++){
			if (max<a[i]){
				max = a[i];
				ind = i;
			}
		}
		
		return max;
	}
	
	public static double min(double[] a){
		
		if (a.length<1) return Double.NEGATIVE_INFINITY;
		
		double min=a[0];
		double ind=0;
		for (int i=1; i<a.length;i++){
			if (min>a[i]){
				min = a[i];
				ind = i;
			}
		}
		
		return min;
	}
	
	public static double det(double[][] a){
		return MathUtils.matrixDet(a);
	}
	
	public static double matrixDet(double[][] a){
		Matrix m = new Matrix(a);
		return m.det();
	}
	
	public static double[][] inverse(double[][] a){
		return MathUtils.matrixInverse(a);
	}
	
	public static double[][] matrixInverse(double[][] a){
		Matrix m = new Matrix(a);
		return m.inverse().getArray();
	}
	
	/**
	 * Squared Mahalanobis distance (x-mean)' * inverse(cov) * (x-mean), read from the 1x1 product;
	 * no square root is taken.
	 */
	public static double getMaholanabis(double[] x,double[] mean,double[][] covariances){

		Matrix fx  = new Matrix(x,x.length);
		Matrix m   = new Matrix(mean,mean.length);
		Matrix cov = new Matrix(covariances);
		
		return fx.minus(m).transpose().times(cov.inverse()).times(fx.minus(m)).get(0, 0);
	}
	
	public static double getMaholanabis(Matrix fx,Matrix m,Matrix cov){
		Matrix tm = fx.minus(m).transpose().times(cov.inverse()).times(fx.minus(m));
		return tm.get(0, 0);		
	}
	public static double[] mean(double[][] a){
		return MathUtils.getMeanVector(a);
	}
	/**
	 * Each row of a is one variable, so the result holds one mean per row.
	 */
	public static double[] getMeanVector(double[][] a){
		int d=a.length;
		int n=a[0].length;
		double[] means = new double[d];
		for (int i = 0; i < d; i++) means[i]= mean(a[i]);
		
		return means;
	}

	public static double[][] cov(double[][] a){
		return MathUtils.getCovarianceMatrix(a);
	}
	
	/**
	 * Rows are variables and columns observations; off-diagonal pairs are computed once and
	 * mirrored.
	 */
	public static double[][] getCovarianceMatrix(double[][] a){
		
		int d=a.length;
		int n=a[0].length;
		double[][] covmat = new double[d][d];

		for (int i = 0; i < d-1; i++) {
			for (int j = i+1; j < d; j++) {
				covmat[i][j] = MathUtils.cov(a[i],a[j]);
				covmat[j][i] = covmat[i][j];
		}
			// The diagonal is set inside the loop for all rows but the last, filled after the loop.
			// With d 0, a[0] already throws.
			covmat[i][i] = MathUtils.var(a[i]);
		}
		
		covmat[d-1][d-1]=MathUtils.var(a[d-1]);

		return covmat;
		
	}
	
	public static double corr(double[] x,double[] y){
		return MathUtils.cov(x,y)/(MathUtils.stddev(x)*MathUtils.stddev(y));
	}
	
	/* 
	 * Covariance
	 * */
	public static double cov(double[] x,double[] y){
		int n=x.length;
		double mean=MathUtils.mean(x);
		int n2=y.length;
		double mean2=MathUtils.mean(y);
		double sum=0;
		if (n!=n2) return -1;
		
		for (int i=0; i<n;i++){
			double dif = (x[i]-mean);
			double dif2 = (y[i]-mean2);
			sum+=dif*dif2;
		}
		
		return sum/(n-1);		
	}
	
	/*
	 * Autocorrelation Function (ACF)
	 * */
	public static double acf(double[] x,int k){
		double sum=0;
		double mean = MathUtils.mean(x);
		for (int i=k; i<x.length ; i++)
			sum += (x[i]-mean)*(x[i-k]-mean);
			
		return sum/x.length;		
	}
	
	/*
	 * Skewness
	 * */
	public static double skewness(double[] x){
		double cm3 = MathUtils.centralmoment(x, 3);
		double stddev = MathUtils.stddev(x);
		return cm3/Math.pow(stddev, 3);		
	}
	
	/*
	 * Kurtosis
	 * */
	public static double kurtosis(double[] x){
		double cm4 = MathUtils.centralmoment(x, 4);
		double stddev = MathUtils.stddev(x);
		return cm4/Math.pow(stddev, 4)-3;
	}

	/*
	 * Coefficient of Variation
	 * */
	public static double coefvar(double[] x){
		return MathUtils.stddev(x)/MathUtils.mean(x);
	}
	
	/*
	 * Central Moments ((x-mean)^r)
	 * */
	public static double centralmoment(double[] x,int r){
		double sum=0;
		double mean=MathUtils.mean(x);		
		for (int i=0;i<x.length;i++)
			sum+=Math.pow(x[i]-mean,r);
		return sum/x.length;
	}

	/*
	 * rth Moments (x^r)
	 * */
	public static double moment(double[] x,int r){
		double sum=0;
		for (int i=0;i<x.length;i++)
			sum+=Math.pow(x[i],r);
		return sum/x.length;
	}


	/*
	 * Geometric Mean
	 * */
	public static double geometricmean(double[] x){
		double sum=1;
		for (int i=0;i<x.length;i++)
			sum*=x[i];
		return Math.pow(sum,1.0/x.length);
	}
	
	/*
	 * Harmonic Mean
	 * */
	public static double harmonicmean(double[] x){
		double sum=0;
		for (int i=0;i<x.length;i++)
			sum+=1/x[i];
		return x.length/sum;
	}
	
	/*
	 * Mean
	 * */
	public static double mean(double[] x){
		double sum=0;
		for (int i=0;i<x.length;i++)
			sum+=x[i];
		return sum/x.length;		
	}

	/* 
	 * Variance
	 * */
	public static double var(double[] x){
		return variance(x);
	}
	/*
	 * Variance
	 * */
	public static double variance(double[] x){
		double sum=0;
		double mean=MathUtils.mean(x);
		
		for (int i=0;i<x.length;i++)
			sum+=(x[i]-mean)*(x[i]-mean);
		
		return sum/(x.length-1);
		
	}
	/*
	 * Standard Deviation
	 * */
	public static double stddev(double[] x){
		if (x.length==1) return 0;
		else return Math.sqrt(variance(x));
	}
	

	/*
	 * Max
	 * */
	public static double getMax(double[] x){
		double max = x[0];
		for (int i=1;i<x.length;i++){
			if (x[i]>max ) max = x[i]; 
		}
		return max;
	}
	
	/*
	 * Min
	 * */
	public static double getMin(double[] x){
		double min = x[0];
		for (int i=1;i<x.length;i++){
			if (x[i]<min ) min = x[i]; 
		}
		return min;
	}
	
	/*
	 * Normalized to [-1 1]
	 * */
	public static double[] normalize2(double[] x){
		double max = getMax(x);
		double min = getMin(x);
		double[] ret = new double[x.length];
		for (int i=0; i<x.length;i++)
			ret[i] = (2*x[i]-(max+min))/(max-min);
		return ret;
	}

	/* Denormalize  */
	public static double[] denormalize2(double[] x,double max,double min){
		double[] ret = new double[x.length];
		for (int i=0; i<x.length;i++)
			ret[i] = (x[i]*(max-min)+(max+min))/2;
		return ret;
	}

	/*
	 * Normalize
	 * */
	public static double[] normalize(double[] x){
		double sum=0;
		double mean=MathUtils.mean(x);
		double stddev=MathUtils.stddev(x);
		
		double[] ret = new double[x.length];
		
		for (int i=0;i<x.length;i++)
			ret[i] = (x[i]-mean)/stddev;		
		return ret;		
	}
	/* Denormalize  */
	public static double[] denormalize(double[] x,double mean,double stddev){
		double sum=0;
		double[] ret = new double[x.length];
		for (int i=0;i<x.length;i++)
			ret[i] = x[i]*stddev+mean;
		return ret;
	}

	public static void main(String[] args)
	{			
		new MathUtils();	
	}

	public static double str2double(String s){
		return new Double(s).doubleValue();
	}
	public static double str2long(String s){
		return new Long(s).longValue();
	}

	/**
	 * Parses with the pattern named by FTSAUtils.sqlServerDatePattern; any failure prints the
	 * stack trace and returns null.
	 */
	public static Date str2date(String s){	
		try{
			SimpleDateFormat sdf = new FTSAUtils().getDf(FTSAUtils.sqlServerDatePattern);
			return sdf.parse(s);
		}
		catch (Exception e){e.printStackTrace(); return null;}		
	}
	public static Date str2date(String s,String pattern){	
		try{
			SimpleDateFormat sdf = new FTSAUtils().getDf(pattern);
			return sdf.parse(s);
		}
		catch (Exception e){e.printStackTrace(); return null; }		
	}
	
	

}

package edu.elnotra.cmpe.ftsa.data;

/**
 * This class represents a fundamental data item. Fundamental data items include:
 * (1) interest rates, (2) inflation values, (3) exchanges rates for currencies,
 * (4) prices for oil, precious metals and competitors, etc. Fundamental data
 * time series is stored within a vector in class Stock. Each object of this
 * class holds one fundamental data item as an "observation" in the time series.
 */
public class FundamentalDataItem extends StockDataItem{

	/**
	 * The type codes below are not contiguous by group: the main categories run 1 to 10, while
	 * EUR, USD and GOLD take 11 to 13.
	 */
	private static final long serialVersionUID = 5246920813815669265L;
	
	public static final int INTEREST_RATE=1;
	public static final int INFLATION=2;
	public static final int OIL=3;
	public static final int EUR=11;
	public static final int USD=12;
	public static final int GOLD=13;
	public static final int INDEXES=4;
	public static final int COMPETITOR_PRICE=5;
	public static final int COMPANY_CONDITION=6;
	public static final int CENTRAL_BANK_MONEY=7;
	public static final int SIMPLE_INTEREST_RATE=8;
	public static final int BANK_MONEY_INTEREST_RATE=9;
	public static final int M2=10;
	/**
	 * Series type 2 matches FUNDAMENTAL_DATA in StockSeriesSet.
	 */
	public static final int seriesType=2;
	/**
	 * Holds one of the constant codes above, but setType accepts any int without checking it
	 * against them.
	 */
	private int type;
	private String name;
	/**
	 * Value, buy, sell and parity are stored independently; none is derived from the others here.
	 */
	private double value;
	private double buy;
	private double sell;
	private double parity;
	
	
	public int getSeriesType(){
		return seriesType;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public double getValue() {
		return value;
	}
	/**
	 * @return Returns the sell.
	 */
	public double getSell() {
		return sell;
	}
	/**
	 * @return Returns the parity.
	 */
	public double getParity() {
		return parity;
	}
	/**
	 * @return Returns the buy.
	 */
	public double getBuy() {
		return buy;
	}
	/**
	 * @param buy The buy to set.
	 */
	public void setBuy(double buy) {
		this.buy = buy;
	}
	/**
	 * @param parity The parity to set.
	 */
	public void setParity(double parity) {
		this.parity = parity;
	}
	/**
	 * @param sell The sell to set.
	 */
	public void setSell(double sell) {
		this.sell = sell;
	}
	

}

/*
 * Keeps series items in insertion order alongside a parallel vector of their dates and a cached
 * item count, and pins the series type to that of the first item added. addItem and removeItem
 * update all three together, while the setters replace a vector or the count on its own.
 */
package edu.elnotra.cmpe.ftsa.data;

import java.util.Vector;

public class TimeSeries {

	private static final long serialVersionUID = 7041666082855451582L;

	private int numItems; //number of items in the collection

    private Vector items; //Collection of TimeSeriesItem
    
    private Vector dates;
    
    private String name; 

    private String description; //Description of the whole collection

	/**
	 * Zero means unset; addItem adopts the first item's series type.
	 */
	private int type;
    
    public TimeSeries() {
    	init();
    }
    
    public void init(){
        numItems = 0;
        items = new Vector();
        dates = new Vector();
        name = "Series";
    }

	/**
	 * The mismatch throw is caught right here and only printed, so the item is appended either
	 * way.
	 */
	public void addItem(TimeSeriesItem item) {
		try {
			if (type == 0){
				type = item.getSeriesType();
			} else if (type != item.getSeriesType()) {
				throw new RuntimeException("Different Series");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		items.addElement(item);
		
		// Requires a StockDataItem; its date lands at the same index as the item.
		dates.addElement( ((StockDataItem)item).getDate() );
	    numItems = items.size();
	}

	public void removeItem(TimeSeriesItem item) {
		items.removeElement(item);

		dates.removeElement( ((StockDataItem)item).getDate() );
	    numItems = items.size();
	}
	
	public int getNumItems() {
		return numItems;
	}

	public String getName() {
		return name;
	}
	
    public Vector getItems() {
		return items;
	}

	public String getDescription() {
		return description;
	}

	public Vector getDates() {
		return dates;
	}

	public void setDates(Vector dates) {
		this.dates = dates;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

/*
 * Holds a set of text fields, all stored as Strings without parsing or checks, and reports changes
 * to registered JavaBeans PropertyChangeListeners. Every setter except setOkFiyat saves the old
 * value, stores the new one, then fires a PropertyChangeEvent named after the field with the old
 * and new text. The listener support is transient: the field initializer builds it for new objects
 * and readObject rebuilds it for restored ones. Listeners are therefore never serialized and must
 * be registered again on a deserialized copy.
 */
package edu.elnotra.cmpe.ftsa.data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Declares Serializable itself, which is why the private readObject and writeObject below take
 * part in Java serialization of this class.
 */
public class StockDetailDataItem extends StockDataItem implements Serializable{
	private static final long serialVersionUID = 3643640251264305304L;
	String edFiyat;
	/**
	 * Created for each new instance by this initializer; deserialization does not run it, which is
	 * why readObject builds a fresh one.
	 */
	private transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(
			this);
	String eyFiyat;
	String kpFiyat;
	String aoFiyat;
	String islemM;
	String sonFiyat;
	String altLimit;
	String ustLimit;
	String alisT;
	String satisT;
	String alisM;
	String satisM;
	/**
	 * Each of these numbered groups has its own getter and event-firing setter, one per index from
	 * 1 to 4, with the event name equal to the field name.
	 */
	String alisT1, alisT2, alisT3, alisT4;
	String alisM1, alisM2, alisM3, alisM4;
	String alisK1, alisK2, alisK3, alisK4;
	String satisT1, satisT2, satisT3, satisT4;
	String satisM1, satisM2, satisM3, satisM4;
	String satisK1, satisK2, satisK3, satisK4;
	String borsaKodu;
	String hacim;
	String alisK, satisK;
	String saat;
	/**
	 * Unlike the package-private fields above, this one is private, and its setter fires no event.
	 */
	private String okFiyat;
	
	
	/**
	 * Returns the tag 0, apart from the 2 and 3 used by the fundamental and derived item types.
	 */
	public int getSeriesType(){
		return 0;
	}
	
	
	/**
	 * Leaves every text field null; the listener support still exists through the field
	 * initializer.
	 */
	public StockDetailDataItem(){
		
	}
	/**
	 * Assigns borsaKodu directly, so no event fires; no listener could be registered at this point
	 * anyway.
	 */
	public StockDetailDataItem(String borsaKodu) {
		this.borsaKodu = borsaKodu;
	}
	/**
	 * Without re-creating the support object after defaultReadObject, it would stay null and the
	 * first setter call on a restored item would throw a NullPointerException. A restored item
	 * starts with no listeners.
	 */
	private void readObject(ObjectInputStream ois)
	throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		// the transient listener support is not serialized
		propertyChangeListeners = new PropertyChangeSupport(this);
	}
	
	/**
	 * Writes only the default non-transient fields, so the String fields are saved and the
	 * listener list is left out.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

	}

	/**
	 * Stores the new value before firing, so a listener that calls getEdFiyat during the event
	 * sees the new text. PropertyChangeSupport skips the event when old and new are equal and
	 * non-null: setting "12" twice fires once, while setting null over null fires each time.
	 */
	public void setEdFiyat(String edFiyat) {
		String oldEdFiyat = this.edFiyat;
		this.edFiyat = edFiyat;
		propertyChangeListeners.firePropertyChange("edFiyat", oldEdFiyat,
				edFiyat);
	}

	/**
	 * Returns the field as stored, null until first set.
	 */
	public String getEdFiyat() {
		return edFiyat;
	}

	/**
	 * A null listener, or one never added, is ignored; a listener added twice is notified one time
	 * fewer after a single removal.
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/**
	 * Both registration methods lock this instance, while the setters take no lock. A listener
	 * added twice receives each event twice, and a null listener is ignored.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	public void setEyFiyat(String eyFiyat) {
		String oldEyFiyat = this.eyFiyat;
		this.eyFiyat = eyFiyat;
		propertyChangeListeners.firePropertyChange("eyFiyat", oldEyFiyat,
				eyFiyat);
	}

	public String getEyFiyat() {
		return eyFiyat;

	}

	public void setKpFiyat(String kpFiyat) {
		String oldKpFiyat = this.kpFiyat;
		this.kpFiyat = kpFiyat;
		propertyChangeListeners.firePropertyChange("kpFiyat", oldKpFiyat,
				kpFiyat);
	}

	public String getKpFiyat() {
		return kpFiyat;
	}

	public void setAoFiyat(String aoFiyat) {
		String oldAoFiyat = this.aoFiyat;
		this.aoFiyat = aoFiyat;
		propertyChangeListeners.firePropertyChange("aoFiyat", oldAoFiyat,
				aoFiyat);

	}

	public String getAoFiyat() {
		return aoFiyat;

	}

	public void setIslemM(String islemM) {
		String oldIslemM = this.islemM;
		this.islemM = islemM;
		propertyChangeListeners.firePropertyChange("islemM", oldIslemM, islemM);

	}

	public String getIslemM() {
		return islemM;
	}

	public void setSonFiyat(String sonFiyat) {
		String oldSonFiyat = this.sonFiyat;
		this.sonFiyat = sonFiyat;
		propertyChangeListeners.firePropertyChange("sonFiyat", oldSonFiyat,
				sonFiyat);

	}

	public String getSonFiyat() {
		return sonFiyat;

	}

	/**
	 * Same store-then-fire pattern as setEdFiyat; the value is any text, and no bound or order
	 * against ustLimit is checked.
	 */
	public void setAltLimit(String altLimit) {
		String oldAltLimit = this.altLimit;
		this.altLimit = altLimit;
		propertyChangeListeners.firePropertyChange("altLimit", oldAltLimit,
				altLimit);

	}

	public String getAltLimit() {
		return altLimit;
	}

	public void setUstLimit(String ustLimit) {
		String oldUstLimit = this.ustLimit;
		this.ustLimit = ustLimit;
		propertyChangeListeners.firePropertyChange("ustLimit", oldUstLimit,
				ustLimit);

	}

	public String getUstLimit() {
		return ustLimit;
	}

	public void setAlisT(String alisT) {
		String oldAlisT = this.alisT;
		this.alisT = alisT;
		propertyChangeListeners.firePropertyChange("alisT", oldAlisT, alisT);

	}

	public String getAlisT() {
		return alisT;
	}

	/**
	 * The event name passed is the literal "satisT", which must stay in step with the field name
	 * for listeners that filter by property name.
	 */
	public void setSatisT(String satisT) {
		String oldSatisT = this.satisT;
		this.satisT = satisT;
		propertyChangeListeners
				.firePropertyChange("satisT", oldSatisT, satisT);

	}

	public String getSatisT() {
		return satisT;
	}

	public void setAlisM(String alisM) {
		String oldAlisM = this.alisM;
		this.alisM = alisM;
		propertyChangeListeners.firePropertyChange("alisM", oldAlisM, alisM);

	}

	public String getAlisM() {
		return alisM;
	}

	public void setSatisM(String satisM) {
		String oldSatisM = this.satisM;
		this.satisM = satisM;
		propertyChangeListeners
				.firePropertyChange("satisM", oldSatisM, satisM);

	}

	public String getSatisM() {
		return satisM;
	}

	/**
	 * alisT1 to alisT4 are independent properties; setting one fires only its own event and leaves
	 * the others unchanged.
	 */
	public void setAlisT1(String alisT1) {
		String oldAlisT1 = this.alisT1;
		this.alisT1 = alisT1;
		propertyChangeListeners.firePropertyChange("alisT1", oldAlisT1, alisT1);

	}

	public String getAlisT1() {
		return alisT1;
	}

	public void setAlisT2(String alisT2) {
		String oldAlisT2 = this.alisT2;
		this.alisT2 = alisT2;
		propertyChangeListeners.firePropertyChange("alisT2", oldAlisT2, alisT2);

	}

	public String getAlisT2() {
		return alisT2;
	}

	public void setAlisT3(String alisT3) {
		String oldAlisT3 = this.alisT3;
		this.alisT3 = alisT3;
		propertyChangeListeners.firePropertyChange("alisT3", oldAlisT3, alisT3);

	}

	public String getAlisT3() {
		return alisT3;

	}

	public void setAlisT4(String alisT4) {
		String oldAlisT4 = this.alisT4;
		this.alisT4 = alisT4;
		propertyChangeListeners.firePropertyChange("alisT4", oldAlisT4, alisT4);

	}

	public String getAlisT4() {
		return alisT4;
	}

	public void setAlisM1(String alisM1) {
		String oldAlisM1 = this.alisM1;
		this.alisM1 = alisM1;
		propertyChangeListeners.firePropertyChange("alisM1", oldAlisM1, alisM1);

	}

	public String getAlisM1() {
		return alisM1;
	}

	public void setAlisM2(String alisM2) {
		String oldAlisM2 = this.alisM2;
		this.alisM2 = alisM2;
		propertyChangeListeners.firePropertyChange("alisM2", oldAlisM2, alisM2);

	}

	public String getAlisM2() {
		return alisM2;
	}

	public void setAlisM3(String alisM3) {
		String oldAlisM3 = this.alisM3;
		this.alisM3 = alisM3;
		propertyChangeListeners.firePropertyChange("alisM3", oldAlisM3, alisM3);

	}

	public String getAlisM3() {
		return alisM3;

	}

	public void setAlisM4(String alisM4) {
		String oldAlisM4 = this.alisM4;
		this.alisM4 = alisM4;
		propertyChangeListeners.firePropertyChange("alisM4", oldAlisM4, alisM4);

	}

	public String getAlisM4() {
		return alisM4;
	}

	public void setAlisK1(String alisK1) {
		String oldAlisK1 = this.alisK1;
		this.alisK1 = alisK1;
		propertyChangeListeners.firePropertyChange("alisK1", oldAlisK1, alisK1);

	}

	public String getAlisK1() {
		return alisK1;
	}

	public void setAlisK2(String alisK2) {
		String oldAlisK2 = this.alisK2;
		this.alisK2 = alisK2;
		propertyChangeListeners.firePropertyChange("alisK2", oldAlisK2, alisK2);

	}

	public String getAlisK2() {
		return alisK2;

	}

	public void setAlisK3(String alisK3) {
		String oldAlisK3 = this.alisK3;
		this.alisK3 = alisK3;
		propertyChangeListeners.firePropertyChange("alisK3", oldAlisK3, alisK3);

	}

	public String getAlisK3() {
		return alisK3;

	}

	public void setAlisK4(String alisK4) {
		String oldAlisK4 = this.alisK4;
		this.alisK4 = alisK4;
		propertyChangeListeners.firePropertyChange("alisK4", oldAlisK4, alisK4);

	}

	public String getAlisK4() {
		return alisK4;

	}

	/**
	 * The satis groups mirror the alis groups above, with the same store-then-fire order.
	 */
	public void setSatisT1(String satisT1) {
		String oldSatisT1 = this.satisT1;
		this.satisT1 = satisT1;
		propertyChangeListeners
				.firePropertyChange("satisT1", oldSatisT1, satisT1);

	}

	public String getSatisT1() {
		return satisT1;
	}

	public void setSatisT2(String satisT2) {
		String oldSatisT2 = this.satisT2;
		this.satisT2 = satisT2;
		propertyChangeListeners
				.firePropertyChange("satisT2", oldSatisT2, satisT2);

	}

	public String getSatisT2() {
		return satisT2;
	}

	public void setSatisT3(String satisT3) {
		String oldSatisT3 = this.satisT3;
		this.satisT3 = satisT3;
		propertyChangeListeners
				.firePropertyChange("satisT3", oldSatisT3, satisT3);

	}

	public String getSatisT3() {
		return satisT3;
	}

	public void setSatisT4(String satisT4) {
		String oldSatisT4 = this.satisT4;
		this.satisT4 = satisT4;
		propertyChangeListeners
				.firePropertyChange("satisT4", oldSatisT4, satisT4);

	}

	public String getSatisT4() {
		return satisT4;
	}

	public void setSatisM1(String satisM1) {
		String oldSatisM1 = this.satisM1;
		this.satisM1 = satisM1;
		propertyChangeListeners
				.firePropertyChange("satisM1", oldSatisM1, satisM1);

	}

	public String getSatisM1() {
		return satisM1;
	}

	public void setSatisM2(String satisM2) {
		String oldSatisM2 = this.satisM2;
		this.satisM2 = satisM2;
		propertyChangeListeners
				.firePropertyChange("satisM2", oldSatisM2, satisM2);

	}

	public String getSatisM2() {
		return satisM2;
	}

	public void setSatisM3(String satisM3) {
		String oldSatisM3 = this.satisM3;
		this.satisM3 = satisM3;
		propertyChangeListeners
				.firePropertyChange("satisM3", oldSatisM3, satisM3);

	}

	public String getSatisM3() {
		return satisM3;
	}

	public void setSatisM4(String satisM4) {
		String oldSatisM4 = this.satisM4;
		this.satisM4 = satisM4;
		propertyChangeListeners
				.firePropertyChange("satisM4", oldSatisM4, satisM4);

	}

	public String getSatisM4() {
		return satisM4;
	}

	public void setSatisK1(String satisK1) {
		String oldSatisK1 = this.satisK1;
		this.satisK1 = satisK1;
		propertyChangeListeners
				.firePropertyChange("satisK1", oldSatisK1, satisK1);

	}

	public String getSatisK1() {
		return satisK1;
	}

	public void setSatisK2(String satisK2) {
		String oldSatisK2 = this.satisK2;
		this.satisK2 = satisK2;
		propertyChangeListeners
				.firePropertyChange("satisK2", oldSatisK2, satisK2);

	}

	public String getSatisK2() {
		return satisK2;
	}

	public void setSatisK3(String satisK3) {
		String oldSatisK3 = this.satisK3;
		this.satisK3 = satisK3;
		propertyChangeListeners
				.firePropertyChange("satisK3", oldSatisK3, satisK3);

	}

	public String getSatisK3() {
		return satisK3;
	}

	public void setSatisK4(String satisK4) {
		String oldSatisK4 = this.satisK4;
		this.satisK4 = satisK4;
		propertyChangeListeners
				.firePropertyChange("satisK4", oldSatisK4, satisK4);

	}

	public String getSatisK4() {
		return satisK4;
	}

	/**
	 * Replacing borsaKodu here fires an event named "borsaKodu", unlike setting it through the
	 * constructor.
	 */
	public void setBorsaKodu(String borsaKodu) {
		String oldBorsaKodu = this.borsaKodu;
		this.borsaKodu = borsaKodu;
		propertyChangeListeners.firePropertyChange("borsaKodu", oldBorsaKodu,
				borsaKodu);

	}

	public String getBorsaKodu() {
		return borsaKodu;

	}

	/**
	 * Stored as text like every other field; nothing here parses or validates it.
	 */
	public void setHacim(String hacim) {
		String oldHacim = this.hacim;
		this.hacim = hacim;
		propertyChangeListeners.firePropertyChange("hacim", oldHacim, hacim);

	}

	public String getHacim() {
		return hacim;
	}

	public void setAlisK(String alisK) {
		String oldAlisK = this.alisK;
		this.alisK = alisK;
		propertyChangeListeners.firePropertyChange("alisK", oldAlisK, alisK);

	}

	public String getAlisK() {
		return alisK;

	}

	public void setSatisK(String satisK) {
		String oldSatisK = this.satisK;
		this.satisK = satisK;
		propertyChangeListeners.firePropertyChange("satisK", oldSatisK, satisK);

	}

	public String getSatisK() {
		return satisK;

	}

	/**
	 * saat is also plain text; no time format is checked.
	 */
	public void setSaat(String saat) {
		String oldSaat = this.saat;
		this.saat = saat;
		propertyChangeListeners.firePropertyChange("saat", oldSaat, saat);

	}

	public String getSaat() {
		return saat;

	}

	/**
	 * @param okFiyat The okFiyat to set.
	 */
	public void setOkFiyat(String okFiyat) {
		// Assigns without firing, so listeners are never told of okFiyat changes.
		this.okFiyat = okFiyat;
	}
	/**
	 * @return Returns the okFiyat.
	 */
	public String getOkFiyat() {
		return okFiyat;
	}

}

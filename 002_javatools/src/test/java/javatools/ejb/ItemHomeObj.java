/*
 * Maps Item's four fields onto ITEM's columns, keyed by id, with id tied to the sequence ITEM_SEQ.
 */
package javatools.ejb;

/** The home EjbHomeManager.getHome("Item", "ejb") loads. */
public class ItemHomeObj extends EjbHomeObj {
    public ItemHomeObj() {
        super(Item.class, Integer.class, "ejb", "ITEM");
        addField("id", "ID");
        addField("name", "NAME");
        addField("active", "ACTIVE");
        addField("qty", "QTY");
        addKey("id");
        addSequence("id", "ITEM_SEQ");
    }
}

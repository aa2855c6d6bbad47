/*
 * Test bean with an int key, a name, a boolean active flag and a quantity; each setter calls
 * setModified so the home's cache flush stores the change.
 */
package javatools.ejb;

/** The tests' bean, mapped onto ITEM by ItemHomeObj. */
public class Item extends EjbObject {
    int id;
    String name;
    boolean active;
    int qty;

    public Item(EjbHome home) {
        super(home);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; setModified(); }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; setModified(); }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; setModified(); }
    public int getQty() { return qty; }
    public void setQty(int qty) { this.qty = qty; setModified(); }
}

package com.ralnoro.aml.content;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Pick List content encapsulation object.
 */
public class ParameterContent implements Comparable {

    /** Pick list parameter name */
    private String   name;
    /** Pick list parameter value */
    private String   value;
    /** Pick list parameter order */
    private Integer  order;

    /*
     * Method definitions
     */
    public String    getName() { return name; }
    public void  setName(String aName) { name=aName; }
    
    public String    getValue() { return value; }
    public void  setValue(String aValue) { value=aValue; }

    
    /**
     * Unboxes the Integer, so it throws NullPointerException when the object came from the no-arg
     * constructor and setOrder was never called.
     */
    public int    getOrder() { return order; }
    public void  setOrder(int order) { this.order = new Integer(order); }

    public ParameterContent(String name, String value, int order) {
	this.name = name;
	this.value = value;
	this.order = new Integer(order);
    }

    /**
     * Leaves order null. Call setOrder before sorting or calling getOrder.
     */
    public ParameterContent() {
    }

    @Override
    public String toString() {
	// Returns only the value, so a list of these renders as its values. This can be null.
	return value;
    }

    /*
      java.lang.Comparable Interface
    */
    public int compareTo(Object o) {
      // Orders by the order number only, so two parameters with the same order compare as 0.
      // Throws ClassCastException for any other type and NullPointerException when either order is
      // null.
      ParameterContent pc = (ParameterContent)o;
      return order.compareTo(pc.order);
    }


}

package com.ralnoro.aml.jaas;

import java.io.Serializable;
import java.security.Principal;

/**
 * This is a basic representation of the principal representing a User.
 * Objects of this class are added by the <code>authenticate()</code> method
 * of the login modules, such as <code>CSVLoginModule</code>.
 *
 * @see java.security.Principal
 */
public class JaasPrincipal implements Principal, Serializable {

    private String principalName = null;

    /**
     * Constructs a JaasPrincipal with the passed in String
     *
     * @param name String indicating the name/login Id of the user
     */
    public JaasPrincipal(String name) {
        // Rejecting null means getName, hashCode and toString never see a null name.
        if (name != null) {
           principalName = name;
        } else {
           throw new IllegalArgumentException("Invalid Principal Name.");
        }
    }

    /**
     * Compares then specified object with this Principal
     * for equality.  Returns true if the given object is also a
     * JaasPrincipal and the two JaasPrincipal objects
     * have the same name.
     * </p>
     *
     * @param Object The object to be compared for equality with this object.
     * @return boolean returns true the object are the same
     */
    public boolean equals(Object other) {
        boolean equals = false;

        if (other != null) {
           if (this == other) {
              equals = true;
           } else if (other instanceof JaasPrincipal) {
                  JaasPrincipal otherJaasPrincipal = (JaasPrincipal)other;
                  // Names are compared exactly and case-sensitively. Any object that is a
                  // JaasPrincipal or a subclass with the same name counts as equal.
                  if (this.getName().equals(otherJaasPrincipal.getName())) {
                     equals = true;
                     }
           }
        }
        return equals;
     }

     /**
      * Returns the name of this Principal.
      *
      * @return String The name
      */
      public String getName() {
         return principalName;
      }

    /**
     * Return a hash code for this JaasPrincipal.
     *
     * @return a hash code for this JaasPrincipal.
     */
    public int hashCode() {
          // Equal names give equal hash codes, which keeps this in line with equals.
          return principalName.hashCode();
    }

    /**
      * Returns a string representation of this JaasPrincipal.
      *
      * @return a string representation of this JaasPrincipal.
      */
    public String toString(){
          return principalName;
    }
}

package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * This class is the list of MetricsContent objects, as well as the entity and
 * group start dates
 */
public class MetricsList<T> extends ArrayList<T> {
    
    /**
     * Primitive ints, so a start date that was never set reads as 0; the format of the number is
     * not fixed by this class.
     */
    private int entityStartDate;
    private int groupStartDate;
    
    public int getEntityStartDate() {
        return entityStartDate;
    }
    
    public void setEntityStartDate(int entityStartDate) {
        this.entityStartDate = entityStartDate;
    }
    
    public int getGroupStartDate() {
        return groupStartDate;
    }
    
    public void setGroupStartDate(int groupStartDate) {
        this.groupStartDate = groupStartDate;
    }
}

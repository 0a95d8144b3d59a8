package com.ralnoro.aml.content;

/**
 * This class is the one object for both entity and group metrics.
 */
public class MetricsContent {

    /**
     * Holds one metric with its entity value and the value for its profile group, side by side.
     */
    private String metric;
    private String profileGroupName;
    /**
     * Primitive doubles, so a value that was never given reads as 0.0, and a real zero looks the
     * same.
     */
    private double entityValue;
    private double groupValue;

    public MetricsContent() {
    }

    /**
     * Constructor, used to store the entity and group metrics in this object
     * 
     * @param aMetric The name of the metric
     * @param aProfileGroupName profile group name
     * @param aEntityValue value of the entity metric
     * @param aGroupValue value of the group metric
     */
    public MetricsContent(String aMetric, String aProfileGroupName, Double aEntityValue, Double aGroupValue) {
        metric = aMetric;
        profileGroupName = aProfileGroupName;
        // A null entity value is skipped, so the field keeps its default of 0.0 rather than
        // failing when unboxed.
        if (aEntityValue != null) {
            entityValue = aEntityValue;
        }
        // A null group value is likewise left at 0.0.
        if (aGroupValue != null) {
            groupValue = aGroupValue;
        }
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public double getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(double entityValue) {
        this.entityValue = entityValue;
    }

    public double getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(double groupValue) {
        this.groupValue = groupValue;
    }

    public String getProfileGroupName() {
        return profileGroupName;
    }

    public void setProfileGroupName(String profileGroupName) {
        this.profileGroupName = profileGroupName;
    }
}

package com.ralnoro.aml.content;

/**
 * Holds one rule row with its list, column, route and priority values; fields keep their
 * underscore names.
 */
public class AssessmentRuleContent {
    
    
    /**
     * Rule ID associated with AssessmentList
     */
    private long rule_id;
    
    /**
     * List ID associated with AssessmentList
     */
    private long list_id;
    
    /**
     * Column name
     */
    private String column_name;
    
    /**
     * The route type code is a plain number here; no range is enforced.
     */
    private long route_type_code;
    
    private long route_id;
    
    /**
     * Priority is kept as a long and is not ordered or validated by this class.
     */
    private long priority;
    
    /**
     * Stored as an int flag; this class gives no meaning to its values and does no checking.
     */
    private int delete;
    
    /**
     * constructor
     */
    public AssessmentRuleContent() {
        
    }

    /**
     * @return the column_name
     */
    public String getColumn_name() {
        return column_name;
    }

    /**
     * @param column_name the column_name to set
     */
    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    /**
     * @return the list_id
     */
    public long getList_id() {
        return list_id;
    }

    /**
     * @param list_id the list_id to set
     */
    public void setList_id(long list_id) {
        this.list_id = list_id;
    }
    /**
     * @return the priority
     */
    public long getPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(long priority) {
        this.priority = priority;
    }

    public long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public long getRule_id() {
        return rule_id;
    }

    public void setRule_id(long rule_id) {
        this.rule_id = rule_id;
    }

    /**
     * @return the delete
     */
    public int getDelete() {
        return delete;
    }

    /**
     * @param delete the delete to set
     */
    public void setDelete(int delete) {
        this.delete = delete;
    }

    public long getRoute_type_code() {
        return route_type_code;
    }

    public void setRoute_type_code(long route_type_code) {
        this.route_type_code = route_type_code;
    }
    
    
}

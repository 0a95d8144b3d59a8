package com.ralnoro.aml.content;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Funds Tracker Edge content encapsulation object.
 */
public class FundsTrackerEdgeContent {

    /** Network identifier */
    private String   networkKey                     =  null;
    /** Edge identifier */
    private String   edgeKey                       =  null;
    /** Edge code */
    private String   edgeTypeCode                  =  null;        
    /** Edge  remitter account number */
    private String  remitterAcctNum                =  null;    
    /** Edge beneficiary account number */
    private String  beneficiaryAcctNum              =  null;      
    /** The first date of transfer */
    private java.util.Date  edgeBeginDate                =  null;    
    /** Edge transaction count */
    private String  edgeTransCount                 =  null;    
    /** Total amount of edge transaction(s) amount */
    private double edgeAmt                        =  0.0;  
    /** Currency code of the edge amount */
    private String currencyCode;  

    /*
     * Method definitions
     */
    public String    getBeneficiaryAcctNum() { return beneficiaryAcctNum; }
    /**
     * Plain holder for one funds-tracker edge. No field is validated.
     */
    public void  setBeneficiaryAcctNum(String aBeneficiaryAcctNum) { beneficiaryAcctNum=aBeneficiaryAcctNum; }
    
    /**
     * The total amount is a double, so large or fractional sums may carry rounding error.
     */
    public double  getEdgeAmt() { return edgeAmt; }
    public void setEdgeAmt(double edgeAmt) { this.edgeAmt = edgeAmt; }    
    
    public java.util.Date  getEdgeBeginDate() { return edgeBeginDate; }
    public void setEdgeBeginDate(java.util.Date edgeBeginDate) { this.edgeBeginDate = edgeBeginDate; }    
        
    public String  getEdgeKey() { return edgeKey; }
    public void setEdgeKey(String aEdgeKey) { edgeKey = aEdgeKey; }    
    
    /**
     * The transaction count is kept as a string, not a number, so callers must parse it
     * themselves.
     */
    public String  getEdgeTransCount() { return edgeTransCount; }
    public void setEdgeTransCount(String aEdgeTransCount) { edgeTransCount = aEdgeTransCount; }    

    public String  getEdgeTypeCode() { return edgeTypeCode; }
    public void setEdgeTypeCode(String aEdgeTypeCode) { edgeTypeCode = aEdgeTypeCode; } 
    
    public String    getNetworkKey() { return networkKey; }
    public void  setNetworkKey(String aNetworkKey) { networkKey=aNetworkKey; }
    
    public String  getRemitterAcctNum() { return remitterAcctNum; }
    public void setRemitterAcctNum(String aRemitterAcctNum) { remitterAcctNum = aRemitterAcctNum; }

	/**
	 * @param baseCurrencyCode the currency code
	 */
	public void setCurrencyCode(String baseCurrencyCode) {
		// The currency code applies to edgeAmt and has no default, so it stays null until set.
		this.currencyCode = baseCurrencyCode;
	}

	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}
}

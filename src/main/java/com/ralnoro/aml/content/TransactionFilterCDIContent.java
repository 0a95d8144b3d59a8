package com.ralnoro.aml.content;

/**
 * One credit/debit indicator choice of the transaction filter: its code and description.
 */
public class TransactionFilterCDIContent {

	/**
	 * Both fields read null until set. The class sets no default code or description.
	 */
	private String cdiCode;
	private String cdiDesc;

	public String getCdiCode() {
		return cdiCode;
	}

	public void setCdiCode(String cdiCode) {
		this.cdiCode = cdiCode;
	}

	public String getCdiDesc() {
		return cdiDesc;
	}

	public void setCdiDesc(String cdiDesc) {
		this.cdiDesc = cdiDesc;
	}

}

package com.ralnoro.aml.services.domain;

/**
 * One code mapping of a form: within the named format of the form, the code given as input is
 * written out as the output code.
 */
public class Form {
	/**
	 * Boxed Long, so a mapping without a key has null here rather than 0.
	 */
	private Long formKey;

	private String formatName;

	/**
	 * Values are held as given; this class does no lookup or conversion between inputCode and
	 * outputCode.
	 */
	private String inputCode;

	private String outputCode;

	public Long getFormKey() {
		return formKey;
	}

	public void setFormKey(Long formKey) {
		this.formKey = formKey;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	public String getInputCode() {
		return inputCode;
	}

	public void setInputCode(String inputCode) {
		this.inputCode = inputCode;
	}

	public String getOutputCode() {
		return outputCode;
	}

	public void setOutputCode(String outputCode) {
		this.outputCode = outputCode;
	}
}

/*
 * Empty Struts form bean with no properties, so request parameters populate nothing.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class CheckOutAlertsForm extends ActionForm
{

}

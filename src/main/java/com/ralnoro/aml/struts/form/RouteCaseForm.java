package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Extends org.apache.struts.action.ActionForm.
 */
public class RouteCaseForm extends ActionForm
{

}

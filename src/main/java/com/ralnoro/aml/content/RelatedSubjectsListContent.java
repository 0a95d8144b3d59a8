package com.ralnoro.aml.content;

/**
 * One subject related to a customer. The customer only carries a list of these; no file reads or
 * fills their fields.
 */
public class RelatedSubjectsListContent
{
}

/*
 * Builds human-readable title strings for a transaction list. One method summarises the active
 * sort columns with their directions. The other summarises each filter value set in a
 * TransactionFilterContent. Both turn column names into localized labels through
 * TransactionListUtil.getColumnLabel, using the request's locale, and join the pieces with ", ".
 * The filter method takes its column names from TransactionListUtil.getTransactionColumns, so the
 * index each filter field uses into that array must match the column order it returns.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.TransactionFilterContent;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
* Utility methods related to the transaction filter parameters.
*/

public class TransactionTitleUtil 
{


	/**
	* Constructs a comma delmitied string label based on the
	* sort columns and the sort order. Each value in the string
	* represents a transaction column and sort order pair.
	*
	* @param sortmap map of columns and sort orders
	*
	* @param request an HttpServletRequest object
	*
	* @return a string containing the list of sort parameters 
	*         in sort order.
 	*/
	public static String getSortTitleParameters(Map sortmap, HttpServletRequest request)
	{

		StringBuffer sb = new StringBuffer();

		Set sortColumns = sortmap.keySet();
		// Output order is the key set's iteration order, so a map that keeps insertion order
		// yields the columns in the order they were added. An empty map returns an empty string.
		Iterator iter = sortColumns.iterator();
		String columnName = null;
		String columnLabel = null;
		String sortDir = null;

		int columnCtr = 0;

		while ( iter.hasNext() )
		{

			// Keys and values are cast to String, so any other type throws ClassCastException.
			columnName = (String)iter.next();

			sortDir = (String)sortmap.get(columnName);


			columnLabel = TransactionListUtil.getColumnLabel(columnName, 
				request.getLocale());

			// The separator goes before every entry except the first, so there is no trailing
			// comma; e.g. columns labelled L1 and L2 with values desc and asc produce "L1 desc, L2
			// asc".
			if ( columnCtr > 0 ) sb.append(", ");

			sb.append(columnLabel);

			// The direction is joined by string concatenation, so a null value in the map shows as
			// "null".
			sb.append(" " + sortDir);

			columnCtr++;

		}


		return sb.toString();

	}

	/**
	* Constructs a comma delmitied string labeled based on the
	* transaction filter parameters.  Each value in the string
	* represents a transaction column and value pair.
	*
	* @param type the type of transaction reference object
	*
	* @param fc a transaction filter context object
	*
	* @param req an HttpServletRequest object
	*
	* @return a string containing the list of filter parameters.
 	*/
	public static String getFilterTitleParameters(String type, 
		TransactionFilterContent fc, HttpServletRequest req)
	{

		Locale locale = req.getLocale();
		
		StringBuffer sb = new StringBuffer();
		
		String columnLabel = null;
		// Tracks whether anything has been appended yet; each block below checks it before adding
		// ", " and sets it afterwards, which keeps separators only between entries.
		boolean filter = false;

		String[] cols = null;
		
		// Each filter field below reads the label at a fixed position in this array, so its length
		// must cover the highest index used; with status set and a non-customer type that is index
		// 21, needing at least 22 columns.
		cols = TransactionListUtil.getTransactionColumns(type);	

		// Dates are shown in the locale's short style, so the text differs per request locale.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());

		int typeFactor = 0;

		// For the customer type every index from the transaction number onward is shifted down by
		// two; e.g. the transaction number reads cols[0] instead of cols[2], and status reads
		// cols[19] instead of cols[21]. type must not be null, since equals is called on it.
		if ( type.equals("customer") ) typeFactor = 2;

		String partyName = fc.getPartyName();
		// Each text field counts as set only when it is non-null and non-empty; a set field adds
		// "label ? value" or "label = value", depending on the field.
		if ( partyName != null && !partyName.equals("") ) 
		{

			sb.append(TransactionListUtil.getColumnLabel(cols[0], locale) + 
				" ? " + partyName);
			filter = true;
		}

		String partyNumber = fc.getPartyNumber();
		
		if ( partyNumber != null && !partyNumber.equals("") ) 
		{

			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[1], locale) + 
				" ? " + partyNumber);
			filter = true;
		}

		String transactionNumber = fc.getTransactionNumber();
		
		if ( transactionNumber != null && !transactionNumber.equals("") ) 
		{

			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[2-typeFactor], locale) + 
				" ? " + transactionNumber);
			filter = true;
		}

		String accountNumber = fc.getAccountNumber();
		
		if ( accountNumber != null && !accountNumber.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[3-typeFactor], locale) + 
				" ? " + accountNumber);
			filter = true;
		}
		
		String role = fc.getRole();
		
		if ( role != null && !role.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[4-typeFactor], locale) + 
				" = " + role);
			filter = true;
		}
		

		Date startDate = fc.getStartDate();
		Date endDate = fc.getEndDate();

		// The date filter has three shapes. Both ends give two clauses on the same label, e.g. "L
		// >= start, L <= end". Only one end gives a single clause. Neither end adds nothing and
		// leaves filter unchanged.
		if ( startDate != null && endDate != null )
		{	
			if ( filter ) sb.append(", ");
		
			sb.append(TransactionListUtil.getColumnLabel(cols[5-typeFactor], locale) + 
				" >= " +
				df.format(startDate) + ", " + 
				TransactionListUtil.getColumnLabel(cols[5-typeFactor], locale) + " <= " +
				df.format(endDate));
		
			filter = true;
		
		} else if ( startDate != null ) {	

			if ( filter ) sb.append(", ");

			sb.append(TransactionListUtil.getColumnLabel(cols[5-typeFactor], locale) + " >= " +
				df.format(startDate));

			filter = true;

		} else if ( endDate != null ) {	
			
			if ( filter ) sb.append(", ");

			sb.append(TransactionListUtil.getColumnLabel(cols[5-typeFactor], locale) + " <= " +
				df.format(endDate));

			filter = true;

		}

		String amountFrom = fc.getAmountFrom();
		String amountTo = fc.getAmountTo();
	
		// Amounts follow the same three cases as the dates but are kept as entered text, with no
		// number formatting; an empty string counts as absent.
		if ( amountFrom != null && !amountFrom.equals("") &&
			amountTo != null && !amountTo.equals("" ))
		{
			if ( filter ) sb.append(", ");

			sb.append(TransactionListUtil.getColumnLabel(cols[6-typeFactor], locale) + " >= " +
				amountFrom + ", " + 
				TransactionListUtil.getColumnLabel(cols[6-typeFactor], locale) + " <= " +
				amountTo);		

			filter = true;

		} else if ( amountFrom != null && !amountFrom.equals("") &&
			( amountTo == null || amountTo.equals(""))) {

			if ( filter ) sb.append(", ");

			sb.append(TransactionListUtil.getColumnLabel(cols[6-typeFactor], locale) + " >= " +
				amountFrom);
		
			filter = true;
		} else if ( amountTo!= null && !amountTo.equals("")) {	

			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[6-typeFactor], locale) + " <= " +
				amountTo);

			filter = true;
		}
			
		
		String currency = fc.getCurrency();
		
		if ( currency != null && !currency.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[7-typeFactor], locale) + " = " +
				currency);
			filter = true;
		}
		
		String[] cdi = fc.getCdi();
		
		// When non-null, cdi must have at least one element, because cdi[0] is read directly, and
		// no element may be null. The label is written only when the first element is non-empty;
		// non-empty values follow, and the ", " between them depends on the index i rather than on
		// what was written.
		if ( cdi != null ) 
		{	

			if ( !cdi[0].equals("") )
			{
				if ( filter ) sb.append(", ");
				sb.append(TransactionListUtil.getColumnLabel(cols[8-typeFactor], locale) + " = ");
				filter = true;
			}

			for ( int i = 0; i < cdi.length; i++ )
			{
				if ( !cdi[i].equals("") )
				{
					if ( i > 0 ) sb.append(", ");
					sb.append(cdi[i]);
				}
			}

		}
		
		String primaryMedium = fc.getPrimaryMedium();
		
		if ( primaryMedium != null && !primaryMedium.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[9-typeFactor], locale) + " ? " +
				primaryMedium);
			filter = true;
		}
		
		String secondaryMedium = fc.getSecondaryMedium();
		
		if ( secondaryMedium != null && !secondaryMedium.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[10-typeFactor], locale) + " ? " +
				secondaryMedium);
			filter = true;
		}
		
		String mechanism = fc.getMechanism();
		
		if ( mechanism != null && !mechanism.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");

			sb.append(TransactionListUtil.getColumnLabel(cols[11-typeFactor], locale) + " ? " +
				mechanism);
			filter = true;
		}
		
		String country = fc.getCountry();
		
		if ( country != null && !country.equals("") ) 
		{	
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[12-typeFactor], locale) + " = " +
				country);
			filter = true;
		}
		
		String secondaryAccountNumber = fc.getSecondaryAccountNumber();
		
		if ( secondaryAccountNumber != null && !secondaryAccountNumber.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[13-typeFactor], locale) + " ? " +
				secondaryAccountNumber);
			filter = true;
		}
		
		String related = fc.getRelated();
		
		if ( related != null && !related.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[14-typeFactor], locale) + " = " +
				related);
			filter = true;
		}
		
		String thirdParty = fc.getThirdParty();
		
		if ( thirdParty != null && !thirdParty.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[15-typeFactor], locale) + 
				" = " + thirdParty);
			filter = true;
		}
		
		String remitter = fc.getRemitter();
		
		if ( remitter != null && !remitter.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[16-typeFactor], locale) + " ? " +
				remitter);
			filter = true;
		}
		
		String beneficiary = fc.getBeneficiary();
		
		if ( beneficiary != null && !beneficiary.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[17-typeFactor], locale) + " ? " +
				beneficiary);
			filter = true;
		}
		
		String branch = fc.getBranch();
		
		if ( branch != null && !branch.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[18-typeFactor], locale)
				 + " ? " + branch);
			filter = true;
		}
		
		String associate = fc.getAssociate();
		
		if ( associate != null && !associate.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[19-typeFactor], locale) + " ? " +
				associate);
			filter = true;
		}
		
		String description = fc.getDescription();
		
		if ( description != null && !description.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[20-typeFactor], locale) + " ? " +
				description);
			filter = true;
		}

		String status = fc.getStatus();
		
		if ( status != null && !status.equals("") ) 
		{	
			
			if ( filter ) sb.append(", ");
			sb.append(TransactionListUtil.getColumnLabel(cols[21-typeFactor], locale) + " ? " +
				status);
			filter = true;
		}

		
		// When no field is set the result is an empty string.
		return sb.toString();
	}

		

}

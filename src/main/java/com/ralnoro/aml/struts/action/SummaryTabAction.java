/*
 * Serves the summary tab: one request lists tables and axis variables for a custom chart, draws a
 * chart the user built from a metadata table, or draws one of the fixed alert and case summaries
 * as a bar, line, pie or scatter graph. execute reads submenu, itemType, byVar and graphType, gets
 * a SimpleTable from the summary service and passes it, with localized titles and labels, to a do
 * or getDynamic builder. Each builder wraps the table, applies a shared white style and sans-serif
 * fonts, and binds the chart to the request and response. Results reach the view only through
 * request or session attributes and a success or changeGraph forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.SummaryTabMetadataContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.SummaryTabService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.FillStyle;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.LineStyle;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.graphics.components.piechart.OtherThreshold;
import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.graphics.util.FontManager;
import com.ralnoro.measures.BaseLength;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.tbeans.graphics.html.BarChart;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;
import com.ralnoro.servlet.tbeans.graphics.html.PieChart;
import com.ralnoro.servlet.tbeans.graphics.html.ScatterPlot;
import com.ralnoro.swing.models.TableModelAdapter;
import com.ralnoro.util.SimpleTemplate;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Extends the Struts Action and declares no fields, so everything a request needs lives in locals,
 * request attributes or the session. That matters because one action instance may serve many
 * requests at once; adding per-request state as a field here would leak between users.
 */
public class SummaryTabAction extends Action{

	/**
	 * Dispatches on submenu. CUS runs the three-step custom chart flow. AAG and CAG build aging
	 * charts through the doAging builders. ALT and CAS build count charts through doBarChart,
	 * doLineChart, doPieChart, doScatterPlot and doStackedBarChart. Any other submenu without an
	 * itemType publishes only the common attributes and forwards to success. The chart that is
	 * built goes into barChart, lineChart, pieChart or scatterPlot, chosen by graphType, and
	 * graphType itself is published beside it.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException, IOException {

		// Services are fetched from the static ServiceLocator on every request, so nothing
		// service-related is held on the shared action instance.
		SummaryTabService stSvc = ServiceLocator.getSummaryTabService();
		
		// The formatting service is used only to load the case type list further down.
		ApplicationFormattingService afs = ServiceLocator.getApplicationFormattingService();
		// Called before any table is fetched, with the same request locale that the
		// ApplicationResources bundle below is loaded with, so service output and the label
		// strings read here follow one locale.
		stSvc.setResourceBundle(request.getLocale());
		
		//setup a resourcebundle for various messages
    	ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		
		// The default forward is success; a changeGraph parameter equal to true in any letter case
		// selects changeGraph instead. On the CUS path this value is overwritten in both
		// directions, so there the parameter only decides the forward when both axes are given but
		// tableName is absent.
		String target = null;
		if(request.getParameter("changeGraph") != null && request.getParameter("changeGraph").equalsIgnoreCase("true")){
			target = "changeGraph";
		}
		else{
			target = "success";
		}
		
		// Read once per request; only the HRA branches use it, both as the query argument and as a
		// suffix on the first title.
		ConfigurationService configService = ServiceLocator.getConfigurationService();
		String threshold = configService.getProperty("sasaml.highrisk.threshold");

		// These configuration values are copied to request attributes as plain strings for the
		// view; none of them except the customer graphs flag is tested in this action.
		String cases = configService.getProperty("sasaml.cases");
		request.setAttribute("cases", cases);
		String sitegraphs = configService.getProperty("sasaml.sitegraphs");
		request.setAttribute("sitegraphs", sitegraphs);
		String highrisk = configService.getProperty("sasaml.summary.highriskcustomer");
		request.setAttribute("highrisk", highrisk);
		// The same property key is read again inside each customer branch below and compared with
		// enable ignoring case, so the published attribute and the branch choice always come from
		// one property.
		String custAlertGraphs = configService.getProperty("sasaml.summary.customer.graphs");
		request.setAttribute("custAlertGraphs", custAlertGraphs);
		String custCaseGraphs = configService.getProperty("sasaml.summary.customer.case.graphs");
		request.setAttribute("custCaseGraphs", custCaseGraphs);

		// submenu is echoed to the view before branching. It has to be present on every request,
		// because it is compared with equalsIgnoreCase below without a null check.
		String submenu = request.getParameter("submenu");
		request.setAttribute("submenu", submenu);
		// getSession creates a session when none exists; in this action it only stores the table
		// list built on the first custom step.
		HttpSession session = request.getSession();
		
		// The case type list is loaded and published on every request, whatever branch follows.
		ArrayList<ParameterContent> caseTypes = afs.getTypeValues("CASE TYPE");
		request.setAttribute("caseTypes", caseTypes);
		
	    // table starts as an empty SimpleTable and is replaced by the service result in whichever
	    // branch matches; the titles, category, response and both auxiliary names stay null until
	    // a branch sets them.
	    SimpleTable table = new SimpleTable();
	    String title1 = null;
	    String title2 = null;
	    String categoryVar = null;
	    String responseVar = null;
	    String auxVar1 = null;
	    String auxVar2 = null;
	    // getString throws MissingResourceException when a key cannot be resolved for the locale,
	    // so every key read here must exist even if its branch is not taken. These label strings
	    // are the names the builders hand to ClassificationVariable, AnalysisVariable,
	    // PlotVariable and Variable, and to the drill-down attributes.
	    String countLabel = bundle.getString("summary.graph.field.label.count.txt");
	    String numberLabel = bundle.getString("summary.graph.field.label.number.txt");
	    String loginidLabel = bundle.getString("summary.graph.field.label.loginid.txt");
	    String descriptionLabel = bundle.getString("summary.graph.field.label.description.txt"); 
	    String daysLabel = bundle.getString("summary.graph.field.label.days.txt");
	    String suspectLabel = bundle.getString("summary.graph.field.label.primarysuspect.txt");
	    String userLabel = bundle.getString("summary.graph.field.label.user.txt");
	    String scenarioLabel = bundle.getString("summary.graph.field.label.scenario.txt");
	    String caseTypeLabel = bundle.getString("summary.graph.field.label.casetype.txt");
	    String customerLabel = bundle.getString("summary.graph.field.label.customer.txt");

	    // The charting path runs for the custom submenu or whenever an itemType parameter is sent.
	    // Example: submenu=ALT with no itemType skips everything below and forwards to success
	    // with only the common attributes set.
	    if (submenu.equalsIgnoreCase("CUS") || request.getParameter("itemType") != null) {
		    String itemType = request.getParameter("itemType");
		    String byVar = request.getParameter("byVar");
		    // graphType is compared ignoring case with Bar, Line, Pie and Scatter; any other value
		    // builds nothing and leaves all four chart locals null. Outside CUS it must be
		    // present, since it is compared without a default.
		    String graphType = request.getParameter("graphType");
		    //initialize all possible chart types -- will be replaced as needed
			BarChart barChart = null;
			LineChart lineChart = null;
			PieChart pieChart = null;
			ScatterPlot scatterPlot = null;
			    
			// The custom flow spans successive requests: with no tableName the tables are listed;
			// with a tableName but not both axes the axis variables of that table are listed; with
			// a tableName and both axes the chart is drawn.
			if (submenu.equalsIgnoreCase("CUS")){
    			String tableName = request.getParameter("tableName");
    			String xAxisVar = request.getParameter("xAxisVar");
    			String yAxisVar = request.getParameter("yAxisVar");
    			String sgAxisVar = request.getParameter("sgAxisVar");
    			// A custom request without graphType defaults to Bar, so drawing and the final
    			// publishing step both see a known type.
    			if(graphType == null){
    				graphType = "Bar";
    			}
    			// Both axes must be non-null and non-empty to draw; an empty parameter counts the
    			// same as an absent one and falls to the listing branch.
    			if( ((yAxisVar != null && yAxisVar.length() != 0) && 
    				 (xAxisVar != null && xAxisVar.length() != 0)) ){
    				// With both axes chosen but no tableName nothing is built here and target
    				// keeps the value set from the changeGraph parameter.
    				if(tableName != null){
    			    	// User wants to change the graph
    			    	target = "changeGraph";
    			    	
    			        // The SQL comes from the stored metadata for the table; the request
    			        // supplies only the table name and the column names handed to
    			        // getGraphTableData.
    			        String graphSQL = stSvc.getSQLFromMetadata(tableName);
    			        // An empty subgroup becomes null because getDynamicBarChart and
    			        // getDynamicLineChart test for null before adding a subgroup variable, and
    			        // the bar builder also shows its legend only then. Example: sgAxisVar=""
    			        // becomes null, so a bar chart is drawn without subgroup and without
    			        // legend.
    			        if(sgAxisVar != null && sgAxisVar.length() == 0){
    			        	sgAxisVar = null;
    			        }
    			        // The service takes y, x, subgroup in that order, while every getDynamic
    			        // builder takes the x column as category first and the y column as
    			        // response second.
    			        SimpleTable table2 = stSvc.getGraphTableData(graphSQL, yAxisVar, xAxisVar, sgAxisVar);
    			        String graphTitle = stSvc.getGraphTitle(tableName);
    					
    			        // Each graph type is published under its own attribute name, the same
    			        // names the shared publishing step after the branches uses.
    			        if(graphType.equalsIgnoreCase("Bar")){
    			        	barChart =  getDynamicBarChart(table2, xAxisVar, yAxisVar, sgAxisVar, graphTitle, request, response);
    			        	request.setAttribute("barChart", barChart);
    			        }
    			        else if(graphType.equalsIgnoreCase("Line")){
    			        	lineChart =  getDynamicLineChart(table2, xAxisVar, yAxisVar, sgAxisVar, graphTitle, request, response);
    			        	request.setAttribute("lineChart", lineChart);
    			        }
    			        else if(graphType.equalsIgnoreCase("Pie")){
    			        	// getDynamicPieChart takes no subgroup, so a chosen sgAxisVar is
    			        	// dropped for pie and scatter requests even though the table was
    			        	// fetched with it.
    			        	pieChart =  getDynamicPieChart(table2, xAxisVar, yAxisVar, graphTitle, request, response);
    			        	request.setAttribute("pieChart", pieChart);
    			        }
    			        else if(graphType.equalsIgnoreCase("Scatter")){
    			        	// getDynamicScatterPlot plots the x column on X and the y column on Y
    			        	// with no grouping or data tip.
    			        	scatterPlot =  getDynamicScatterPlot(table2, xAxisVar, yAxisVar, graphTitle, request, response);
    			        	request.setAttribute("scatterPlot", scatterPlot);
    			        }
			        	// The publishing step after the branches sets graphType and the chart
			        	// again from the same local, so these values are simply written twice.
			        	request.setAttribute("graphType",graphType);
    			        request.setAttribute("submenu", submenu);
    				}
    			}
    			else{
    				// While listing, the forward is always success, whatever the changeGraph
    				// parameter said.
    				target = "success";
    				// No tableName yet, so this is the first custom step: the table drop-down.
    				if(tableName == null){
    	                //Build the table select drop-down list
     					ArrayList<SummaryTabMetadataContent> tables = stSvc.getGraphTableList();
    					// resultCount is the number of tables as a string. The list itself goes
    					// into the session rather than the request, so it remains there for the
    					// later requests of the custom flow until this step runs again.
    					request.setAttribute("resultCount", String.valueOf(tables.size()));
    					session.setAttribute("tables", tables);
    					request.setAttribute("submenu", submenu);
    				}
    				else{
    	                //Build the Variable selection drop-down list
    	                ArrayList<SummaryTabMetadataContent> columns = stSvc.getGraphAxisVariables(tableName);
    	
    	                //Build the y axis list
    	                ArrayList<SummaryTabMetadataContent> yAxisList = splitAxisVars(columns, "y");
    	                //Build the x axis list
    	                ArrayList<SummaryTabMetadataContent> xAxisList = splitAxisVars(columns, "x");
    	                //Build the subgroup list
    	                ArrayList<SummaryTabMetadataContent> sgAxisList = splitAxisVars(columns, "sg");
    	                // The three lists come from splitAxisVars, which keeps the entries whose
    	                // axis var starts with y, x or sg; the full columns list and the chosen
    	                // table name are published alongside them.
    	                request.setAttribute("columns", columns);
    	                request.setAttribute("tableSelected", tableName);
    	                request.setAttribute("yAxisList", yAxisList);
    	                request.setAttribute("xAxisList", xAxisList);
    	                request.setAttribute("sgAxisList", sgAxisList);
    	                request.setAttribute("submenu", submenu);
    	            }
    			}
    		}
			else if (submenu.equalsIgnoreCase("AAG")) {

				//Sub menu was clicked - figure out which one
				if (itemType.equalsIgnoreCase("AAA")) {
				    // Active alert aging: category is the user label, response the count label,
				    // and the two auxiliaries are the days and login id labels, which the doAging
				    // builders use as column and subgroup variables and as the two drill-down
				    // attributes.
				    table = stSvc.getAgingUserAlerts();
				    title1 = bundle.getString("summary.aging.active.alerts.txt");
					title2 = bundle.getString("summary.byuser.title.txt");
					categoryVar = userLabel;
					responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        // Each itemType block repeats this four-way graphType dispatch; only the
			        // service call and the first title differ between blocks.
			        if(graphType.equalsIgnoreCase("Bar")){
			        	// byVar is passed along even though AAG never tests it, so whatever value
			        	// the request carried ends up in the drill-down action.
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
				else if (itemType.equalsIgnoreCase("C30")) {
				    // Alerts closed in the last thirty days, with the same user, count, days and
				    // login id layout as the active aging view.
				    table = stSvc.getAlertsClosedLastThirtyDays(); 
				    title1 = bundle.getString("summary.aging.alertsclosedlastthirty.txt");
				    title2 = bundle.getString("summary.byuser.title.txt"); 
				    categoryVar = userLabel; 
				    responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        if(graphType.equalsIgnoreCase("Bar")){
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
				else {
				    // Reached for any AAG itemType other than AAA and C30, so an unknown code
				    // still fetches and draws alert age at closing.
				    table = stSvc.getAlertAgeAtClosing();
				    title1 = bundle.getString("summary.aging.alertageatclosing.txt");
				    title2 = bundle.getString("summary.byuser.title.txt");
					categoryVar = userLabel;
					responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        if(graphType.equalsIgnoreCase("Bar")){
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
			}
			else if (submenu.equalsIgnoreCase("ALT")) {

				//Sub menu was clicked - figure out which one
				if (itemType.equalsIgnoreCase("ACT")) {

					//  Which option was checked - User or Scenario?
				    if (byVar.equalsIgnoreCase("User")) {
				        // This by-user active-alert query is the only service call here that
				        // receives graphType; the others take no argument or, for HRA, the
				        // threshold.
				        table = stSvc.getActiveAlertsByUser(graphType);
				        title1 = bundle.getString("summary.alerts.active.title.txt");
					    title2 = bundle.getString("summary.byuser.title.txt");
						categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						// By-user and by-scenario views have no second auxiliary. doPieChart skips
						// its column variable when auxVar2 is null, while doLineChart and
						// doScatterPlot pass the null name straight to their column variable.
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	// doBarChart takes only auxVar1 and uses it as the subgroup; with
				        	// byVar User the login id is also the drill-down attribute.
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				    else if (byVar.equalsIgnoreCase("Scenario")) {
						// By scenario: the scenario label is the category and the description
						// label the auxiliary. Because byVar is Scenario, every count builder
						// makes the clicked scenario value the drill-down attribute instead of the
						// description.
						table = stSvc.getActiveAlertsByScenario();
						title1 = bundle.getString("summary.alerts.active.title.txt");
					    title2 = bundle.getString("summary.byscenario.title.txt");
						categoryVar = scenarioLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
						// Customer views set both auxiliaries: the number label as auxVar1 (bar
						// subgroup, data tip and drill-down attribute) and the primary suspect
						// label as auxVar2 (column variable for line, pie and scatter).
						table = stSvc.getActiveAlertsByCustomer();
						title1 = bundle.getString("summary.alerts.active.title.txt");
					    title2 = bundle.getString("summary.bycustomer.title.txt");
					    categoryVar = customerLabel;
					    responseVar = countLabel;
					    auxVar1 = numberLabel;
					    auxVar2 = suspectLabel;
				        // Customer alert bars go through doBarChart; only the customer case views
				        // below switch to doStackedBarChart.
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				}
				else if (itemType.equalsIgnoreCase("CLS")) {

					//  Which option was checked - User or Scenario?
				    if (byVar.equalsIgnoreCase("User")) {
				        // Closed alerts reuse the active-alert layout exactly: only the service
				        // call and the first title differ.
				        table = stSvc.getClosedAlertsByUser();
				        title1 = bundle.getString("summary.alerts.closed.title.txt");
				        title2 = bundle.getString("summary.byuser.title.txt");
				        categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    
				    }
				    else if (byVar.equalsIgnoreCase("Scenario")) {
						// By-scenario closed alerts; the scenario value becomes the drill-down
						// attribute as in the active view.
						table = stSvc.getClosedAlertsByScenario();
						title1 = bundle.getString("summary.alerts.closed.title.txt");
						title2 = bundle.getString("summary.byscenario.title.txt");
						categoryVar = scenarioLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// The customer variant of closed alerts calls getClosedAlertsByParty but
				    	// keeps the customer, number and suspect labels of the active customer
				    	// view.
				    	table = stSvc.getClosedAlertsByParty();
						title1 = bundle.getString("summary.alerts.closed.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt"); 
						categoryVar = customerLabel; 
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				}
				else if (itemType.equalsIgnoreCase("SUP")) {

					//  Which option was checked - User or Scenario?
				    if (byVar.equalsIgnoreCase("User")) {
				        // Suppressed alerts follow the same three byVar variants and label choices
				        // as active and closed alerts.
				        table = stSvc.getSuppressedAlertsByUser();
				        title1 = bundle.getString("summary.alerts.suppressed.title.txt");
				        title2 = bundle.getString("summary.byuser.title.txt");
				        categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if (byVar.equalsIgnoreCase("Scenario")) {
						// By-scenario suppressed alerts, description label as the auxiliary.
						table = stSvc.getSuppressedAlertsByScenario();
						title1 = bundle.getString("summary.alerts.suppressed.title.txt");
						title2 = bundle.getString("summary.byscenario.title.txt"); 
						categoryVar = scenarioLabel; 
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// The customer variant calls getSuppressedAlertsByParty with the customer
				    	// labels.
				    	table = stSvc.getSuppressedAlertsByParty();
						title1 = bundle.getString("summary.alerts.suppressed.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt"); 
						categoryVar = customerLabel; 
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}

				else if (itemType.equalsIgnoreCase("HRA")) {

					//  Which option was checked - User or Scenario?
				    if (byVar.equalsIgnoreCase("User")) {
				        // The configured threshold is both the query argument and part of the
				        // first title. Example: with threshold "75" the title is the bundle text,
				        // a space, then 75. The same pattern repeats in the scenario and customer
				        // variants below.
				        table = stSvc.getHighRiskScoreAlertsByUser(threshold);
				        title1 = bundle.getString("summary.alerts.riskscore.title.txt") + " " + threshold;
					    title2 = bundle.getString("summary.byuser.title.txt");
					    categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if (byVar.equalsIgnoreCase("Scenario")) {
						// By-scenario high-risk alerts with the same threshold suffix on the
						// title.
						table = stSvc.getHighRiskScoreAlertsByScenario(threshold);
						title1 = bundle.getString("summary.alerts.riskscore.title.txt") + " " + threshold;
					    title2 = bundle.getString("summary.byscenario.title.txt");
						categoryVar = scenarioLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// By-customer high-risk alerts; the threshold again filters the query and
				    	// labels the title.
				    	table = stSvc.getHighRiskScoreAlertsByCustomer(threshold);
						title1 = bundle.getString("summary.alerts.riskscore.title.txt") + " " + threshold;
						title2 = bundle.getString("summary.bycustomer.title.txt");
						categoryVar = customerLabel;
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}
				else if (itemType.equalsIgnoreCase("HRC")) {

					//  Which option was checked - User or Scenario?
				    if (byVar.equalsIgnoreCase("User")) {
				        // The risk classification views take no threshold; which alerts count is
				        // decided entirely by the service query.
				        table = stSvc.getHighRiskClassificationAlertsByUser();
				        title1 = bundle.getString("summary.alerts.riskclassification.title.txt");
					    title2 = bundle.getString("summary.byuser.title.txt");
					    categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if (byVar.equalsIgnoreCase("Scenario")) {
						// By-scenario classification view with the description label as auxiliary.
						table = stSvc.getHighRiskClassificationAlertsByScenario();
						title1 = bundle.getString("summary.alerts.riskclassification.title.txt");
					    title2 = bundle.getString("summary.byscenario.title.txt");
						categoryVar = scenarioLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// By-customer classification view, number and suspect labels as
				    	// auxiliaries.
				    	table = stSvc.getHighRiskClassificationAlertsByCustomer();
						title1 = bundle.getString("summary.alerts.riskclassification.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt");
						categoryVar = customerLabel;
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}
			}
			else if (submenu.equalsIgnoreCase("CAG")) {
				//Sub menu was clicked - figure out which one
				if (itemType.equalsIgnoreCase("AAA")) {
				    // Case aging mirrors alert aging but calls the case queries and case titles,
				    // keeping the days and login id auxiliaries.
				    table = stSvc.getAgingUserCases();
				    title1 = bundle.getString("summary.aging.active.cases.txt");
				    title2 = bundle.getString("summary.byuser.title.txt");
				    categoryVar = userLabel;
					responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        if(graphType.equalsIgnoreCase("Bar")){
			        	// Here the doAging builders receive submenu CAG and therefore add
			        	// case=true to the drill-down; called from the AAG branch they leave it
			        	// out.
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
				// These are separate if statements rather than else-if, but the three codes
				// differ, so at most one runs. An itemType other than AAA, C30 and AAC builds no
				// chart, unlike AAG, whose final else falls back to age at closing.
				if (itemType.equalsIgnoreCase("C30")) {
				    table = stSvc.getCasesClosedLastThirtyDays();
				    title1 = bundle.getString("summary.aging.casesclosedlastthirty.txt");
				    title2 = bundle.getString("summary.byuser.title.txt");
				    categoryVar = userLabel;
					responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        if(graphType.equalsIgnoreCase("Bar")){
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
				// Case age at closing, with the same aging labels as the two blocks above.
				if (itemType.equalsIgnoreCase("AAC")) {
				    table = stSvc.getCaseAgeAtClosing();
				    title1 = bundle.getString("summary.aging.caseageatclosing.txt");
				    title2 = bundle.getString("summary.byuser.title.txt");
				    categoryVar = userLabel;
					responseVar = countLabel;
					auxVar1 = daysLabel;
					auxVar2 = loginidLabel;
			        if(graphType.equalsIgnoreCase("Bar")){
			        	barChart =  doAgingBar(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Line")){
			        	lineChart =  doAgingLine(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Pie")){
			        	pieChart =  doAgingPie(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
			        else if(graphType.equalsIgnoreCase("Scatter")){
			        	scatterPlot =  doAgingScatter(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
			        }
				}
			}
			else if (submenu.equalsIgnoreCase("CAS")) {
				//Sub menu was clicked - figure out which one
				if (itemType.equalsIgnoreCase("ACT")) {
					//  Which option was checked - User or Case Type?
				    if (byVar.equalsIgnoreCase("User")) {
				        // Case views recognise User and CaseType; any other byVar, Scenario
				        // included, falls to the customer branch when customer graphs are enabled.
				        table = stSvc.getActiveCasesByUser();
				        title1 = bundle.getString("summary.cases.active.title.txt");
					    title2 = bundle.getString("summary.byuser.title.txt");
					    categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	// Because submenu is CAS, doBarChart and the other count builders add
				        	// case=true to the drill-down action for every case chart.
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				    }
				    else if (byVar.equalsIgnoreCase("CaseType")) {
						// With byVar CaseType the case type label is the category, so the
						// builders' Scenario-or-CaseType test makes the clicked case type the
						// drill-down attribute.
						table = stSvc.getActiveCasesByCaseType();
						title1 = bundle.getString("summary.cases.active.title.txt");
						title2 = bundle.getString("summary.bycasetype.title.txt");
						categoryVar = caseTypeLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// Customer case views use the all-suspects queries and the customer
				    	// labels.
				    	table = stSvc.getActiveCasesAllSuspectsByCustomer();
						title1 = bundle.getString("summary.cases.active.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt");
						categoryVar = customerLabel;
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	// The customer case bar goes through doStackedBarChart, where the
				        	// suspect label is the subgroup and the number label the data tip;
				        	// line, pie and scatter keep the ordinary count builders.
				        	barChart =  doStackedBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}
				else if (itemType.equalsIgnoreCase("CLS")) {

					//  Which option was checked - User or Case Type?
				    if (byVar.equalsIgnoreCase("User")) {
				        // Closed cases by user, same labels as active cases by user.
				        table = stSvc.getClosedCasesByUser();
				        title1 = bundle.getString("summary.cases.closed.title.txt");
				        title2 = bundle.getString("summary.byuser.title.txt");
				        categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if (byVar.equalsIgnoreCase("CaseType")) {
						// Closed cases by case type, description label as auxiliary.
						table = stSvc.getClosedCasesByCaseType();
						title1 = bundle.getString("summary.cases.closed.title.txt");
					    title2 = bundle.getString("summary.bycasetype.title.txt");
						categoryVar = caseTypeLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// Closed cases per customer across all suspects, bar drawn by
				    	// doStackedBarChart.
				    	table = stSvc.getClosedCasesAllSuspectsByCustomer();
						title1 = bundle.getString("summary.cases.closed.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt");
						categoryVar = customerLabel;
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doStackedBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}
				else if (itemType.equalsIgnoreCase("HRC")) {

					//  Which option was checked - User or Case Type?
				    if (byVar.equalsIgnoreCase("User")) {
				        // Risk classification cases by user; no threshold is involved.
				        table = stSvc.getHighRiskClassificationCasesByUser();
				        title1 = bundle.getString("summary.cases.riskclassification.title.txt");
					    title2 = bundle.getString("summary.byuser.title.txt");
					    categoryVar = userLabel;
						responseVar = countLabel;
						auxVar1 = loginidLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if (byVar.equalsIgnoreCase("CaseType")) {
						// Risk classification cases by case type.
						table = stSvc.getHighRiskClassificationCasesByCaseType();
						title1 = bundle.getString("summary.cases.riskclassification.title.txt");
					    title2 = bundle.getString("summary.bycasetype.title.txt");
						categoryVar = caseTypeLabel;
						responseVar = countLabel;
						auxVar1 = descriptionLabel;
						auxVar2 = null;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				    else if(configService.getProperty("sasaml.summary.customer.graphs").equalsIgnoreCase("enable")) {
				    	// Risk classification cases per customer across all suspects, again with
				    	// doStackedBarChart for bars.
				    	table = stSvc.getHighRiskClassificationCasesAllSuspectsByCustomer();
						title1 = bundle.getString("summary.cases.riskclassification.title.txt");
						title2 = bundle.getString("summary.bycustomer.title.txt");
						categoryVar = customerLabel;
						responseVar = countLabel;
						auxVar1 = numberLabel;
						auxVar2 = suspectLabel;
				        if(graphType.equalsIgnoreCase("Bar")){
				        	barChart =  doStackedBarChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Line")){
				        	lineChart =  doLineChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Pie")){
				        	pieChart =  doPieChart(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }
				        else if(graphType.equalsIgnoreCase("Scatter")){
				        	scatterPlot =  doScatterPlot(table, categoryVar, responseVar, title1, title2, submenu, byVar, itemType, auxVar1, auxVar2, request, response);
				        }				    
				    }
				}
			}
			// Set the result back to the user
			request.setAttribute("graphType",graphType);
	        // Only the chart matching graphType is published; the other three locals are ignored
	        // even if set. On the CUS drawing path this repeats the attribute already set there.
	        if(graphType.equalsIgnoreCase("Bar")){
	        	request.setAttribute("barChart", barChart);
	        }
	        else if(graphType.equalsIgnoreCase("Line")){
	        	request.setAttribute("lineChart", lineChart);
	        }
	        else if(graphType.equalsIgnoreCase("Pie")){
	        	request.setAttribute("pieChart", pieChart);
	        }
	        else if(graphType.equalsIgnoreCase("Scatter")){
	        	request.setAttribute("scatterPlot", scatterPlot);
	        }
	        
            // submenu is read from the request again; it holds the same value as the local already
            // published.
            request.setAttribute("submenu", request.getParameter("submenu"));
            // findForward resolves success or changeGraph from this action mapping, so both names
            // must exist in the mapping configuration.
            return mapping.findForward(target);
		}
	    
	    // Reached only when the charting path was skipped: submenu is not CUS and no itemType was
	    // sent.
	    return mapping.findForward("success");
    }
      
    /**
     * Builds the aging bar chart: category is the user label, response the count, auxVar1 (days)
     * the column variable and auxVar2 (login id) the subgroup. Both auxiliaries become drill-down
     * attributes, so both are needed here; execute always passes the days and login id labels to
     * every doAging builder.
     */
    private BarChart doAgingBar(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, 
    								  String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        BarChartTableDataModel barChartDataModel = new BarChartTableDataModel(tma);
        barChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
        barChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
        barChartDataModel.setColumnVariable(new ClassificationVariable(auxVar1));
        barChartDataModel.setSubgroupVariable(new ClassificationVariable(auxVar2));
        
        BarChart barChart = new BarChart(barChartDataModel);
        barChart.setLocale(request.getLocale());
        
        // The GraphStyle constant, fill type and white background are identical in all fourteen
        // builders; change them together to keep the summary charts alike. The skin, grid line and
        // uniform settings are applied only in some builders.
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        barChart.applyGraphStyle(graphStyle);
        
        barChart.getTitle1().setText(title1);
        barChart.getTitle2().setText(title2);
        
        // Shadows are switched off and fonts set for titles, both axis labels, legend labels and
        // column axis labels; sizes are 16 and 14 for the two titles and 12 elsewhere, with style
        // 1 for titles and labels and 0 for axis values, as in the other builders.
        barChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        barChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);

        barChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        barChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        barChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        barChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        
        // A one-element color array gives the column axis value cells a white background.
        Color[] colors = new Color[1];
        colors[0] = Color.WHITE;
        barChart.getGraphModel().getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors);
        
        AxisModel rAxis = barChart.getGraphModel().getResponseAxisModel();
        // The response axis gets light gray grid lines one point wide; the category axis gets
        // none.
        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
        
        barChart.getGraphModel().setSkin(12302);
        barChart.getGraphModel().setUniformPolicy(10201);
        // The legend is hidden, as in most builders here; doStackedBarChart never sets it and
        // getDynamicBarChart and getDynamicLineChart may show it.
        barChart.getGraphModel().getLegendModel().setVisible(false);

        // bcap is the provider name in every bar builder with drill-down, just as lcap, pcap and
        // spap are for line, pie and scatter; one chart is built per request, so the names do not
        // meet on a page from this action.
        HttpActionProvider barChart_actionProvider = new HttpActionProvider();
        barChart_actionProvider.setName("bcap");
        barChart.setActionProvider(barChart_actionProvider);
        barChart.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        // The link calls showGraphDetailWindow on the page with a DrillDown URL. The %DYNAMICATTRS
        // placeholder in the template and the %areaValue given to Name are left for the action
        // framework to fill per clicked area.
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        AttributeDescriptorInterface adi2 = null;
        
        // Both auxiliary names are registered with no fixed value and their descriptors marked
        // CUSTOM; in every builder the name is put before its descriptor is fetched and marked.
        httpAction.putValue(auxVar1, null);
        httpAction.putValue(auxVar2, null);
        adi = httpAction.getAttributeDescriptor(auxVar1);
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        adi2 = httpAction.getAttributeDescriptor(auxVar2);
        adi2.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // submenu, byVar and itemType travel with each drill-down, so the DrillDown request
        // receives the same selection that produced the chart.
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        // The doAging builders flag case drill-downs by submenu CAG, while the count builders test
        // CAS; drill-downs from AAG and ALT carry no case value.
        if(submenu.equalsIgnoreCase("CAG")){
        	httpAction.putValue("case", true);
        }

        // The action is bound to this single chart and only to the data value area, so clicks on
        // titles or axes trigger nothing.
        Collection<BarChart> viewers = new ArrayList<BarChart>();
        viewers.add(barChart);
        barChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        // Every builder ends by binding response and then request, after all styling and actions
        // are in place.
        barChart.setResponse(response);
        barChart.setRequest(request);
        
        return barChart;
    }
	
    /**
     * Line version of doAgingBar with the same data variables and drill-down attributes. It
     * enables the fill area and uniform policy but sets no skin, grid line or column axis colors,
     * and styles only titles and the two main axes.
     */
    private LineChart doAgingLine(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, 
    								  String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        LineChartTableDataModel lineChartDataModel = new LineChartTableDataModel(tma);
        lineChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
        lineChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
        lineChartDataModel.setColumnVariable(new ClassificationVariable(auxVar1));
        lineChartDataModel.setSubgroupVariable(new ClassificationVariable(auxVar2));
        
        LineChart lineChart = new LineChart(lineChartDataModel);
        lineChart.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        lineChart.applyGraphStyle(graphStyle);
        
        lineChart.getTitle1().setText(title1);
        lineChart.getTitle2().setText(title2);
        
        lineChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);

        lineChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        lineChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        
        lineChart.getGraphModel().setUniformPolicy(10201);
        lineChart.getGraphModel().getLegendModel().setVisible(false);
        lineChart.getGraphModel().setFillAreaEnabled(true);
        
        HttpActionProvider lineChart_actionProvider = new HttpActionProvider();
        lineChart_actionProvider.setName("lcap");
        lineChart.setActionProvider(lineChart_actionProvider);
        lineChart.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();
        
        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);
        
        AttributeDescriptorInterface adi = null;
        AttributeDescriptorInterface adi2 = null;
        
        httpAction.putValue(auxVar1, null);
        httpAction.putValue(auxVar2, null);
        adi = httpAction.getAttributeDescriptor(auxVar1);
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        adi2 = httpAction.getAttributeDescriptor(auxVar2);
        adi2.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAG")){
        	httpAction.putValue("case", true);
        }
        
        Collection<LineChart> viewers = new ArrayList<LineChart>();
        viewers.add(lineChart);
        lineChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        lineChart.setResponse(response);
        lineChart.setRequest(request);
        
        return lineChart;
    }
	
    /**
     * Pie version of doAgingBar with the same data variables and drill-down attributes; styling
     * goes through the column and row axis models, the legend is hidden, and unlike doPieChart no
     * other threshold, slice label or skin is set.
     */
    private PieChart doAgingPie(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, 
    								  String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        PieChartTableDataModel pieChartDataModel = new PieChartTableDataModel(tma);
        pieChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
        pieChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
        pieChartDataModel.setColumnVariable(new ClassificationVariable(auxVar1));
        pieChartDataModel.setSubgroupVariable(new ClassificationVariable(auxVar2));
        
        PieChart pieChart = new PieChart(pieChartDataModel);
        pieChart.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        pieChart.applyGraphStyle(graphStyle);
        
        pieChart.getTitle1().setText(title1);
        pieChart.getTitle2().setText(title2);
        
        pieChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        pieChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);

        pieChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        pieChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));

        pieChart.getGraphModel().getLegendModel().setVisible(false);

        HttpActionProvider pieChart_actionProvider = new HttpActionProvider();
        pieChart_actionProvider.setName("pcap");
        pieChart.setActionProvider(pieChart_actionProvider);
        pieChart.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);
        
        AttributeDescriptorInterface adi = null;
        AttributeDescriptorInterface adi2 = null;
        
        httpAction.putValue(auxVar1, null);
        httpAction.putValue(auxVar2, null);
        adi = httpAction.getAttributeDescriptor(auxVar1);
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        adi2 = httpAction.getAttributeDescriptor(auxVar2);
        adi2.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAG")){
        	httpAction.putValue("case", true);
        }
        
        Collection<PieChart> viewers = new ArrayList<PieChart>();
        viewers.add(pieChart);
        pieChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        pieChart.setResponse(response);
        pieChart.setRequest(request);
        
        return pieChart;
    }
	
    /**
     * Scatter version: the user label is the X variable, the count the Y variable and auxVar1
     * (days) the group variable; auxVar2 is used only as a drill-down attribute. No marker,
     * needle, grid or skin settings are applied, unlike doScatterPlot.
     */
    private ScatterPlot doAgingScatter(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, 
    								  String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        ScatterPlotTableDataModel scatterPlotDataModel = new ScatterPlotTableDataModel(tma);
        scatterPlotDataModel.setXVariable(new PlotVariable(categoryVar));
        scatterPlotDataModel.setYVariable(new PlotVariable(responseVar));
        scatterPlotDataModel.setGroupVariable(new ClassificationVariable(auxVar1));
        
        ScatterPlot scatterPlot = new ScatterPlot(scatterPlotDataModel);
        scatterPlot.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        scatterPlot.applyGraphStyle(graphStyle);
        
        scatterPlot.getTitle1().setText(title1);
        scatterPlot.getTitle2().setText(title2);
        
        scatterPlot.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        scatterPlot.getTitle2().getTextStyle().getShadowStyle().setVisible(false);

        scatterPlot.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        scatterPlot.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        scatterPlot.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        scatterPlot.getGraphModel().getRowAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        scatterPlot.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        scatterPlot.getGraphModel().getRowAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        scatterPlot.getGraphModel().getColumnAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        scatterPlot.getGraphModel().getRowAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
       
        HttpActionProvider scatterPlot_actionProvider = new HttpActionProvider();
        scatterPlot_actionProvider.setName("spap");
        scatterPlot.setActionProvider(scatterPlot_actionProvider);
        scatterPlot.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        AttributeDescriptorInterface adi2 = null;
        
        httpAction.putValue(auxVar1, null);
        httpAction.putValue(auxVar2, null);
        adi = httpAction.getAttributeDescriptor(auxVar1);
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        adi2 = httpAction.getAttributeDescriptor(auxVar2);
        adi2.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAG")){
        	httpAction.putValue("case", true);
        }
        Collection<ScatterPlot> viewers = new ArrayList<ScatterPlot>();
        viewers.add(scatterPlot);
        scatterPlot_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        scatterPlot.setResponse(response);
        scatterPlot.setRequest(request);
        
        return scatterPlot;
    }
	
	
	
    /**
     * Builds the bar chart for the ALT and CAS count views; auxVar1 is the subgroup. The
     * drill-down attribute depends on byVar: Scenario or CaseType, ignoring case, selects the
     * category value, anything else the auxVar1 value. Example: byVar User gives the login id
     * attribute, Scenario the scenario attribute, and a customer view the number attribute.
     */
    private BarChart doBarChart(SimpleTable table, String categoryVar, String responseVar, 
    							String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        BarChartTableDataModel barChartDataModel = new BarChartTableDataModel(tma);
        // Category and response take the same extra numeric arguments in doBarChart, doLineChart,
        // doTimeSeriesChart and the bar and line getDynamic builders; the pie, aging and stacked
        // builders use the one-argument constructors.
        barChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar, 10401));
        barChartDataModel.setResponseVariable(new AnalysisVariable(responseVar, 10402));
        barChartDataModel.setSubgroupVariable(new ClassificationVariable(auxVar1));
        
        BarChart barChart = new BarChart(barChartDataModel);
        barChart.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        barChart.applyGraphStyle(graphStyle);
        
        barChart.getTitle1().setText(title1);
        barChart.getTitle2().setText(title2);
        
        barChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        barChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        barChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        barChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        
        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        barChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        
        barChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        barChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));

        barChart.getGraphModel().getLegendModel().setVisible(false);
        
        // Light gray one-point grid lines on the response axis, then the shared skin constant.
        AxisModel rAxis = barChart.getGraphModel().getResponseAxisModel();
        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
        barChart.getGraphModel().setSkin(12302);
        
        // Create the action provider to handle any user actions

        HttpActionProvider barChart_actionProvider = new HttpActionProvider();
        barChart_actionProvider.setName("bcap");
        barChart.setActionProvider(barChart_actionProvider);
        barChart.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        
        // Exactly one attribute is marked CUSTOM, either the category or auxVar1, never both; the
        // unchosen name is not registered at all.
        if(byVar.equalsIgnoreCase("Scenario") || byVar.equalsIgnoreCase("CaseType")){
            httpAction.putValue(categoryVar, null);
            adi = httpAction.getAttributeDescriptor(categoryVar);
        }
        else{
            httpAction.putValue(auxVar1, null);
            adi = httpAction.getAttributeDescriptor(auxVar1);
        }
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // Save our fields in the action
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAS")){
        	//user is drilling down at the case level
        	httpAction.putValue("case", true);
        }
        
        Collection<BarChart> viewers = new ArrayList<BarChart>();
        viewers.add(barChart);
        barChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        barChart.setResponse(response);
        barChart.setRequest(request);

        return barChart;
    }
    
    /**
     * Builds the line chart for count views: auxVar2 is the column variable (null for by-user and
     * by-scenario views, the suspect label for customer views) and auxVar1 the only data tip
     * variable. The drill-down attribute follows the same byVar rule as doBarChart.
     */
    private LineChart doLineChart(SimpleTable table, String categoryVar, String responseVar, 
    							  String title1, String title2,  String submenu, String byVar, String itemType, String auxVar1, String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        LineChartTableDataModel lineChartDataModel = new LineChartTableDataModel(tma);
        lineChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar, 10401));
        lineChartDataModel.setResponseVariable(new AnalysisVariable(responseVar, 10402));
        lineChartDataModel.setColumnVariable(new ClassificationVariable(auxVar2));
        // A one-element array, so the tip shows only auxVar1: for example the login id in by-user
        // views or the description in by-scenario views.
        Variable[] dataTipVars = new Variable[1];
        dataTipVars[0] = new Variable(auxVar1);
        lineChartDataModel.setDataTipVariable(dataTipVars);
        
        LineChart lineChart = new LineChart(lineChartDataModel);
        lineChart.setLocale(request.getLocale());

        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        lineChart.applyGraphStyle(graphStyle);
        
        lineChart.getTitle1().setText(title1);
        lineChart.getTitle2().setText(title2);
        
        lineChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        lineChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        
        lineChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        
        Color[] colors = new Color[1];
        colors[0] = Color.WHITE;
        lineChart.getGraphModel().getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors); 
        
        AxisModel rAxis = lineChart.getGraphModel().getResponseAxisModel();
        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
        
        // Every marker style the model holds gets the same symbol code and the RGB color
        // 176,160,224, the color the scatter builders also use for markers.
        MarkerStyle[] markerStyles = lineChart.getGraphModel().getDataElementStyles().getMarkerStyles();
        for(int i=0; i<markerStyles.length; i++){
            markerStyles[i].setSymbol(16);
            markerStyles[i].setColor(new Color(176,160,224));
        }        
        
        // Skin, uniform policy, hidden legend and fill area are all set on the graph model after
        // the markers.
        lineChart.getGraphModel().setSkin(12302);
        lineChart.getGraphModel().setUniformPolicy(10201);
        lineChart.getGraphModel().getLegendModel().setVisible(false);
        lineChart.getGraphModel().setFillAreaEnabled(true);

        HttpActionProvider lineChart_actionProvider = new HttpActionProvider();

        lineChart_actionProvider.setName("lcap");
        lineChart.setActionProvider(lineChart_actionProvider);
        lineChart.setAllActionsVisible(true);

        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        
        // The swatch is the category if viewing Scenario/Case Type otherwise it is the data tip variable
        if(byVar.equalsIgnoreCase("Scenario") || byVar.equalsIgnoreCase("CaseType")){
            httpAction.putValue(categoryVar, null);
            adi = httpAction.getAttributeDescriptor(categoryVar);
        }
        else{
            httpAction.putValue(auxVar1, null);
            adi = httpAction.getAttributeDescriptor(auxVar1);
        }
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // Save our fields in the action
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAS")){
        	//user is drilling down at the case level
        	httpAction.putValue("case", true);
        }

        Collection<LineChart> viewers = new ArrayList<LineChart>();
        viewers.add(lineChart);
        lineChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        lineChart.setResponse(response);
    	lineChart.setRequest(request);
		
    	return lineChart;
    }
	
    /**
     * Builds the pie chart for count views. A column variable is added only when auxVar2 is
     * non-null, so by-user and by-scenario pies have none while customer pies get the suspect
     * label. auxVar1 is the data tip, and the drill-down follows the same byVar rule as
     * doBarChart.
     */
    private PieChart doPieChart(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, 
    							String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        PieChartTableDataModel pieChartDataModel = new PieChartTableDataModel(tma);
        pieChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
        pieChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
        if(auxVar2 != null){	
        	pieChartDataModel.setColumnVariable(new ClassificationVariable(auxVar2));
        }
        Variable[] dataTipVars = new Variable[1];
        dataTipVars[0] = new Variable(auxVar1);
        pieChartDataModel.setDataTipVariable(dataTipVars);
        
        PieChart pieChart = new PieChart(pieChartDataModel);
        pieChart.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        pieChart.applyGraphStyle(graphStyle);

        PieChartModel graphModel = pieChart.getGraphModel();
        // The other threshold is built from the string 0 percent, and the outside slice label
        // content and skin constants are the same as in getDynamicPieChart.
        graphModel.setOtherThreshold(new OtherThreshold("0 percent"));
        graphModel.setOutsideSliceLabelContent(10601);
        graphModel.setSkin(12302);
        
        pieChart.getTitle1().setText(title1);
        pieChart.getTitle2().setText(title2);
        
        pieChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        pieChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        pieChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        pieChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        
        pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        
        pieChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getResponseLabelTextStyle().getShadowStyle().setVisible(false);
        pieChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        pieChart.getGraphModel().getResponseLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        // White value cells on the column axis, the same one-color array used by the bar, line and
        // scatter builders.
        Color[] colors = new Color[1];
        colors[0] = Color.WHITE;
        graphModel.getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors);        
        pieChart.getGraphModel().getLegendModel().setVisible(false);
        
        // Create the action provider to handle any user actions
        HttpActionProvider pieChart_actionProvider = new HttpActionProvider();

        pieChart_actionProvider.setName("pcap");
        pieChart.setActionProvider(pieChart_actionProvider);
        pieChart.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        if(byVar.equalsIgnoreCase("Scenario") || byVar.equalsIgnoreCase("CaseType")){
            httpAction.putValue(categoryVar, null);
            adi = httpAction.getAttributeDescriptor(categoryVar);
        }
        else{
            httpAction.putValue(auxVar1, null);
            adi = httpAction.getAttributeDescriptor(auxVar1);
        }
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // Save our fields in the action
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAS")){
        	//user is drilling down at the case level
        	httpAction.putValue("case", true);
        }
        
        Collection<PieChart> viewers = new ArrayList<PieChart>();
        viewers.add(pieChart);
        pieChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        pieChart.setResponse(response);
    	pieChart.setRequest(request);

		return pieChart;
	}

    /**
     * Builds the scatter plot for count views: category label on X, count on Y, auxVar2 as column
     * variable and auxVar1 as data tip, with the drill-down attribute chosen by the same byVar
     * rule as doBarChart.
     */
    private ScatterPlot doScatterPlot(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
    	TableModelAdapter tma = new TableModelAdapter(table);
    	tma.setFormattedDataUsed(false);
        ScatterPlotTableDataModel scatterPlotDataModel = new ScatterPlotTableDataModel(tma);
        scatterPlotDataModel.setXVariable(new PlotVariable(categoryVar));
        scatterPlotDataModel.setYVariable(new PlotVariable(responseVar));
        scatterPlotDataModel.setColumnVariable(new ClassificationVariable(auxVar2));
        Variable[] dataTipVars = new Variable[1];
        dataTipVars[0] = new Variable(auxVar1);
        scatterPlotDataModel.setDataTipVariable(dataTipVars);
        
        ScatterPlot scatterPlot = new ScatterPlot(scatterPlotDataModel);
        scatterPlot.setLocale(request.getLocale());
        
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        scatterPlot.applyGraphStyle(graphStyle);
        
        scatterPlot.getTitle1().setText(title1);
        scatterPlot.getTitle2().setText(title2);
        
        scatterPlot.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        scatterPlot.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        scatterPlot.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        scatterPlot.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        
        ScatterPlotModel graphModel = scatterPlot.getGraphModel();
        
        graphModel.getYAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        graphModel.getXAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        graphModel.getYAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        graphModel.getXAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        graphModel.getYAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        graphModel.getXAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        
        // The LineStyle constructor takes a color, so the current needle color is passed and then
        // replaced by RGB 128,106,198 before the new style is set on the model.
        LineStyle lineStyle = new LineStyle(graphModel.getNeedleLineStyle().getColor(), new BaseLength(1.0D, "pt"), 10201);
        lineStyle.setColor(new Color(128,106,198));
        graphModel.setNeedleLineStyle(lineStyle);
        
        Color[] colors = new Color[1];
        colors[0] = Color.WHITE;
        graphModel.getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors); 
        graphModel.getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        graphModel.getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));

        // The grid lines go on the Y axis, which plays the response axis role for this plot.
        AxisModel rAxis = graphModel.getYAxisModel();
        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
        
        // Interpolation is enabled on the model, and each marker style gets the same interpolation
        // code, symbol and color.
        graphModel.setInterpolationEnabled(true);
        MarkerStyle[] markerStyles = graphModel.getDataElementStyles().getMarkerStyles();
        for(int i=0; i<markerStyles.length; i++){
            markerStyles[i].setSymbol(16);
            markerStyles[i].setInterpolation(40007);
            markerStyles[i].setColor(new Color(176,160,224));
        }        
        
        graphModel.setSkin(12302);
        // The scatter model is made uniform through setUniformEnabled where the bar and line
        // builders use setUniformPolicy, and it is the color legend that is hidden.
        graphModel.setUniformEnabled(true);
        graphModel.getColorLegendModel().setVisible(false);
        
        HttpActionProvider scatterPlot_actionProvider = new HttpActionProvider();

        scatterPlot_actionProvider.setName("spap");
        scatterPlot.setActionProvider(scatterPlot_actionProvider);
        scatterPlot.setAllActionsVisible(true);
        HttpAction httpAction = new HttpAction();
        
        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        
        // The swatch is the category if viewing Scenario/Case Type otherwise it is the data tip variable
        if(byVar.equalsIgnoreCase("Scenario") || byVar.equalsIgnoreCase("CaseType")){
            httpAction.putValue(categoryVar, null);
            adi = httpAction.getAttributeDescriptor(categoryVar);
        }
        else{
            httpAction.putValue(auxVar1, null);
            adi = httpAction.getAttributeDescriptor(auxVar1);
        }
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // Save our fields in the action
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAS")){
        	//user is drilling down at the case level
        	httpAction.putValue("case", true);
        }

        Collection<ScatterPlot> viewers = new ArrayList<ScatterPlot>();
        viewers.add(scatterPlot);
        scatterPlot_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        scatterPlot.setResponse(response);
        scatterPlot.setRequest(request);
        return scatterPlot;
    }	

    /**
     * Builds a line chart with category, response and one data tip variable, and no column or
     * subgroup variable. Its drill-down uses the category only for byVar Scenario; CaseType is not
     * tested here, so any other byVar, CaseType included, marks auxVar1.
     */
    private LineChart doTimeSeriesChart(SimpleTable table, String categoryVar, String responseVar, String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
        TableModelAdapter tma = new TableModelAdapter(table);
        tma.setFormattedDataUsed(false);
        LineChartTableDataModel lineChartDataModel = new LineChartTableDataModel(tma);
        lineChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar, 10401));
        lineChartDataModel.setResponseVariable(new AnalysisVariable(responseVar, 10402));
        
        Variable[] dataTipVars = new Variable[1];
        dataTipVars[0] = new Variable(auxVar1);
        lineChartDataModel.setDataTipVariable(dataTipVars);
        
        LineChart lineChart = new LineChart(lineChartDataModel);
        lineChart.setLocale(request.getLocale());

        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        lineChart.applyGraphStyle(graphStyle);
        
        lineChart.getTitle1().setText(title1);
        lineChart.getTitle2().setText(title2);
        
        lineChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        lineChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
        
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        
        lineChart.getGraphModel().getLegendModel().setVisible(false);
        lineChart.getGraphModel().setFillAreaEnabled(true);

        HttpActionProvider lineChart_actionProvider = new HttpActionProvider();

        lineChart_actionProvider.setName("lcap");
        lineChart.setActionProvider(lineChart_actionProvider);
        lineChart.setAllActionsVisible(true);

        HttpAction httpAction = new HttpAction();

        httpAction.setActionType("URLAction");
        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
        httpAction.putValue("Name", "%areaValue");
        httpAction.setExternal(true);

        AttributeDescriptorInterface adi = null;
        
        // The swatch is the category if viewing by Scenario, otherwise it is the data tip variable
        if(byVar.equalsIgnoreCase("Scenario")){
            httpAction.putValue(categoryVar, null);
            adi = httpAction.getAttributeDescriptor(categoryVar);
        }
        else{
            httpAction.putValue(auxVar1, null);
            adi = httpAction.getAttributeDescriptor(auxVar1);
        }
        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
        
        // Save our fields in the action
        httpAction.putValue("submenu", submenu);
        httpAction.putValue("byVar", byVar);
        httpAction.putValue("itemType", itemType);
        if(submenu.equalsIgnoreCase("CAS")){
        	//user is drilling down at the case level
        	httpAction.putValue("case", true);
        }

        Collection<LineChart> viewers = new ArrayList<LineChart>();
        viewers.add(lineChart);
        lineChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
        lineChart.setResponse(response);
    	lineChart.setRequest(request);
		
    	return lineChart;
    }

    /**
     * Builds the customer bar chart for case views: the customer label is the category, auxVar2
     * (primary suspect) the subgroup and auxVar1 (number) the data tip. Category and response use
     * the one-argument constructors, unlike doBarChart, and the legend visibility is never set
     * here.
     */
    private BarChart doStackedBarChart(SimpleTable table, String categoryVar, String responseVar, 
			String title1, String title2, String submenu, String byVar, String itemType, String auxVar1, String auxVar2, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
				        TableModelAdapter tma = new TableModelAdapter(table);
				        tma.setFormattedDataUsed(false);
				        BarChartTableDataModel barChartDataModel = new BarChartTableDataModel(tma);
				        barChartDataModel.setSubgroupVariable(new ClassificationVariable(auxVar2));
				        barChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
				        barChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
				        Variable[] dataTipVars = new Variable[1];
				        dataTipVars[0] = new Variable(auxVar1);
				        barChartDataModel.setDataTipVariable(dataTipVars);
				        
				        
				        BarChart barChart = new BarChart(barChartDataModel);
				        barChart.setLocale(request.getLocale());
				        
				        GraphStyle graphStyle = new GraphStyle(100013);
				        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
				        backgroundFillStyle.setFillType(20000);
				        backgroundFillStyle.setSolidFillColor(Color.white);
				        barChart.applyGraphStyle(graphStyle);
				        
				        barChart.getTitle1().setText(title1);
				        barChart.getTitle2().setText(title2);
				        
				        barChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
				        barChart.getTitle2().getTextStyle().getShadowStyle().setVisible(false);
				        barChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
				        barChart.getTitle2().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 14));
				        
				        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
				        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
				        barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
				        barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
				        barChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
				        barChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
				        barChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
				        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
				        barChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
				        barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
				        
				        // set the response axis gridlines
				        AxisModel rAxis = barChart.getGraphModel().getResponseAxisModel();
				        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
				        barChart.getGraphModel().setSkin(12302);
				        // The legend label shadow is switched off a second time; it has the same
				        // effect as the earlier call.
				        barChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
				                
				        // Create the action provider to handle any user actions
				        HttpActionProvider barChart_actionProvider = new HttpActionProvider();
				
				        barChart_actionProvider.setName("bcap");
				        barChart.setActionProvider(barChart_actionProvider);
				        barChart.setAllActionsVisible(true);
				        HttpAction httpAction = new HttpAction();
				
				        httpAction.setActionType("URLAction");
				        httpAction.setURLTemplate(new SimpleTemplate("javascript:void(showGraphDetailWindow('DrillDown?%DYNAMICATTRS'));"));
				        httpAction.putValue("Name", "%areaValue");
				        httpAction.setExternal(true);
				
				        AttributeDescriptorInterface adi = null;
				        
				        // The swatch is the category if viewing by Scenario, otherwise it is the data tip variable
				        if(byVar.equalsIgnoreCase("Scenario")){
				            // Only Scenario switches to the category; CaseType, which doBarChart
				            // also tests, falls to auxVar1 here, and the customer case views that
				            // call this builder mark the number attribute.
				            httpAction.putValue(categoryVar, null);
				            adi = httpAction.getAttributeDescriptor(categoryVar);
				        }
				        else{
				            httpAction.putValue(auxVar1, null);
				            adi = httpAction.getAttributeDescriptor(auxVar1);
				        }
				        adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);
				        
				        // Save our fields in the action
				        httpAction.putValue("submenu", submenu);
				        httpAction.putValue("byVar", byVar);
				        httpAction.putValue("itemType", itemType);
				        if(submenu.equalsIgnoreCase("CAS")){
				        	//user is drilling down at the case level
				        	httpAction.putValue("case", true);
				        }
				        
				        Collection<BarChart> viewers = new ArrayList<BarChart>();
				        viewers.add(barChart);
				        barChart_actionProvider.setAction(httpAction, viewers, new Area("DATA_VALUE_AREA"));
				        barChart.setResponse(response);
				    	barChart.setRequest(request);
						
				    	return barChart;
				    }	
		
	/**
	 * Returns fresh SummaryTabMetadataContent objects for the entries of columns whose axis var
	 * starts with prefix, in input order. Only option description, option value, variable type and
	 * list position are copied; the axis var is not set on the copies. Example: axis vars y1, x1,
	 * sg1 and x2 with prefix x give two entries, for x1 and x2. startsWith is case sensitive, so
	 * X1 lands in no list, and an empty input gives an empty list.
	 */
	private ArrayList<SummaryTabMetadataContent> splitAxisVars(ArrayList<SummaryTabMetadataContent> columns, String prefix){
		ArrayList < SummaryTabMetadataContent > outList = new ArrayList <SummaryTabMetadataContent> ();
		// stmc is reused for each element, while out is created anew for every match, so no two
		// list entries share one object and the input list is never altered.
		SummaryTabMetadataContent out, stmc = null;
		String axisVar;
		
		for(int i=0; i<columns.size(); i++){
			stmc = columns.get(i);
			axisVar = stmc.getAxisVar();
			if(axisVar.startsWith(prefix)){
				out = new SummaryTabMetadataContent();
				out.setAxisOptionDesc(stmc.getAxisOptionDesc());
				out.setAxisOptionValue(stmc.getAxisOptionValue());
				out.setAxisVarType(stmc.getAxisVarType());
				out.setAxisVarListPosition(stmc.getAxisVarListPosition());
				outList.add(out);
			}
		}		
		return outList;				
	}

	/**
	 * Public builder for the custom chart path. Category and response get the same numeric
	 * arguments as doBarChart, and the subgroup variable and legend appear only when subgroupVar
	 * is non-null: a chosen subgroup gives a legend, none gives plain bars. Only the first title
	 * is set and no action provider is attached, so these charts have no drill-down.
	 */
	public BarChart getDynamicBarChart(SimpleTable table, String categoryVar, String responseVar, String subgroupVar, 
			String title, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
				 
		BarChartTableDataModel barChartDataModel = new BarChartTableDataModel(tma);
		barChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar, 10401));
		barChartDataModel.setResponseVariable(new AnalysisVariable(responseVar, 10402));
		if(subgroupVar != null){
			barChartDataModel.setSubgroupVariable(new ClassificationVariable(subgroupVar));
		}
				
		BarChart barChart = new BarChart(barChartDataModel);
		barChart.setLocale(request.getLocale());
				
		GraphStyle graphStyle = new GraphStyle(100013);
		FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
		backgroundFillStyle.setFillType(20000);
		backgroundFillStyle.setSolidFillColor(Color.white);
		barChart.applyGraphStyle(graphStyle);
				    
	    barChart.getTitle1().setText(title);
	    barChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
	    barChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
	    barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    barChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    barChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    barChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
	    barChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
	    barChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    barChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    barChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	        
	        // set the response axis gridlines
	    AxisModel rAxis = barChart.getGraphModel().getResponseAxisModel();
	    rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
	    barChart.getGraphModel().setSkin(12302);
		
	    if(subgroupVar != null){
		    barChart.getGraphModel().getLegendModel().setVisible(true);
	    }else{
			barChart.getGraphModel().getLegendModel().setVisible(false);
	    }
	    barChart.setResponse(response);
	    barChart.setRequest(request);
		    
		return barChart;
	}	
			
	/**
	 * Pie for the custom path with only category and response variables; the slice settings match
	 * doPieChart, the legend is hidden and there is no drill-down.
	 */
	public PieChart getDynamicPieChart(SimpleTable table, String categoryVar, String responseVar, 
			String title, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
		PieChartTableDataModel pieChartDataModel = new PieChartTableDataModel(tma);
		pieChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar));
		pieChartDataModel.setResponseVariable(new AnalysisVariable(responseVar));
	        
		PieChart pieChart = new PieChart(pieChartDataModel);
		pieChart.setLocale(request.getLocale());
	        
		GraphStyle graphStyle = new GraphStyle(100013);
		FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
		backgroundFillStyle.setFillType(20000);
		backgroundFillStyle.setSolidFillColor(Color.white);
		pieChart.applyGraphStyle(graphStyle);
	 
		PieChartModel graphModel = pieChart.getGraphModel();
		graphModel.setOtherThreshold(new OtherThreshold("0 percent"));
		graphModel.setOutsideSliceLabelContent(10601);
		graphModel.setSkin(12302);
	        
		pieChart.getTitle1().setText(title);
	    pieChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
	    pieChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
	    pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    pieChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    pieChart.getGraphModel().getRowAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    pieChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
	    pieChart.getGraphModel().getResponseLabelTextStyle().getShadowStyle().setVisible(false);
	    pieChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    pieChart.getGraphModel().getResponseLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
	    Color[] colors = new Color[1];
	    colors[0] = Color.WHITE;
	    graphModel.getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors);        
	    pieChart.getGraphModel().getLegendModel().setVisible(false);
			        
		pieChart.setResponse(response);
	    pieChart.setRequest(request);
	
		return pieChart;
	}		
	
	/**
	 * Line chart for the custom path; a subgroup variable is added only when subgroupVar is
	 * non-null, yet the legend is made visible in every case, unlike getDynamicBarChart.
	 */
	public LineChart getDynamicLineChart(SimpleTable table, String categoryVar, String responseVar, String subgroupVar,
			String title, HttpServletRequest request, HttpServletResponse response) throws ServiceException{
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
        LineChartTableDataModel lineChartDataModel = new LineChartTableDataModel(tma);
        lineChartDataModel.setCategoryVariable(new ClassificationVariable(categoryVar, 10401));
        lineChartDataModel.setResponseVariable(new AnalysisVariable(responseVar, 10402));
        if(subgroupVar != null){
        	lineChartDataModel.setSubgroupVariable(new ClassificationVariable(subgroupVar));
        }
         
        LineChart lineChart = new LineChart(lineChartDataModel);
        lineChart.setLocale(request.getLocale());
         
        GraphStyle graphStyle = new GraphStyle(100013);
        FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
        backgroundFillStyle.setFillType(20000);
        backgroundFillStyle.setSolidFillColor(Color.white);
        lineChart.applyGraphStyle(graphStyle);
        lineChart.getTitle1().setText(title);
        lineChart.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
        lineChart.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getResponseAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getResponseAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        lineChart.getGraphModel().getCategoryAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
        lineChart.getGraphModel().getLegendModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
        lineChart.getGraphModel().getLegendModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        lineChart.getGraphModel().getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
        Color[] colors = new Color[1];
        colors[0] = Color.WHITE;
        lineChart.getGraphModel().getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors);        
        AxisModel rAxis = lineChart.getGraphModel().getResponseAxisModel();
        rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
        lineChart.getGraphModel().setSkin(12302);
                 
        lineChart.getGraphModel().getLegendModel().setVisible(true);

        lineChart.setResponse(response);
    	lineChart.setRequest(request);

    	return lineChart;
	}
	
	/**
	 * Scatter for the custom path: X is the category column and Y the response column. Markers,
	 * needle line and Y grid match doScatterPlot, but there is no column, group or data tip
	 * variable, no uniform setting and no drill-down.
	 */
	public ScatterPlot getDynamicScatterPlot(SimpleTable table, String categoryVar, String responseVar, String title,
			HttpServletRequest request, HttpServletResponse response) throws ServiceException{
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);
		ScatterPlotTableDataModel scatterPlotDataModel = new ScatterPlotTableDataModel(tma);
		scatterPlotDataModel.setXVariable(new PlotVariable(categoryVar));
		scatterPlotDataModel.setYVariable(new PlotVariable(responseVar));
		
		ScatterPlot scatterPlot = new ScatterPlot(scatterPlotDataModel);
		scatterPlot.setLocale(request.getLocale());
		
		GraphStyle graphStyle = new GraphStyle(100013);
		FillStyle backgroundFillStyle = graphStyle.getBackgroundFillStyle();
		backgroundFillStyle.setFillType(20000);
		backgroundFillStyle.setSolidFillColor(Color.white);
		scatterPlot.applyGraphStyle(graphStyle);
		
		scatterPlot.getTitle1().setText(title);
		scatterPlot.getTitle1().getTextStyle().getShadowStyle().setVisible(false);
		scatterPlot.getTitle1().getTextStyle().setFont(FontManager.getFont("sans-serif", 1, 16));
		ScatterPlotModel graphModel = scatterPlot.getGraphModel();
		graphModel.getYAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
		graphModel.getXAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
		graphModel.getYAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
		graphModel.getXAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
		graphModel.getYAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
		graphModel.getXAxisModel().getValueTextStyle().setFont(FontManager.getFont("sans-serif", 0, 12));
		
		LineStyle lineStyle = new LineStyle(graphModel.getNeedleLineStyle().getColor(), new BaseLength(1.0D, "pt"), 10201);
		lineStyle.setColor(new Color(128,106,198));
		graphModel.setNeedleLineStyle(lineStyle);
		
		Color[] colors = new Color[1];
		colors[0] = Color.WHITE;
		graphModel.getColumnAxisModel().getValueCellStyle().setBackgroundColors(colors); 
		graphModel.getColumnAxisModel().getLabelTextStyle().getShadowStyle().setVisible(false);
		graphModel.getColumnAxisModel().getLabelTextStyle().setFont(FontManager.getFont("sans-serif", 1, 12));
		
		AxisModel rAxis = graphModel.getYAxisModel();
		rAxis.setGridLineStyle(new StrokeLineStyle(30001, Color.lightGray, new BaseLength(1.0D, "pt"), 10201));
		
		graphModel.setInterpolationEnabled(true);
		MarkerStyle[] markerStyles = graphModel.getDataElementStyles().getMarkerStyles();
		for(int i=0; i<markerStyles.length; i++){
			markerStyles[i].setSymbol(16);
			markerStyles[i].setInterpolation(40007);
			markerStyles[i].setColor(new Color(176,160,224));
		}        
		
		graphModel.setSkin(12302);
		graphModel.getColorLegendModel().setVisible(false);
		
		scatterPlot.setResponse(response);
		scatterPlot.setRequest(request);
		
		return scatterPlot;
	}
	

}

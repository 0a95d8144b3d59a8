/*
 * Builds a line chart of alert transaction series and stores it in the session under "chart" for a
 * view to render. The series come from the AlertGraphContent array kept in the session under
 * "data". Request parameters choose which series are shown, whether counts or amounts are plotted,
 * and which series gets three extra statistics lines. The service fills a SimpleTable with a month
 * column, one column per enabled series and the statistics columns. The analysis variable, line
 * style and marker arrays are then filled in that same order, so each entry lines up with its
 * table column. Display options come from the "sasaml.config" properties.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertGraphContent;
import com.ralnoro.aml.service.AdvancedTransactionGraphService;
import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.graphics.util.FontManager;
import com.ralnoro.measures.BaseLength;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.tbeans.graphics.html.LineChart;
import com.ralnoro.swing.models.TableModelAdapter;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings("deprecation")
public class AdvancedTransactionGraphAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		String target = "success";

		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		HttpSession session = request.getSession();
		AdvancedTransactionGraphService bgs = (AdvancedTransactionGraphService) services
				.get("AdvancedTransactionGraphService");
		AlertGraphContent[] data = ((AlertGraphContent[]) session.getAttribute("data"));

		// The "" + prefix turns a missing parameter into the text "null", so a missing idHash
		// fails with a NumberFormatException, as a missing statsLine does on the next line.
		int idHash = Integer.parseInt("" + request.getParameter("idHash"));
		// A negative statsLine means no series gets statistics lines; each later check tests
		// statsLine >= 0 before indexing data with it.
		int statsLine = Integer.parseInt(request.getParameter("statsLine"));
		boolean count = AdvancedTransactionGraphService.parseBoolean(request.getParameter("count"));
		boolean useUsableId = AdvancedTransactionGraphService.parseBoolean(request.getParameter("useUsableId"));
		// The data array lives in the session, so without this branch the enableable flags left by
		// earlier requests stay as they are. With it, every series is first switched off and only
		// the series whose digit passes isTrue can be drawn.
		if (useUsableId) {
			int usableId = Integer.parseInt("" + request.getParameter("usableId"));
			for (int x = 0; x < data.length; x++) {
				data[x].setEnableable(false);
			}
			// digits of usableId, read from the right, flag which series may be shown
			char[] temp = ("" + usableId).toCharArray();
			// Position y counts from the rightmost digit, so usableId 101 visits data[0], data[1]
			// and data[2]; the digit count must not exceed data.length.
			for (int x = temp.length - 1, y = 0; x > -1; x--, y++) {
				if (AdvancedTransactionGraphService.isTrue(temp[x])) {
					data[y].setEnableable(true);
				}
			}
		}
		// validateIDHash may adjust idHash against the current data before countGraphs derives the
		// number of plotted lines from it.
		idHash = AdvancedTransactionGraphService.validateIDHash(data, idHash);

		int numLines = AdvancedTransactionGraphService.countGraphs(idHash);
		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		Properties configProperties = (Properties) super.getServlet().getServletContext()
				.getAttribute("sasaml.config");
		LineChart chart = new LineChart();

		SimpleTable table = new SimpleTable();

		// Enabled flags are cleared on every request because the array is shared through the
		// session; only digits of idHash switch series back on below.
		for (int x = 0; x < data.length; x++) {
			data[x].setEnabled(false);
		}

		// The month column is added first, from data[0], so it is the column that
		// setCategoryVariable names later.
		bgs.graphMonths(table, data[0], bundle.getString("alertDetails.graph.month.txt"), true);

		char[] temp = (idHash + "").toCharArray();

		// This uses the same right-to-left digit mapping as usableId: idHash 110 looks at data[0],
		// data[1] and data[2], and each digit accepted by isTrue adds one value column. The
		// statistics columns follow directly after the statsLine series' own column.
		for (int x1 = temp.length - 1, y1 = 0; x1 > -1; x1--, y1++) {
			if (AdvancedTransactionGraphService.isTrue(temp[x1])) {
				data[y1].setEnabled(true);
				bgs.graphValues(table, data[y1], count);
				if (y1 == statsLine) {
					bgs.graphStats(table, data[y1], count, bundle);
				}
			}
		}

		// Setting a session attribute to null removes it, so any chart left from an earlier
		// request is dropped when there is nothing to draw.
		if (numLines <= 0) {
			session.setAttribute("chart", null);
			return mapping.findForward(target);
		}
		TableModelAdapter tma = new TableModelAdapter(table);
		tma.setFormattedDataUsed(false);

		LineChartTableDataModel chartDataModel = new LineChartTableDataModel(tma);

		chartDataModel.setCategoryVariable(new ClassificationVariable(bundle.getString("alertDetails.graph.month.txt")));

		AnalysisVariable[] avArray = null;
		// Three extra slots are reserved for the upper, average and lower lines only when the
		// stats series will actually be drawn. The short-circuit keeps a negative statsLine from
		// indexing data. The loop below must fill exactly this many slots, so numLines has to
		// equal the number of series that are both enableable and enabled.
		if ((statsLine >= 0) && (data[statsLine].isEnableable()) && (data[statsLine].isEnabled()))
			avArray = new AnalysisVariable[numLines + 3];
		else {
			avArray = new AnalysisVariable[numLines];
		}
		// Names follow the table column order: each drawn series, followed immediately by upper,
		// average and lower when it is the stats series.
		for (int x1 = 0, y1 = 0; x1 < data.length; x1++) {
			if ((data[x1].isEnableable()) && (data[x1].isEnabled())) {
				avArray[(y1++)] = new AnalysisVariable(data[x1].getName());
				if (x1 == statsLine) {
					avArray[(y1++)] = new AnalysisVariable(
							bundle.getString("alertDetails.graph.analysisVari.upper.txt"));
					avArray[(y1++)] = new AnalysisVariable(
							bundle.getString("alertDetails.graph.analysisVari.avg.txt"));
					avArray[(y1++)] = new AnalysisVariable(
							bundle.getString("alertDetails.graph.analysisVari.lower.txt"));
				}
			}
		}
		AnalysisVariableList multiResponse = new AnalysisVariableList(avArray);

		chartDataModel.setResponseVariable(multiResponse);
		chart.setDataModel(chartDataModel);

		// Only the value enable, in any letter case, turns the title on; count then picks the
		// count title over the amount title.
		if (configProperties.getProperty("sasaml.bigGraph.title").equalsIgnoreCase("enable")) {
			if (count)
				chart.getTitle1().setText(bundle.getString("alertDetails.graph.graphPage.count.title.txt"));
			else {
				chart.getTitle1().setText(bundle.getString("alertDetails.graph.graphPage.amt.title.txt"));
			}
		}
		chart.setResponse(response);
		chart.setRequest(request);

		StrokeLineStyle[] lineStyle = null;
		// Line styles mirror the avArray layout slot for slot, so the array sizes must stay in
		// step.
		if ((statsLine >= 0) && (data[statsLine].isEnableable()) && (data[statsLine].isEnabled()))
			lineStyle = new StrokeLineStyle[numLines + 3];
		else {
			lineStyle = new StrokeLineStyle[numLines];
		}
		for (int x1 = 0, y2 = 0; x1 < data.length; x1++) {
			if ((data[x1].isEnableable()) && (data[x1].isEnabled())) {
				lineStyle[(y2++)] = data[x1].getLineStyle();
				if (x1 == statsLine) {
					// The three statistics lines reuse the series color at 1px. Upper and lower
					// share style code 30021, and the average uses 30027.
					StrokeLineStyle s1 = new StrokeLineStyle(30021,
							data[x1].getLineStyle().getColor(), new BaseLength(1.0D, "px"));
					lineStyle[(y2++)] = s1;
					StrokeLineStyle s2 = new StrokeLineStyle(30027,
							data[x1].getLineStyle().getColor(), new BaseLength(1.0D, "px"));
					lineStyle[(y2++)] = s2;
					StrokeLineStyle s3 = new StrokeLineStyle(30021,
							data[x1].getLineStyle().getColor(), new BaseLength(1.0D, "px"));
					lineStyle[(y2++)] = s3;
				}
			}
		}
		chart.getGraphModel().getDataElementStyles().setLineStyles(lineStyle);

		chart.setLocale(request.getLocale());

		chart.getGraphModel().getLegendModel().setVisible(false);

		chart.getGraphModel().setMissingResponseEnabled(true);
		chart.getGraphModel().setSkipMissing(true);

		MarkerStyle[] markerStyle = null;
		if ((statsLine >= 0) && (data[statsLine].isEnableable()) && (data[statsLine].isEnabled()))
			markerStyle = new MarkerStyle[numLines + 3];
		else {
			markerStyle = new MarkerStyle[numLines];
		}
		// With markers enabled, each series keeps its own marker. Otherwise, and always for the
		// statistics lines, a slot gets a MarkerStyle of -1 built from the series' line.
		if (configProperties.getProperty("sasaml.bigGraph.markers").equalsIgnoreCase("enable")) {
			for (int x1 = 0, y3 = 0; x1 < data.length; x1++) {
				if ((data[x1].isEnableable()) && (data[x1].isEnabled())) {
					markerStyle[(y3++)] = data[x1].getMarker();
					if (x1 == statsLine) {
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
					}
				}
			}
		} else {
			for (int x1 = 0, y3 = 0; x1 < data.length; x1++) {
				if ((data[x1].isEnableable()) && (data[x1].isEnabled())) {
					markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
					if (x1 == statsLine) {
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
						markerStyle[(y3++)] = new MarkerStyle(-1, data[x1].getLine());
					}
				}
			}
		}
		chart.getGraphModel().getDataElementStyles().setMarkerStyles(markerStyle);
		chart.getGraphModel().setMarkerEnabled(true);

		// Setting the maximum and minimum to the same Dimension pins the chart at 465 by 369.
		Dimension dBig = new Dimension(465, 369);

		chart.setMaximumSize(dBig);
		chart.setMinimumSize(dBig);

		// The response axis label uses the same enable switch and count choice as the title.
		if (configProperties.getProperty("sasaml.bigGraph.verticalAxisLabel").equalsIgnoreCase("enable")) {
			if (count)
				chart.getGraphModel().getResponseAxisModel()
						.setLabel(bundle.getString("alertDetails.graph.count.xAxisTitle.txt"));
			else {
				chart.getGraphModel().getResponseAxisModel()
						.setLabel(bundle.getString("alertDetails.graph.amt.xAxisTitle.txt"));
			}
		}

		chart.getGraphModel().getResponseAxisModel().getLabelTextStyle()
				.setFont(FontManager.getFont("sans-serif", 1, 12));
		chart.getGraphModel().getCategoryAxisModel().getLabelTextStyle()
				.setFont(FontManager.getFont("sans-serif", 1, 12));
		chart.getTitle1().getTextStyle()
				.setFont(FontManager.getFont("sans-serif", 1, 12));
		chart.getGraphModel().getLegendModel().getValueTextStyle()
				.setFont(FontManager.getFont("sans-serif", 1, 12));
		// The chart reaches the view through the session rather than the request, under the same
		// key that the empty case clears.
		session.setAttribute("chart", chart);
		return mapping.findForward(target);
	}
}

/*
 * Runs a named stored process over HTTP GET or POST at /storedProcess and streams its string
 * result back as the response body. Every request parameter except stpName is copied into a map,
 * which is passed to StoredProcessService together with the request. Failures are logged with
 * request details and rethrown, so the closing audit call runs only after a successful execution
 * and write.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.StoredProcessService;
import com.ralnoro.aml.util.Audit;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Rest controller for stored process API.
 * 
 */
@Controller
@RequestMapping(value = "/storedProcess")
public class StoredProcessController extends BaseController {
	private static final String servicePath = "storedProcess";

	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private StoredProcessService storedProcessService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * API: /storedProcess?stpName=MyStoredProcessName
	 * 
	 * @param stpName
	 *            name of the stored process
	 * @param request
	 * @param response
	 */
	@RequestMapping(method = { RequestMethod.GET, RequestMethod.POST }, value = "")
	@ResponseStatus(HttpStatus.OK)
	public void callStp(@RequestParam("stpName") String stpName,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		StoredProcessService.STPResult stpResult = null;
		try {
			prepareToAudit(stpName, Audit.Action.EXECUTE, "Execute stored process");
			// Only the first value of a multi-valued parameter is kept, because getParameter
			// returns the first value: ?stpName=P&a=1&a=2&b=3 gives {a=1, b=3}.
			HashMap<String, String> stpParams = new HashMap<String, String>();
			Map<String, String[]> parameterMap = request.getParameterMap();
			for (String key : parameterMap.keySet()) {
				// stpName selects the stored process, so it is not forwarded as one of the
				// process's own parameters.
				if (!"stpName".equals(key)) {
					String value = request.getParameter(key);
					stpParams.put(key, value);
				}
			}
			stpResult = storedProcessService
					.executeStreamingStoredProcessReturnString(stpName,
							stpParams, request);
		} catch (Exception e) {
			// Any failure in the try block, including from prepareToAudit, is logged with the
			// process name and request details, then rethrown unchanged.
			logException("Failure to execute stored process " + stpName, e,
					request);
			throw e;
		}
		// A null result writes no body and sets no content type, but the audit still completes.
		if (stpResult != null) {
			if (stpResult.getContentType() != null) {
				response.addHeader("Content-Type", stpResult.getContentType());
			}
			OutputStream out = response.getOutputStream();
			// The result string is always encoded as UTF-8, whatever charset the Content-Type
			// reported by the stored process names.
			IOUtils.write(stpResult.getResult(), out, "UTF-8");
			out.flush();
			out.close();
		}
		audit();
	}

	private void logException(String msg, Exception e,
			HttpServletRequest request) {
		getLogger().error(msg);
		if (request != null) {
			logRequestInfo(request);
		}
		getLogger().error(e);
	}
}

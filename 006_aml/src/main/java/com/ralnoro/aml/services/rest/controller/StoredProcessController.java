/*
 * Runs a named stored process through StoredProcessService and streams its string result back as
 * the HTTP response body. The handler accepts GET and POST alike, forwards every request parameter
 * except stpName to the service, and, when the service returns a result, copies that result's
 * content type onto the response. Failures are logged with the request details and rethrown, which
 * skips the final audit.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.StoredProcessService;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/storedProcess")
public class StoredProcessController extends BaseController {
    private final static String servicePath = "storedProcess";

	private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Autowired
    private StoredProcessService storedProcessService;

    /**
     * Mapped to the bare /storedProcess path; stpName is required and names the process to run.
     */
    @RequestMapping(method = {RequestMethod.GET, RequestMethod.POST}, value = "")
    @ResponseStatus(HttpStatus.OK)
    public void callStp(@RequestParam(value = "stpName") final String stpName,
                        final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        
        StoredProcessService.STPResult stpResult = null; 
        try {
            // prepareToAudit sits inside the try, so a failure while preparing the audit is also
            // logged with the request details.
            prepareToAudit(stpName, Audit.Action.EXECUTE, "Execute stored process");            
            
            Map<String, String[]> parameterMap = null;
            HashMap<String, String> stpParams = new HashMap<String, String>();
            parameterMap = request.getParameterMap();
            for (String key : parameterMap.keySet()) {
                // stpName only selects the process and is not passed on as one of its parameters.
                if(!"stpName".equals(key)){
                    // getParameter returns only the first value of a repeated parameter, so for
                    // ?x=1&x=2 the process receives x=1.
                    String value = request.getParameter(key);
                    stpParams.put(key, value);
                }
            }
            stpResult = storedProcessService.executeStreamingStoredProcessReturnString(stpName, stpParams, request);

        } catch (Exception e) {
            logException("Failure to execute stored process "+stpName, e, request);
            throw e;
        }

        // When the service returns null, nothing is written to the body, but the call is still
        // audited and the status stays 200.
        if (stpResult != null) {

            // The Content-Type header is copied only when the result has one; otherwise it is left
            // unset here.
            if(stpResult.getContentType()!=null){
                response.addHeader("Content-Type", stpResult.getContentType());
            }
            OutputStream out = response.getOutputStream();
            // The result string is encoded as UTF-8 and the stream is closed afterwards, so
            // nothing can be appended to the response.
            IOUtils.write(stpResult.getResult(), out, "UTF-8");
            out.flush();
            out.close();
        }

        audit();
    }

    /**
     * Writes the message, then the request details when a request is present, then the exception,
     * in that order.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
        getLogger().error(msg);
        if(request!=null) {
            logRequestInfo(request);
        }
        getLogger().error(e);
    }
}

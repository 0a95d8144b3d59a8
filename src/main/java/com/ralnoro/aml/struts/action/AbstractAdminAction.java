package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.GroupContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.struts.form.GroupForm;
import com.ralnoro.aml.struts.form.UserForm;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * This class will map to the services in for Admin Mappings.
 */
public abstract class AbstractAdminAction
                      extends AbstractAlertAction
{
    // Runs the delete or save button of a GroupAction or UserAction
    //   under one class-wide lock, so these changes never run
    //   concurrently.
    protected static synchronized String doSynchronizedButton(
        Object aThis,
        String aButtonValue,
        ActionForm aForm,
        HttpServletRequest aRequest)
        throws ApplicationException
    {
        // Every call, from every action instance, shares the one lock on
        // AbstractAdminAction.class.
        String target;

        if (aThis instanceof GroupAction)
        {
            // Any button value other than "Delete" runs Save. A null value throws.
            if (aButtonValue.equals("Delete"))
            {
                target =
                    ((GroupAction) aThis).doButtonDelete(
                        (GroupForm)aForm, aRequest);
            }
            else
            {
                target =
                    ((GroupAction) aThis).doButtonSave(
                        (GroupForm) aForm, aRequest);
            }
        }
        else
        {
            // Any action that is not a GroupAction is assumed to be a UserAction. Any other type
            // throws ClassCastException.
            if (aButtonValue.equals("Delete"))
            {
                target =
                    ((UserAction) aThis).doButtonDelete(
                        (UserForm) aForm, aRequest);
            }
            else
            {
                target =
                    ((UserAction) aThis).doButtonSave(
                        (UserForm) aForm, aRequest);
            }
        }
        return target;
    }

    /**
     * This method checks the user drop-down and returns the matched
     * user content, or null if the drop-down list was empty.
     */
    protected UserContent lookupUserProfile(
        String aDisplayedUser, ArrayList aUserList)
    {
        UserContent uCont = null;
        long userId = -1;
        // - 1: the drop-down box may not have been initialized
        if (aDisplayedUser != null &&
            aDisplayedUser.length() > 0 )
        {
            // A non-numeric value throws NumberFormatException to the caller.
            userId = Long.parseLong(aDisplayedUser);
            if (userId > -1)
            {
                for (int i=0; i<aUserList.size(); i++)
                {
                    uCont = (UserContent) aUserList.get(i);
                    if (uCont.getUserId() == userId)
                        return uCont;
                }
            } // else a new user add so just return null
        }
        // If nothing matched, this returns null, as it does when the list is empty or the ID is
        // -1 or below.
        return null;
    }


    /**
     * This method checks the group drop-down and returns the matched
     * group content, or null if the drop-down list was empty.
     */
    protected GroupContent lookupGroupProfile(
        String aDisplayedGroup, ArrayList aGroupList)
    {
        GroupContent gCont = null;
        long groupId = -1;
        // - 1: the drop-down box may not have been initialized
        if (aDisplayedGroup != null &&
            aDisplayedGroup.length() > 0 )
        {
            groupId = Long.parseLong(aDisplayedGroup);
            // Unlike the user lookup, group ID 0 is also treated as a new add here.
            if (groupId > 0)
            {
                for (int i=0; i<aGroupList.size(); i++)
                {
                    gCont = (GroupContent) aGroupList.get(i);
                    if (gCont.getGroupId() == groupId)
                        return gCont;
                }
            } // else a new group add so just return null
        }
        // If nothing matched, this returns null.
        return null;
    }

    /*
     * Checks whether a user or group is an initial route
     * in any scenario.
     */
    protected boolean isInitialRouteIDForAlerts(
        int aIDType, String aID )
        throws ServiceException
    {
        try
        {
            if (aID == null || aID.length() <= 0)
                throw new ServiceException("Invalid User/Group ID");

            // The services are looked up from the servlet context map on each call. If the map or
            // the entry is missing, a runtime exception is thrown.
            ScenarioService scenarioService =
                (ScenarioService) ((HashMap) super.
                    getServlet().getServletContext().
                    getAttribute("sasaml.properties")).
                    get("ScenarioService");
            long initialRouteID = Long.parseLong(aID);

            // Any count above zero means the ID is used as an initial route.
            if (scenarioService.countInitialRouteID(
                aIDType, initialRouteID) <= 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (NumberFormatException ne)
        {
            // A parse failure is rethrown as ServiceException with the bad ID in the message.
            throw new ServiceException("Invalid User/Group ID. ID: "+aID);
        }
    }

    /*
     * Checks whether a user or group is an initial route
     * in any Risk Assessment.
     */
    protected boolean isInitialRouteIDForRiskAssessments(
        int aIDType, String aID )
        throws ServiceException
    {
        try
        {
            if (aID == null || aID.length() <= 0)
                throw new ServiceException("Invalid User/Group ID");

            AssessmentQueryService assessmentQuerySrv =
                (AssessmentQueryService) ((HashMap) super.
                    getServlet().getServletContext().
                    getAttribute("sasaml.properties")).
                    get("AssessmentQueryService");
            long initialRouteID = Long.parseLong(aID);

            if (assessmentQuerySrv.countInitialRouteID(
                aIDType, initialRouteID) <= 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (NumberFormatException ne)
        {
            throw new ServiceException("Invalid User/Group ID. ID: "+aID);
        }
    }

    /*
     * Get the count of active Risk Assessments for the input group.
     */
    protected int countActiveGroupAssessments( long aID )
        throws ServiceException
    {
        int count = 0;
        AssessmentQueryService assessmentQuerySrv =
            (AssessmentQueryService) ((HashMap) super.
                getServlet().getServletContext().
                getAttribute("sasaml.properties")).
                get("AssessmentQueryService");
        count =
            assessmentQuerySrv.countActiveGroupAssessments(aID);

        return count;

    }

    /*
     * Get the count of active Risk Assessments for the input user.
     */
    protected int countActiveUserAssessments( String aID )
        throws ServiceException
    {
        int count = 0;
        AssessmentQueryService assessmentQuerySrv =
            (AssessmentQueryService) ((HashMap) super.
                getServlet().getServletContext().
                getAttribute("sasaml.properties")).
                get("AssessmentQueryService");
        count =
            assessmentQuerySrv.countActiveUserAssessments(aID);

        return count;

    }

    /*
     * Get the count of active Cases for the input group.
     */
    protected int countActiveGroupCases( long aGroupID )
        throws ServiceException
    {
        int count = 0;
        CaseQueryService caseQuerySrv =
            (CaseQueryService) ((HashMap) super.
                getServlet().getServletContext().
                getAttribute("sasaml.properties")).
                get("CaseQueryService");
        count =
            caseQuerySrv.countActiveGroupCases(aGroupID);

        return count;
    }

    /*
     * Get the count of active Cases for the input user.
     */
    protected int countActiveUserCases( long aUserID )
        throws ServiceException
    {
        int count = 0;
        CaseQueryService caseQuerySrv =
            (CaseQueryService) ((HashMap) super.
                getServlet().getServletContext().
                getAttribute("sasaml.properties")).
                get("CaseQueryService");
        count =
            caseQuerySrv.countActiveUserCases(aUserID);

        return count;
    }

}

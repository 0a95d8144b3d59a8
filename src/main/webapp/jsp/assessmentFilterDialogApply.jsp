<%-- AssessmentFilterDialogAction in mode filter or clear: the list applies (or drops) the filter, with the request's
     values --%>
<jsp:forward page="/vxi/NavigateAssessments"/>

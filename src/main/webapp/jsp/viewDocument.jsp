<%-- The success forward of ViewDocument: the action sends the document itself as the answer and forwards nowhere, so
     this page adds nothing. --%>

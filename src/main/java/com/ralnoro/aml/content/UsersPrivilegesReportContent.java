/*
 * Carries the data for a users-by-privileges report: privilege labels, user names and a grid
 * holding each user's value for each label.
 */
package com.ralnoro.aml.content;

public class UsersPrivilegesReportContent {

    private String[] prvilegesLabelArray;
    private String[] userNameArray;

    public String[] getPrvilegesLabelArray() {
        return prvilegesLabelArray;
    }
    public void setPrvilegesLabelArray(String[] aPrvilegesLabelArray) {
        prvilegesLabelArray = aPrvilegesLabelArray;
    }
    public String[] getUserNameArray() {
        return userNameArray;
    }
    public void setUserNameArray(String[] aUserNameArray) {
        userNameArray = aUserNameArray;
    }

    //Matrix of privilege values per user
    private String[][] userPrivMatrix=null; //[number of users][number of priv labels]
    /**
     * The arrays are stored and returned by reference, so later changes by a caller show through.
     */
    public String[][] getUserPrivMatrix(){
    return userPrivMatrix;
    }
    public void setUserPrivMatrix(String[][] aUserPrivMatrix){
    userPrivMatrix=aUserPrivMatrix;
  }



}

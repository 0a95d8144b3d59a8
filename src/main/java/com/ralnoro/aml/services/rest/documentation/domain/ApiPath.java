/*
 * Describes one REST path by its name plus at most one ApiOperation per HTTP method. The get, put,
 * post, delete, patch and head slots are independent.
 */
package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for REST Api root path.
 *
 */
public class ApiPath {

   private String name;
   /**
    * Each operation field stays null until its setter is called, so a null slot means no operation
    * was recorded for that method on the path.
    */
   private ApiOperation get;
   private ApiOperation put;
   private ApiOperation post;
   private ApiOperation delete;
   private ApiOperation patch;
   private ApiOperation head;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public ApiOperation getGet() {
      return get;
   }

   public void setGet(ApiOperation get) {
      this.get = get;
   }

   public ApiOperation getPut() {
      return put;
   }

   public void setPut(ApiOperation put) {
      this.put = put;
   }

   public ApiOperation getPost() {
      return post;
   }

   public void setPost(ApiOperation post) {
      this.post = post;
   }

   public ApiOperation getDelete() {
      return delete;
   }

   public void setDelete(ApiOperation delete) {
      this.delete = delete;
   }

   public ApiOperation getPatch() {
      return patch;
   }

   public void setPatch(ApiOperation patch) {
      this.patch = patch;
   }

   public ApiOperation getHead() {
      return head;
   }

   public void setHead(ApiOperation head) {
      this.head = head;
   }
}

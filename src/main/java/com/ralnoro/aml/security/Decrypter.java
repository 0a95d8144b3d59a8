/*
 * Declares a single operation that turns an encrypted string back into readable text.
 */
package com.ralnoro.aml.security;

public interface Decrypter
{
  //----------------------------------------------------------------------------
  // PUBLIC
  //----------------------------------------------------------------------------
  public String decrypt(String encrypted);
}

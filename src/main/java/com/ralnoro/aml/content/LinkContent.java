package com.ralnoro.aml.content;

/**
 * Pieces of a link shown as plain text, then the link text, then text after it. Each part may be
 * null independently.
 */
public class LinkContent
{
  private String preUrlText;
  private String postUrlText;
  /**
   * The URL is stored exactly as given. Nothing here validates or encodes it.
   */
  private String theUrl;
  private String urlText;

  public LinkContent()
  {
    super();
  }

  /**
   * @return the preUrlText
   */
  public String getPreUrlText()
  {
    return preUrlText;
  }

  /**
   * @param preUrlText the preUrlText to set
   */
  public void setPreUrlText(String preUrlText)
  {
    this.preUrlText = preUrlText;
  }

  /**
   * @return the postUrlText
   */
  public String getPostUrlText()
  {
    return postUrlText;
  }

  /**
   * @param postUrlText the postUrlText to set
   */
  public void setPostUrlText(String postUrlText)
  {
    this.postUrlText = postUrlText;
  }

  /**
   * @return the theUrl
   */
  public String getTheUrl()
  {
    return theUrl;
  }

  /**
   * @param theUrl the theUrl to set
   */
  public void setTheUrl(String theUrl)
  {
    this.theUrl = theUrl;
  }

  /**
   * @return the urlText
   */
  public String getUrlText()
  {
    return urlText;
  }

  /**
   * @param urlText the urlText to set
   */
  public void setUrlText(String urlText)
  {
    this.urlText = urlText;
  }
  
}

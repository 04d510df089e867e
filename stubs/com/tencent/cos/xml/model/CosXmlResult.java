/* Stand-in for Tencent COS CosXmlResult (not served): HTTP status and the object's access URL. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
}

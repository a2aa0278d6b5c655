// Stand-in for the Baidu OCR SDK's generic response: the raw JSON answer of the service.
// Only a test creates one (see OCR.setTestResult).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}

/*
 * Mutable holder for everything one HTTP call needs: the target url plus a separate query string,
 * cookie, user agent, flow info, headers, form fields, a raw body string, an optional upload file
 * with its form key, and a request id. Callers fill it through a constructor or the setters and
 * pass it to HttpClient2. The fields are package-private, so code in app.http2 can also read them
 * directly. Every constructor replaces a null userAgent or flowInfo with an empty string, and the
 * eight-, nine- and ten-argument constructors do the same for urlQuery.
 */
package app.http2;

import java.io.File;
import java.util.HashMap;

public class HttpRequest {

    String url;
    String flowInfo;
    String userAgent;
    String cookie;
    String urlQuery; // url查询参数 表现形式为字符串
    HashMap<String, String> formData; // 请求参数（formValue）
    HashMap<String, String> headerData;
    /**
     * Raw body string. Only the six-argument constructor and setData fill it.
     */
    String data;
    String uploadFileKey; // 上传文件参数kv中的key名称
    File uploadFile;
    /**
     * Set only by the nine- and ten-argument constructors or by setReqId.
     */
    String reqId;

    public String getCookie() {
        return cookie;
    }

    public String getUrl() {
        return url;
    }

    public String getFlowInfo() {
        return flowInfo;
    }

    public HashMap<String, String> getFormData() {
        return formData;
    }

    public HashMap<String, String> getHeaderData() {

        return headerData;
    }

    public String getUrlQuery() {
        return urlQuery;
    }

    public String getReqId() {
        return reqId;
    }

    public String getData() {
        return data;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public String getUploadFileKey() {
        return uploadFileKey;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlowInfo(String flowInfo) {
        this.flowInfo = flowInfo;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show up in this
     * request.
     */
    public void setFormData(HashMap<String, String> formData) {
        this.formData = formData;
    }

    public void setHeaderData(HashMap<String, String> headerData) {
        this.headerData = headerData;
    }

    public void setUrlQuery(String urlQuery) {
        this.urlQuery = urlQuery;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setUploadFileKey(String uploadFileKey) {
        this.uploadFileKey = uploadFileKey;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Leaves url, urlQuery and cookie null, while userAgent and flowInfo start empty.
     */
    public HttpRequest() {
        userAgent = "";
        flowInfo = "";
    }

    @Override
    public String toString() {
        // url and urlQuery are printed back to back with no separator, so url "/api" with urlQuery
        // "?a=1" shows as url=/api?a=1. Null fields print as the text null, and the upload file is
        // shown by its absolute path.
        return String.format("\nurl=%s%s \ndata=%s \nuserAgent=%s \nflowInfo=%s \nheaderData=%s \nformData=%s \nuploadFileKey=%s \nuploadFile=%s \nreqId=%s", url, urlQuery, data, userAgent, flowInfo,
                headerData != null ? headerData.toString() : null, formData != null ? formData.toString() : null, uploadFileKey, uploadFile != null ? uploadFile.getAbsolutePath() : null, reqId);
    }

    /**
     * Keeps urlQuery as given, even null. Headers, form, body, upload and reqId stay null.
     */
    public HttpRequest(String url, String urlQuery, String cookie) {
        this.url = url;
        this.urlQuery = urlQuery;
        this.cookie = cookie;
        this.userAgent = "";
        this.flowInfo = "";
    }

    /**
     * Body-oriented form: it sets data and explicitly clears the form, upload key and file.
     * headerData and reqId stay null, and urlQuery is kept as given, even null.
     */
    public HttpRequest(String url, String urlQuery, String cookie, String userAgent, String flowInfo, String data) {
        this.url = url;
        this.urlQuery = urlQuery;
        this.cookie = cookie;
        this.userAgent = !(null == userAgent) ? userAgent : "";
        this.flowInfo = !(null == flowInfo) ? flowInfo : "";
        this.formData = null;
        this.uploadFileKey = null;
        this.uploadFile = null;
        this.data = data;
    }

    /**
     * Form and upload form without headers, body or reqId.
     */
    public HttpRequest(String url, String urlQuery, String cookie, String userAgent, String flowInfo, HashMap<String, String> formData, String uploadFileKey, File uploadFile) {
        this.url = url;
        this.urlQuery = !(null == urlQuery) ? urlQuery : "";
        this.cookie = cookie;
        this.userAgent = !(null == userAgent) ? userAgent : "";
        this.flowInfo = !(null == flowInfo) ? flowInfo : "";
        this.formData = formData;
        this.uploadFileKey = uploadFileKey;
        this.uploadFile = uploadFile;
    }

    public HttpRequest(String url, String urlQuery, String cookie, String userAgent, String flowInfo, HashMap<String, String> formData, String uploadFileKey, File uploadFile, String reqId) {
        this.url = url;
        this.urlQuery = !(null == urlQuery) ? urlQuery : "";
        this.cookie = cookie;
        this.userAgent = !(null == userAgent) ? userAgent : "";
        this.flowInfo = !(null == flowInfo) ? flowInfo : "";
        this.formData = formData;
        this.uploadFileKey = uploadFileKey;
        this.uploadFile = uploadFile;
        this.reqId = reqId;
    }

    /**
     * Only constructor that fills headerData. Its argument order puts headerData before formData,
     * so swapping the two maps compiles silently.
     */
    public HttpRequest(String url, String urlQuery, String cookie, String userAgent, String flowInfo, HashMap<String, String> headerData, HashMap<String, String> formData, String uploadFileKey,
                       File uploadFile, String reqId) {
        this.url = url;
        this.urlQuery = !(null == urlQuery) ? urlQuery : "";
        this.cookie = cookie;
        this.userAgent = !(null == userAgent) ? userAgent : "";
        this.flowInfo = !(null == flowInfo) ? flowInfo : "";
        this.headerData = headerData;
        this.formData = formData;
        this.uploadFileKey = uploadFileKey;
        this.uploadFile = uploadFile;
        this.reqId = reqId;
    }
}

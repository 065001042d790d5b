/*
 * Carries the signed upload details a client receives: target directory, access id, policy,
 * signature, host, expiry, the business interface URL to call after upload, a file download base
 * URL and MinIO form-data parameters. Values are filled either with chainable methods that return
 * this or with plain setters, and Jackson writes them out under the JsonProperty names.
 * Class-level NON_NULL inclusion drops any field that is still null from the JSON. equals,
 * hashCode and toString are built from the fields.
 */
package com.calnelor.phoenix.oss.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;
import java.util.Objects;

/**
 * OSS签名信息
 */
@ApiModel(description = "签名信息")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OSSSignatureResponseResult {

    /**
     * Each field starts null, so a result where only host and policy were set serialises as a JSON
     * object with just those two keys.
     */
    @JsonProperty("fileDirectory")
    private String fileDirectory = null;

    @JsonProperty("accessId")
    private String accessId = null;

    @JsonProperty("policy")
    private String policy = null;

    @JsonProperty("signature")
    private String signature = null;

    @JsonProperty("host")
    private String host = null;

    /**
     * Kept as a String, so it holds whatever text the caller supplies; no parsing or check happens
     * in this class.
     */
    @JsonProperty("expire")
    private String expire = null;

    @JsonProperty("businessInterfaceUrl")
    private String businessInterfaceUrl = null;

    /**
     * Unlike the other fields, fileBaseUrl has no chainable method and is left out of equals,
     * hashCode and toString, so two results that differ only here compare equal.
     */
    @ApiModelProperty("文件下载路径")
    @JsonProperty("fileBaseUrl")
    private String fileBaseUrl = null;

    /**
     * The map is stored by reference through both the chainable method and the setter, so later
     * edits to the caller's map show up in this result.
     */
    @ApiModelProperty("minio文件上传参数")
    @JsonProperty("minioFormDataParams")
    private Map<String,String> minioFormDataParams = null;

    /**
     * 上传文件存储路径
     */
    @JsonIgnore
    public OSSSignatureResponseResult fileDirectory(String fileDirectory) {
        // Assigns and returns this, so calls chain, e.g. new
        // OSSSignatureResponseResult().fileDirectory(dir).host(h).expire(e) builds one object in a
        // single expression.
        this.fileDirectory = fileDirectory;
        return this;
    }

    /**
     * 上传文件存储路径
     *
     * @return fileDirectory
     */
    @ApiModelProperty("上传文件存储路径")
    public String getFileDirectory() {
        return fileDirectory;
    }

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    /**
     * oss访问key
     */
    @JsonIgnore
    public OSSSignatureResponseResult accessId(String accessId) {
        this.accessId = accessId;
        return this;
    }

    /**
     * oss访问key
     *
     * @return accessId
     */
    @ApiModelProperty("oss访问key")
    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    /**
     * 访问策略
     */
    @JsonIgnore
    public OSSSignatureResponseResult policy(String policy) {
        this.policy = policy;
        return this;
    }

    /**
     * 访问策略
     *
     * @return policy
     */
    @ApiModelProperty("访问策略")
    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * 签名
     */
    @JsonIgnore
    public OSSSignatureResponseResult signature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * 签名
     *
     * @return signature
     */
    @ApiModelProperty("签名")
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * oss访问url
     */
    @JsonIgnore
    public OSSSignatureResponseResult host(String host) {
        this.host = host;
        return this;
    }

    /**
     * oss访问url
     *
     * @return host
     */
    @ApiModelProperty("oss访问url")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 过期时间
     */
    @JsonIgnore
    public OSSSignatureResponseResult expire(String expire) {
        this.expire = expire;
        return this;
    }

    /**
     * 过期时间
     *
     * @return expire
     */
    @ApiModelProperty("过期时间")
    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    /**
     * 上传文件完成之后调用的业务处理接口
     */
    @JsonIgnore
    public OSSSignatureResponseResult businessInterfaceUrl(String businessInterfaceUrl) {
        // Same chaining pattern as fileDirectory; passing null here drops businessInterfaceUrl
        // from the JSON.
        this.businessInterfaceUrl = businessInterfaceUrl;
        return this;
    }

    /**
     * 文件下载路径
     *
     * @return fileBaseUrl
     */
    public String getFileBaseUrl() {
        return fileBaseUrl;
    }

    public void setFileBaseUrl(String fileBaseUrl) {
        this.fileBaseUrl = fileBaseUrl;
    }

    /**
     * 上传文件完成之后调用的业务处理接口
     *
     * @return businessInterfaceUrl
     */
    @ApiModelProperty("上传文件完成之后调用的业务处理接口")
    public String getBusinessInterfaceUrl() {
        return businessInterfaceUrl;
    }

    public void setBusinessInterfaceUrl(String businessInterfaceUrl) {
        this.businessInterfaceUrl = businessInterfaceUrl;
    }

    /**
     * minio 签名返回参数
     */
    @JsonIgnore
    public OSSSignatureResponseResult minioFormDataParams(Map<String,String> minioFormDataParams) {
        this.minioFormDataParams = minioFormDataParams;
        return this;
    }

    /**
     * minio 签名返回参数
     *
     * @return minioFormDataParams
     */
    @ApiModelProperty("minio 签名返回参数")
    public Map<String, String> getMinioFormDataParams() {
        return minioFormDataParams;
    }

    public void setMinioFormDataParams(Map<String, String>  minioFormDataParams) {
        this.minioFormDataParams = minioFormDataParams;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        // The same-instance check returns before any field is compared.
        if (this == o) {
            return true;
        }
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // OSSSignatureResponseResult.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OSSSignatureResponseResult osSSignatureResponseResult = (OSSSignatureResponseResult) o;
        // Compares eight fields with Objects.equals, which treats two nulls as equal; the map
        // compares by its entries.
        return Objects.equals(this.fileDirectory, osSSignatureResponseResult.fileDirectory) &&
                Objects.equals(this.accessId, osSSignatureResponseResult.accessId) &&
                Objects.equals(this.policy, osSSignatureResponseResult.policy) &&
                Objects.equals(this.signature, osSSignatureResponseResult.signature) &&
                Objects.equals(this.host, osSSignatureResponseResult.host) &&
                Objects.equals(this.expire, osSSignatureResponseResult.expire) &&
                Objects.equals(this.businessInterfaceUrl, osSSignatureResponseResult.businessInterfaceUrl)&&
                Objects.equals(this.minioFormDataParams, osSSignatureResponseResult.minioFormDataParams);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal results always share a hash
        // code.
        return Objects.hash(fileDirectory, accessId, policy, signature, host, expire, businessInterfaceUrl, minioFormDataParams);
    }


    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        // Each field goes on its own line, indented four spaces under the class header.
        sb.append("class OSSSignatureResponseResult {\n");

        sb.append("    fileDirectory: ").append(toIndentedString(fileDirectory)).append("\n");
        sb.append("    accessId: ").append(toIndentedString(accessId)).append("\n");
        sb.append("    policy: ").append(toIndentedString(policy)).append("\n");
        sb.append("    signature: ").append(toIndentedString(signature)).append("\n");
        sb.append("    host: ").append(toIndentedString(host)).append("\n");
        sb.append("    expire: ").append(toIndentedString(expire)).append("\n");
        sb.append("    businessInterfaceUrl: ").append(toIndentedString(businessInterfaceUrl)).append("\n");
        // The map is printed through its own toString, passed through the same indenting.
        sb.append("    minioFormDataParams: ").append(toIndentedString(minioFormDataParams)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private java.lang.String toIndentedString(java.lang.Object o) {
        // A null field prints as the word null instead of raising NullPointerException on
        // toString().
        if (o == null) {
            return "null";
        }
        // For example a value "a\nb" becomes "a\n    b", keeping its second line aligned under the
        // field label.
        return o.toString().replace("\n", "\n    ");
    }

}

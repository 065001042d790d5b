/*
 * Holds the OSS credentials, the external and internal endpoints, the bucket, the link-building
 * values and the MinIO switch. Spring Boot binds them from the phoenix.oss prefix, which is shared
 * with MinioSettings. The access id and key are kept out of fastjson output in the same way as the
 * MinIO credentials. OssUploaderTest reads the protocol, endpoint, id, key and bucket from here to
 * build its own uploader and client.
 */
package com.calnelor.phoenix.oss;

import com.alibaba.fastjson.annotation.JSONField;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("phoenix.oss")
public class OSSSettings {

    @JSONField(serialize = false) // 不写入日志
    private String accessId;
    @JSONField(serialize = false) // 不写入日志
    private String accessKey;
    private String ossEndpoint; //外网地址
    private String ossEndpointInternal; //内网地址
    private String bucketName;
    /**
     * OssUploaderTest joins this value with "://" and the endpoint to form the client URL, so it
     * must hold the bare scheme, for example http.
     */
    private String protocol; //http或https
    /**
     * StorageErrorTest sets this empty with phoenix.oss.domain-name=, and
     * fileKeyToDownloadUrlViaPlatform then fails with the message 未配置下载域名.
     */
    private String domainName; //平台下载域名
    private String downloadInterface; //平台下载接口
    /**
     * Because the type is boxed, the value stays null when the key is absent; the MinIO tests turn
     * it on with phoenix.oss.enable=true.
     */
    private Boolean enable; //为true时使用minio

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public void setOssEndpoint(String ossEndpoint) {
        this.ossEndpoint = ossEndpoint;
    }

    public String getOssEndpointInternal() {
        return ossEndpointInternal;
    }

    public void setOssEndpointInternal(String ossEndpointInternal) {
        this.ossEndpointInternal = ossEndpointInternal;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDownloadInterface() {
        return downloadInterface;
    }

    public void setDownloadInterface(String downloadInterface) {
        this.downloadInterface = downloadInterface;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}

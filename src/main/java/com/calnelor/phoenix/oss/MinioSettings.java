/*
 * Holds the MinIO connection, bucket, link-building and encryption-seed values that Spring Boot
 * binds from the phoenix.oss prefix through plain getter and setter pairs. OSSSettings uses the
 * same prefix, so one phoenix.oss block fills both objects, and each object takes only the keys
 * that match its own fields. Three fields carry fastjson's serialize=false, so a JSON dump of this
 * object leaves them out. MinioStorageFailureTest checks exactly this in the startup log: the
 * bucket name appears but the secrets do not.
 */
package com.calnelor.phoenix.oss;

import com.alibaba.fastjson.annotation.JSONField;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Relaxed binding maps kebab-case keys onto these fields; for example,
 * phoenix.oss.minio-bucket-name=missing sets minioBucketName to missing.
 */
@ConfigurationProperties("phoenix.oss")
public class MinioSettings {

    private String minioEndpoint;
    @JSONField(serialize = false) // 不写入日志
    private String minioAccessKey;
    @JSONField(serialize = false) // 不写入日志
    private String minioSecretKey;
    /**
     * MinioStorageFailureTest sets this to missing so that every call goes to a bucket the server
     * does not have.
     */
    private String minioBucketName;
    private String minioDomainName;
    private String minioProtocol; //http或https
    private String minioDownloadInterface; //平台下载接口
    private String minioDownloadDomainName; //平台下载域名
    @JSONField(serialize = false) // 不写入日志
    private String secureRandomSeed; //sse密钥种子

    public String getMinioEndpoint() {
        return minioEndpoint;
    }

    public void setMinioEndpoint(String minioEndpoint) {
        this.minioEndpoint = minioEndpoint;
    }

    public String getMinioAccessKey() {
        return minioAccessKey;
    }

    public void setMinioAccessKey(String minioAccessKey) {
        this.minioAccessKey = minioAccessKey;
    }

    public String getMinioSecretKey() {
        return minioSecretKey;
    }

    public void setMinioSecretKey(String minioSecretKey) {
        this.minioSecretKey = minioSecretKey;
    }

    public String getMinioBucketName() {
        return minioBucketName;
    }

    public void setMinioBucketName(String minioBucketName) {
        this.minioBucketName = minioBucketName;
    }

    public String getMinioDomainName() {
        return minioDomainName;
    }

    public void setMinioDomainName(String minioDomainName) {
        this.minioDomainName = minioDomainName;
    }

    public String getMinioProtocol() {
        return minioProtocol;
    }

    public void setMinioProtocol(String minioProtocol) {
        this.minioProtocol = minioProtocol;
    }

    public String getMinioDownloadInterface() {
        return minioDownloadInterface;
    }

    public void setMinioDownloadInterface(String minioDownloadInterface) {
        this.minioDownloadInterface = minioDownloadInterface;
    }

    public String getMinioDownloadDomainName() {
        return minioDownloadDomainName;
    }

    public void setMinioDownloadDomainName(String minioDownloadDomainName) {
        this.minioDownloadDomainName = minioDownloadDomainName;
    }

    public String getSecureRandomSeed() {
        return secureRandomSeed;
    }

    public void setSecureRandomSeed(String secureRandomSeed) {
        this.secureRandomSeed = secureRandomSeed;
    }
}

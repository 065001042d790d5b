/*
 * Uploads local files to an OSS bucket fixed at construction. Each file goes under a generated key
 * made of tmp/, DateTool.today(), a random UUID and the original extension, so uploads never
 * overwrite each other by name. The original file name is kept URL-encoded in user metadata under
 * filename, and the key is returned.
 */
package com.calnelor.phoenix.oss;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssUploader {

    private static final String ORIGINAL_FILENAME = "filename";

    private static final Logger logger = LoggerFactory.getLogger(OssUploader.class);

    private OSSClient client = null;
    private String bucketName;

    public OssUploader(String protocol, String ossEndpoint, String accessId, String accessKey, String bucketName) {
        client = new OSSClient(protocol + "://" + ossEndpoint, accessId, accessKey);
        this.bucketName = bucketName;
    }

    /**
     * 上传图片
     *
     * @param localFile
     * @return 远程Key
     * @throws Exception
     */
    public String uploadFile(String localFile)
            throws Exception {
        File file = new File(localFile);
        if (!file.exists()) {
            throw new FileNotFoundException("文件" + localFile + "未找到");
        }

        // The extension keeps its dot, so report.pdf gives .pdf, and a name without a dot leaves
        // the key ending in the bare UUID.
        int extIndex = file.getName().lastIndexOf(".");
        String ext = extIndex < 0 ? "" : file.getName().substring(extIndex);
        String key = "tmp/" + DateTool.today() + "/" + UUID.randomUUID().toString() + ext;
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        Map<String, String> userMetadata = new HashMap<String, String>();
        // The original name is stored here URL-encoded because the generated key no longer
        // contains it.
        userMetadata.put(ORIGINAL_FILENAME, URLEncoder.encode(file.getName(), "utf-8"));
        // Content length comes from the file size, and the stream opened above is passed to the
        // client as the body.
        meta.setContentLength(file.length());
        meta.setUserMetadata(userMetadata);

        PutObjectResult result = client.putObject(bucketName, key, content,
                meta);
        logger.info("上传文件:{}， result:{}", localFile, result.getETag());
        return key;
    }

}

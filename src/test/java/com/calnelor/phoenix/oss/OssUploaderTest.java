/*
 * Builds an OssUploader directly from the bound OSS settings and uploads one file. It then reads
 * the file back with a separate OSS client to check the key format and the stored metadata.
 */
package com.calnelor.phoenix.oss;

import com.aliyun.oss.OSSClient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class OssUploaderTest {

    @Autowired
    private OSSSettings settings;

    @TempDir
    Path dir;

    @Test
    void uploadsUnderTodayKeepingTheFileName() throws Exception {
        Path file = Files.write(dir.resolve("invoice.pdf"), "%PDF".getBytes());
        OssUploader uploader = new OssUploader(settings.getProtocol(), settings.getOssEndpoint(),
                settings.getAccessId(), settings.getAccessKey(), settings.getBucketName());

        String key = uploader.uploadFile(file.toString());

        // The key is tmp/<today>/ followed by a 36-character name of hex digits and dashes; only
        // the .pdf extension of invoice.pdf is kept.
        assertTrue(key.matches("tmp/" + DateTool.today() + "/[0-9a-f-]{36}\\.pdf"), key);
        OSSClient client = new OSSClient(settings.getProtocol() + "://" + settings.getOssEndpoint(),
                settings.getAccessId(), settings.getAccessKey());
        // The original file name is stored in the object's user metadata under the key filename.
        assertEquals("invoice.pdf",
                client.getObject(settings.getBucketName(), key).getObjectMetadata().getUserMetadata().get("filename"));
    }
}

/*
 * With phoenix.oss.enable=true, uploads a file through OssUtil and downloads the returned key
 * through MinioUtil. This shows that OssUtil sends the upload to MinIO and keeps the
 * temp/<module>/tmp/<today>/<name> key layout.
 */
package com.calnelor.phoenix.oss;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(properties = "phoenix.oss.enable=true")
class OssUtilMinioEnabledTest {

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    private MinioUtil minioUtil;

    @TempDir
    Path dir;

    @Test
    void uploadLandsInMinio() throws Exception {
        Path file = Files.write(dir.resolve("enabled.txt"), "minio".getBytes());

        String key = ossUtil.uploadFile(file.toString(), () -> "order", false);

        assertEquals("temp/order/tmp/" + DateTool.today() + "/enabled.txt", key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading back through MinioUtil rather than OssUtil is what proves the object landed in
        // MinIO.
        minioUtil.download(out, key);
        assertEquals("minio", out.toString());
    }
}

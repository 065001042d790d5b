/*
 * Runs with MinIO enabled and a bucket name the server lacks, so every storage call is refused,
 * and checks how each entry point reports the refusal. It also reads the captured console output
 * to confirm the settings are logged at startup without their secret values. MinioUtil surfaces
 * checked IOException or MinioException, while OssUtil, which routes to MinIO here, surfaces
 * unchecked exceptions.
 */
package com.calnelor.phoenix.oss;

import io.minio.errors.MinioException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

// MinIO 上没有这个存储桶：每次存取都由服务端拒绝
@SpringBootTest(properties = {"phoenix.oss.enable=true", "phoenix.oss.minio-bucket-name=missing"})
@ExtendWith(OutputCaptureExtension.class)
class MinioStorageFailureTest {

    // Module is supplied as a lambda that gives the module name order.
    private static final Module MODULE = () -> "order";

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    private MinioUtil minioUtil;

    @TempDir
    Path dir;

    @Test
    void startupLogsSettingsWithoutCredentials(CapturedOutput output) {
        // The bucket name must appear as an escaped JSON pair, which shows the settings are logged
        // in JSON form.
        assertTrue(output.getAll().contains("\"minioBucketName\":\"missing\""));
        // Neither of the two listed strings may appear anywhere in the captured output.
        assertFalse(output.getAll().contains("S3RVER"));
        assertFalse(output.getAll().contains("phoenix-test-seed"));
    }

    @Test
    void rejectedUploadsAndDownloadsAreThrown() throws Exception {
        Path file = Files.write(dir.resolve("lost.txt"), "lost".getBytes());
        String copy = dir.resolve("copy.txt").toString();

        assertThrows(IOException.class, () -> minioUtil.uploadFile(file.toString(), MODULE, false));
        assertThrows(IOException.class, () -> minioUtil.uploadFile("lost.txt", file.toFile(), MODULE, false));
        assertThrows(IOException.class,
                () -> minioUtil.uploadFileByInputStream("lost.txt", new ByteArrayInputStream(new byte[1]), MODULE, false));
        // IOException is checked and is not a RuntimeException, so this assertion passes only if
        // OssUtil reports the failure as an unchecked exception.
        assertThrows(RuntimeException.class, () -> ossUtil.uploadFile("lost.txt", file.toString(), MODULE, false));
        assertThrows(RuntimeException.class,
                () -> ossUtil.uploadFileByInputStream("lost.txt", new ByteArrayInputStream(new byte[1]), MODULE, false));

        // Downloads through MinioUtil surface the client's MinioException rather than an
        // IOException.
        assertThrows(MinioException.class, () -> minioUtil.downLoadToLocalPath("lost.txt", copy));
        assertThrows(RuntimeException.class, () -> ossUtil.downLoadToLocalPath("lost.txt", copy));
        // The download name is null and the key does not exist; the refusal must still come out as
        // a MinioException.
        assertThrows(MinioException.class,
                () -> minioUtil.download(new MockHttpServletRequest(), new MockHttpServletResponse(), "temp/lost.txt", null));
    }
}

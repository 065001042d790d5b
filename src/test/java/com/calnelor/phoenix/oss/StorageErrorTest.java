/*
 * Boots with an empty download domain and checks the errors raised for a missing local file, a
 * null module and a platform link that cannot be built. Where a case is called on both OssUtil and
 * MinioUtil, both must raise the same error.
 */
package com.calnelor.phoenix.oss;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(properties = "phoenix.oss.domain-name=")
class StorageErrorTest {

    private static final Module MODULE = () -> "order";

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    private MinioUtil minioUtil;

    @TempDir
    Path dir;

    @Test
    void rejectsMissingFileModuleAndDomain() throws Exception {
        String missing = dir.resolve("missing.txt").toString();
        // A path that was never written must make both utilities throw FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> ossUtil.uploadFile(missing, MODULE, false));
        assertThrows(FileNotFoundException.class, () -> minioUtil.uploadFile(missing, MODULE, false));

        Path file = Files.write(dir.resolve("present.txt"), "x".getBytes());
        // A null module is rejected with this exact message, even though the file exists and the
        // name is null.
        assertEquals("moduleName is required",
                assertThrows(RuntimeException.class, () -> ossUtil.uploadFile(null, file.toFile(), null, false)).getMessage());
        assertEquals("moduleName is required", assertThrows(RuntimeException.class,
                () -> minioUtil.uploadFileByInputStream(null, new ByteArrayInputStream(new byte[1]), null, false)).getMessage());

        // This message comes from the empty phoenix.oss.domain-name set on the class.
        assertEquals("未配置下载域名", assertThrows(Exception.class, () -> ossUtil.fileKeyToDownloadUrlViaPlatform("k")).getMessage());
    }
}

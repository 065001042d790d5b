/*
 * Uploads one small file to MinIO in three ways, then reads it back to a local path, through a
 * servlet response and through a direct link, comparing the bytes each time. The returned keys
 * show the layout. Temporary uploads go under temp/<module>/tmp/<today>/<name>, and permanent ones
 * under perpetual/<module>/ followed by the caller's name.
 */
package com.calnelor.phoenix.oss;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class MinioUtilTest {

    private static final Module MODULE = () -> "order";

    /**
     * Eight fixed bytes that are compared after every round trip.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};

    @Autowired
    private MinioUtil minioUtil;

    @TempDir
    Path dir;

    @Test
    void uploadsDownloadsAndLinksThroughMinio() throws Exception {
        Path file = Files.write(dir.resolve("photo.png"), PICTURE);
        String today = DateTool.today();

        String byPath = minioUtil.uploadFile(file.toString(), MODULE, false);
        assertEquals("temp/order/tmp/" + today + "/photo.png", byPath);
        // With perpetual set to true, no date folder is added and the given relative name
        // photos/photo.png is kept as it is.
        String byFile = minioUtil.uploadFile("photos/photo.png", file.toFile(), MODULE, true);
        assertEquals("perpetual/order/photos/photo.png", byFile);
        // 分段到达的流：available()只报第一段
        InputStream parts = new SequenceInputStream(new ByteArrayInputStream(PICTURE, 0, 4), new ByteArrayInputStream(PICTURE, 4, 4));
        // A null name produces a generated one, so only the dated prefix is checked here; the full
        // eight bytes are verified later through the direct link.
        String byStream = minioUtil.uploadFileByInputStream(null, parts, MODULE, false);
        assertTrue(byStream.startsWith("temp/order/tmp/" + today + "/"), byStream);

        Path copy = dir.resolve("copy.png");
        minioUtil.downLoadToLocalPath(byPath, copy.toString());
        assertArrayEquals(PICTURE, Files.readAllBytes(copy));

        MockHttpServletResponse response = new MockHttpServletResponse();
        minioUtil.download(new MockHttpServletRequest(), response, byFile, null);
        // With a null download name, the header falls back to the key's last segment, photo.png,
        // written in the filename* form.
        assertEquals("attachment;filename*=utf-8'zh_cn'photo.png", response.getHeader("Content-Disposition"));
        assertEquals("image/png", response.getContentType());
        assertArrayEquals(PICTURE, response.getContentAsByteArray());

        // The link from fileKeyToDownloadUrl must be readable as it is, with no extra headers or
        // credentials.
        try (InputStream in = new URL(minioUtil.fileKeyToDownloadUrl(byStream)).openStream()) {
            assertArrayEquals(PICTURE, StreamUtils.copyToByteArray(in));
        }
        // Setting the view flag appends &view=true after the key.
        assertEquals("https://files.phoenix.local/api/v1/file/security/download?key=" + byPath + "&view=true",
                minioUtil.fileKeyToDownloadUrlViaPlatform(byPath, true));
    }
}

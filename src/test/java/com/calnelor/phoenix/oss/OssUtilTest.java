/*
 * Exercises OssUtil against OSS without the enable override, covering each upload variant, three
 * download paths and four kinds of link. Temporary keys follow temp/<module>/tmp/<today>/<name>,
 * and permanent keys follow perpetual/<module>/<name>. The Internal stream upload is the
 * exception: it stores the given key unchanged.
 */
package com.calnelor.phoenix.oss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
class OssUtilTest {

    private static final Module MODULE = () -> "order";

    @Autowired
    private OssUtil ossUtil;

    @TempDir
    Path dir;

    @Test
    void uploadsAndDownloadsThroughOss() throws Exception {
        Path file = Files.write(dir.resolve("report.txt"), "phoenix".getBytes(StandardCharsets.UTF_8));
        String today = DateTool.today();

        String byPath = ossUtil.uploadFile(file.toString(), MODULE, false);
        assertEquals("temp/order/tmp/" + today + "/report.txt", byPath);
        // Permanent uploads leave out the date folder, so reports/report.txt under module order
        // becomes perpetual/order/reports/report.txt.
        String byFile = ossUtil.uploadFileInternal("reports/report.txt", file.toFile(), MODULE, true);
        assertEquals("perpetual/order/reports/report.txt", byFile);
        String byStream = ossUtil.uploadFileByInputStream("stream.txt", stream("phoenix"), MODULE, false);
        assertEquals("temp/order/tmp/" + today + "/stream.txt", byStream);
        // Unlike uploadFileByInputStream, this Internal variant returns the given key
        // temp/own/kept.txt with no module or date prefix added.
        assertEquals("temp/own/kept.txt", ossUtil.uploadFileByInputStreamInternal("temp/own/kept.txt", stream("phoenix"), MODULE, false));

        Path copy = dir.resolve("copy.txt");
        ossUtil.downLoadToLocalPath(byPath, copy.toString());
        assertEquals("phoenix", new String(Files.readAllBytes(copy), StandardCharsets.UTF_8));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // downloadInternal writes the object's bytes into the supplied OutputStream.
        ossUtil.downloadInternal(out, byFile);
        assertEquals("phoenix", out.toString("UTF-8"));

        MockHttpServletResponse response = new MockHttpServletResponse();
        ossUtil.download(new MockHttpServletRequest(), response, byStream, "报告.txt");
        // The supplied name 报告.txt is UTF-8 percent-encoded in the filename* form, and the content
        // type follows the .txt extension.
        assertEquals("attachment;filename*=utf-8'zh_cn'%E6%8A%A5%E5%91%8A.txt", response.getHeader("Content-Disposition"));
        assertEquals("text/plain", response.getContentType());
        assertEquals("phoenix", response.getContentAsString());
    }

    @Test
    void linksToAnUploadedFile() throws Exception {
        // The name already starts with temp/, and the returned key is used as it is for every link
        // below.
        String key = ossUtil.uploadFileByInputStream("temp/links/link.txt", stream("linked"), MODULE, false);

        // The public and internal links differ only in host; each is a host followed by the key.
        assertEquals("http://127.0.0.1/" + key, ossUtil.fileKeyToDownloadUrl(key));
        assertEquals("http://localhost/" + key, ossUtil.fileKeyToDownloadUrlInternal(key));
        // The signed link must be readable without any credentials.
        try (InputStream in = new URL(ossUtil.fileKeyToDownloadUrlSignature(key)).openStream()) {
            assertEquals("linked", StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        }
        String platform = "http://files.phoenix.local/api/v1/file/security/download?key=" + key;
        assertEquals(platform, ossUtil.fileKeyToDownloadUrlViaPlatform(key));
        // With view set to true the platform link gains &view=true; the one-argument form adds
        // nothing.
        assertEquals(platform + "&view=true", ossUtil.fileKeyToDownloadUrlViaPlatform(key, true));
    }

    static InputStream stream(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }
}

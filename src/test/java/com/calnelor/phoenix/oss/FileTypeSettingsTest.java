/*
 * Checks that FileTypeSettings binds each configured file type under its own map key, with its
 * type name and directory.
 */
package com.calnelor.phoenix.oss;

import com.calnelor.phoenix.oss.model.FileTypeConfig;
import com.calnelor.phoenix.oss.model.FileTypeSettings;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
class FileTypeSettingsTest {

    @Autowired
    private FileTypeSettings fileTypeSettings;

    @Test
    void bindsEachFileTypeUnderItsKey() {
        Map<String, FileTypeConfig> map = fileTypeSettings.getFileTypeMap();
        // The test configuration must yield exactly two entries, excel and image.
        assertEquals(2, map.size());
        assertEquals("excel", map.get("excel").getFileType());
        assertEquals("files/excel", map.get("excel").getDirectory());
        assertEquals("image", map.get("image").getFileType());
    }
}

/*
 * Starts an Apollo testing server and boots the Spring context against it. It then changes one
 * property and checks that FileTypeSettings picks up the new value at runtime, with no restart.
 */
package com.calnelor.phoenix.oss;

import com.calnelor.phoenix.oss.model.FileTypeSettings;
import com.ctrip.framework.apollo.mockserver.ApolloTestingServer;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Turns on Apollo bootstrap for app id phoenix-oss and keeps Apollo's local config cache under
 * target.
 */
@SpringBootTest(properties = {"app.id=phoenix-oss", "apollo.bootstrap.enabled=true", "apollo.cache-dir=target/apollo-cache"})
class FileAutoRefreshConfigTest {

    // Apollo须在Spring上下文之前启动
    private static final ApolloTestingServer apollo = new ApolloTestingServer();

    static {
        // The static block runs when the class loads, before the test context is created. The
        // checked IOException from start is rethrown as unchecked because a static initializer
        // cannot declare it.
        try {
            apollo.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    private FileTypeSettings fileTypeSettings;

    @AfterAll
    static void stopApollo() {
        apollo.close();
    }

    @Test
    void apolloChangeRebindsFileTypeSettings() throws InterruptedException {
        assertEquals("apollo-excel", directoryOfExcel());

        apollo.addOrModifyProperty("application", "phoenix.file-type-map.excel.directory", "changed");

        // Polls at most 100 times at 100 ms intervals, about ten seconds in all, and stops as soon
        // as the rebind shows the new value.
        for (int i = 0; i < 100 && !"changed".equals(directoryOfExcel()); i++) {
            Thread.sleep(100);
        }
        assertEquals("changed", directoryOfExcel());
        // The fileType of the same entry was not touched and must survive the rebind unchanged.
        assertEquals("excel", fileTypeSettings.getFileTypeMap().get("excel").getFileType());
    }

    private String directoryOfExcel() {
        return fileTypeSettings.getFileTypeMap().get("excel").getDirectory();
    }
}

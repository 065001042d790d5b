/*
 * Binds properties under the phoenix prefix into a map of FileTypeConfig keyed by file type;
 * setting the map writes each key into its config's fileType.
 */
package com.calnelor.phoenix.oss.model;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("phoenix")
public class FileTypeSettings {
    private Map<String, FileTypeConfig> fileTypeMap = Maps.newHashMap();

    public Map<String, FileTypeConfig> getFileTypeMap() {
        return fileTypeMap;
    }

    public void setFileTypeMap(Map<String, FileTypeConfig> fileTypeMap) {
        this.fileTypeMap = fileTypeMap;
        // Entries put in later through getFileTypeMap skip this step.
        fileTypeMap.forEach((k, v) -> {
            v.setFileType(k);
        });
    }
}

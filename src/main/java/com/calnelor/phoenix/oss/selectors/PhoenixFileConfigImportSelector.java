/*
 * Spring ImportSelector behind the file-config annotation, registering file-type settings together
 * with the Apollo auto-refresh configuration so those settings can be refreshed at runtime.
 */
package com.calnelor.phoenix.oss.selectors;

import com.calnelor.phoenix.oss.apollo.FileAutoRefreshConfig;
import com.calnelor.phoenix.oss.model.FileTypeSettings;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * {@code @EnableFileConfig}：文件类型配置及Apollo自动刷新
 */
public class PhoenixFileConfigImportSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // Both classes are always imported as a pair; the metadata argument is unused, so
        // attributes cannot select one alone.
        return new String[]{FileTypeSettings.class.getName(), FileAutoRefreshConfig.class.getName()};
    }
}

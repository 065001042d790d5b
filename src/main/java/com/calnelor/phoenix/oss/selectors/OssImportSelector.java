/*
 * Spring ImportSelector that, when its enabling annotation is processed, registers the Aliyun OSS
 * settings class and the OSS utility as configuration imports.
 */
package com.calnelor.phoenix.oss.selectors;

import com.calnelor.phoenix.oss.OSSSettings;
import com.calnelor.phoenix.oss.OssUtil;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * {@code @EnableOss}：阿里云OSS
 */
public class OssImportSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // Annotation metadata is ignored, so every use imports the same two classes regardless of
        // attributes.
        return new String[]{OSSSettings.class.getName(), OssUtil.class.getName()};
    }
}

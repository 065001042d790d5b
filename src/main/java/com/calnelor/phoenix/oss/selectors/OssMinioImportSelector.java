/*
 * Spring ImportSelector behind the MinIO enabling annotation, registering MinIO settings, the
 * MinIO utility and a scheduled file-removal job together so cleanup comes with MinIO.
 */
package com.calnelor.phoenix.oss.selectors;

import com.calnelor.phoenix.oss.MinioSettings;
import com.calnelor.phoenix.oss.MinioUtil;
import com.calnelor.phoenix.oss.job.RemoveFileJob;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * {@code @EnableOssMinio}：MinIO及其文件清理Job
 */
public class OssMinioImportSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // The removal job is imported only here, not by the OSS selector, so enabling OSS alone
        // registers no cleanup job.
        return new String[]{MinioSettings.class.getName(), MinioUtil.class.getName(), RemoveFileJob.class.getName()};
    }
}

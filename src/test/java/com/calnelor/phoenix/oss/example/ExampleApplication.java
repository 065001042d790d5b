/*
 * Runs a non-web Spring Boot app with OSS, MinIO and file-type config enabled. It uploads the file
 * named by the first non-option argument as a temporary file of module example, then prints its
 * key and its signed and platform links. Next it downloads the file into a fresh temp directory
 * and lists the bound file types. The try-with-resources block closes the context when the run
 * ends.
 */
package com.calnelor.phoenix.oss.example;

import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.oss.annotations.EnableFileConfig;
import com.calnelor.phoenix.oss.annotations.EnableOss;
import com.calnelor.phoenix.oss.annotations.EnableOssMinio;
import com.calnelor.phoenix.oss.model.FileTypeSettings;

import java.io.File;
import java.nio.file.Files;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例服务：像使用本库的服务一样启用它，上传参数给出的本地文件，打印key和两种下载链接，
 * 再下载到新的临时文件，最后打印绑定的文件类型。运行方式见 README。
 */
@SpringBootApplication
@EnableOss
@EnableOssMinio
@EnableFileConfig
public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .web(WebApplicationType.NONE).run(args)) {
            OssUtil ossUtil = context.getBean(OssUtil.class);
            // If no non-option argument is given, get(0) throws IndexOutOfBoundsException.
            File localFile = new File(context.getBean(ApplicationArguments.class).getNonOptionArgs().get(0));

            String key = ossUtil.uploadFile(localFile.getPath(), () -> "example", false);
            System.out.println("key: " + key);
            System.out.println("签名下载地址: " + ossUtil.fileKeyToDownloadUrlSignature(key));
            System.out.println("平台下载地址: " + ossUtil.fileKeyToDownloadUrlViaPlatform(key));

            // Using a new directory with the phoenix-oss prefix lets the copy keep its original
            // name without clashing with existing files.
            File copy = Files.createTempDirectory("phoenix-oss").resolve(localFile.getName()).toFile();
            ossUtil.downLoadToLocalPath(key, copy.getPath());
            // Printing both lengths lets the user compare them by eye, for example 1024 bytes
            // against 1024.
            System.out.println("下载到: " + copy + "，" + copy.length() + " 字节（原文件 " + localFile.length() + " 字节）");

            context.getBean(FileTypeSettings.class).getFileTypeMap().forEach((fileType, config) ->
                    System.out.println("文件类型: " + fileType + "，目录: " + config.getDirectory()));
        }
    }
}

package com.calnelor.phoenix.oss;

import com.calnelor.phoenix.oss.annotations.EnableFileConfig;
import com.calnelor.phoenix.oss.annotations.EnableOss;
import com.calnelor.phoenix.oss.annotations.EnableOssMinio;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * 测试用服务：与使用本库的服务一样通过注解启用
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableOss
@EnableOssMinio
@EnableFileConfig
public class TestApplication {
}

/*
 * One-method contract letting callers supply the module segment of a file key without this package
 * fixing the names.
 */
package com.calnelor.phoenix.oss;

/**
 * 模块，文件key中的模块名称由调用方定义
 */
public interface Module {

    String value();
}

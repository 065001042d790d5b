/*
 * Holds the upload settings for one file type. These are the storage directory and base URL, flags
 * for date-split paths, permanence and parsing, and the business interface, queue and polling URL
 * that go with it. It also holds Excel import details such as sheet names, cached rows, a row
 * limit, page code and main/item function points. It has no logic of its own: values arrive
 * through the setters, typically when Spring Boot binds the map in FileTypeSettings, whose setter
 * also writes each map key into fileType. Fields keep their Java defaults until set, except
 * sheetNameList, which starts as an empty list.
 */
package com.calnelor.phoenix.oss.model;

import com.google.common.collect.Lists;

import java.util.List;

public class FileTypeConfig {

    /** 模块**/
    private String moduleName;

    private String directory; // 文件目录

    private boolean day; //是否启用日期区分文件路径

    private boolean perpetual; //文件是否永久

    private boolean needParse; //是否解析

    private String businessInterfaceUrl; //业务接口路径

    private String fileBaseUrl; //文件基路径

    private String queueName; //队列名称

    private boolean polling; //是否为轮询方式

    private String pollingUrl; //轮询路径

    /**
     * FileTypeSettings.setFileTypeMap sets this to the entry's map key, so an entry stored under
     * key order ends up with fileType order.
     */
    private String fileType;

    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    private int cacheRows; //缓存行数

    //excel sheetName
    private List<String> sheetNameList = Lists.newArrayList();

    //页面code
    private String pageCode;

    //主表功能点
    private String mainFunctionPoint;

    //是否是主子表
    private boolean mainAndItem;

    //主表字段
    private String mainField;

    //子表功能点
    private String itemFunctionPoint;

    private String fileTypeDescription;

    /**
     * Integer rather than int, so null marks an unset limit and callers must check it before
     * unboxing.
     */
    private Integer uploadExcelMaxRows;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public String getBusinessInterfaceUrl() {
        return businessInterfaceUrl;
    }

    public void setBusinessInterfaceUrl(String businessInterfaceUrl) {
        this.businessInterfaceUrl = businessInterfaceUrl;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getPollingUrl() {
        return pollingUrl;
    }

    public void setPollingUrl(String pollingUrl) {
        this.pollingUrl = pollingUrl;
    }

    public boolean isPolling() {
        return polling;
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    /**
     * Returns the stored list itself, not a copy, so additions by a caller change this
     * configuration; it starts empty, not null, unless the setter was given null.
     */
    public List<String> getSheetNameList() {
        return sheetNameList;
    }

    /**
     * Stores the given list by reference; passing null makes the getter return null.
     */
    public void setSheetNameList(List<String> sheetNameList) {
        this.sheetNameList = sheetNameList;
    }

    public int getCacheRows() {
        return cacheRows;
    }

    public void setCacheRows(int cacheRows) {
        this.cacheRows = cacheRows;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getMainFunctionPoint() {
        return mainFunctionPoint;
    }

    public void setMainFunctionPoint(String mainFunctionPoint) {
        this.mainFunctionPoint = mainFunctionPoint;
    }

    public boolean isMainAndItem() {
        return mainAndItem;
    }

    public void setMainAndItem(boolean mainAndItem) {
        this.mainAndItem = mainAndItem;
    }

    public String getMainField() {
        return mainField;
    }

    public void setMainField(String mainField) {
        this.mainField = mainField;
    }

    public String getItemFunctionPoint() {
        return itemFunctionPoint;
    }

    public void setItemFunctionPoint(String itemFunctionPoint) {
        this.itemFunctionPoint = itemFunctionPoint;
    }

    public boolean isNeedParse() {
        return needParse;
    }

    public void setNeedParse(boolean needParse) {
        this.needParse = needParse;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * setFileTypeMap in FileTypeSettings writes the map key here, replacing any value set earlier.
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileTypeDescription() {
        return fileTypeDescription;
    }

    public void setFileTypeDescription(String fileTypeDescription) {
        this.fileTypeDescription = fileTypeDescription;
    }

    public String getFileBaseUrl() {
        return fileBaseUrl;
    }

    public void setFileBaseUrl(String fileBaseUrl) {
        this.fileBaseUrl = fileBaseUrl;
    }

    public boolean isPerpetual() {
        return perpetual;
    }

    public void setPerpetual(boolean perpetual) {
        this.perpetual = perpetual;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Returns null when no limit was set; unboxing that straight into an int would throw.
     */
    public Integer getUploadExcelMaxRows() {
        return uploadExcelMaxRows;
    }

    public void setUploadExcelMaxRows(Integer uploadExcelMaxRows) {
        this.uploadExcelMaxRows = uploadExcelMaxRows;
    }
}

/*
 * Runs as a scheduled job that deletes objects from MinIO: it reads a bucket name, path and day
 * count from the JSON job parameter, hands them to MinioUtil.removeObject, and reports the outcome
 * as a ReturnT code and message.
 */
package com.calnelor.phoenix.oss.job;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.file.utils.CommonTools;
import com.calnelor.phoenix.oss.MinioUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * minio文件清理Job
 */
@JobHandler("removeFileJob")
@Service
public class RemoveFileJob extends IJobHandler {

    @Autowired
    private MinioUtil minioUtil;

    private static final Logger logger = LoggerFactory.getLogger(RemoveFileJob.class);


    @Override
    public ReturnT<String> execute(String param) throws Exception {
        logger.info("定时任务：RemoveFileJob （minio文件清理） 启动 ：参数：{}", param);
        ReturnT returnT = new ReturnT();
        try {
            if (param != null) {
                // expected format: {"bucketName":"...","deletePath":"...","days":"..."}
                Map<String,Object> map = JSONObject.parseObject(param);
                // A missing key gives null, and concatenating it with an empty string yields the
                // text "null" rather than an empty value.
                String bucketName = map.get("bucketName")+"";
                String deletePath = map.get("deletePath")+"";
                String days = map.get("days")+"";
                if (CommonTools.isEmpty(bucketName)||CommonTools.isEmpty(deletePath)||CommonTools.isEmpty(days)) {
                    returnT.setCode(500);
                    returnT.setMsg("请按格式传入执行参数！");
                }else{
                    // The returned string is read as an error message: empty means success,
                    // anything else becomes the failure text.
                    String result = minioUtil.removeObject(bucketName, deletePath, days);
                    if(CommonTools.isEmpty(result)){
                        returnT.setCode(200);
                    }else{
                        returnT.setCode(500);
                        returnT.setMsg(result);
                    }

                }
            } else {
                returnT.setCode(500);
                returnT.setMsg("执行参数不能为空！");
            }
        } catch (Exception e) {
            returnT.setCode(500);
            returnT.setMsg(e.toString());
        }

        return returnT;
    }
}

/*
 * Runs the removeFileJob handler the way the job executor would: it looks the handler up by its
 * JobHandler name and passes JSON parameters naming a bucket, a key prefix and an age in days.
 * Objects are uploaded through MinioUtil and then probed by downloading them; a MinioException
 * means the object is gone. The second test covers the 500 results and their messages for bad
 * parameters and an unknown bucket.
 */
package com.calnelor.phoenix.oss.job;

import com.calnelor.phoenix.oss.MinioUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import io.minio.errors.MinioException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest
class RemoveFileJobTest {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private MinioUtil minioUtil;

    @Test
    void removesFilesUnderThePathOlderThanTheDays() throws Exception {
        // A random module gives each run its own prefix, so objects left by earlier runs cannot
        // affect the result.
        String module = "job-" + UUID.randomUUID();
        String removed = minioUtil.uploadFileByInputStream("old.txt", content(), () -> module, false);
        // The sibling module job-<id>-other shares the text prefix temp/job-<id>, but the trailing
        // slash in deletePath keeps it out of the deletion.
        String other = minioUtil.uploadFileByInputStream("old.txt", content(), () -> module + "-other", false);
        String param = "{\"bucketName\":\"phoenix\",\"deletePath\":\"temp/" + module + "/\",\"days\":\"%s\"}";

        // With days set to 1, a file uploaded moments ago is still too new, so it stays.
        assertEquals(200, removeFileJob().execute(String.format(param, "1")).getCode());
        assertEquals("old", download(removed));

        // With days set to 0, every file under the prefix qualifies and is removed.
        assertEquals(200, removeFileJob().execute(String.format(param, "0")).getCode());
        assertThrows(MinioException.class, () -> download(removed));
        assertEquals("old", download(other));
    }

    @Test
    void answers500ForMissingParametersOrBucket() throws Exception {
        assertFailure("执行参数不能为空！", null);
        assertFailure("请按格式传入执行参数！", "{}");
        // days is missing here, so the parameter passes the null check but fails the format check.
        assertFailure("请按格式传入执行参数！", "{\"bucketName\":\"phoenix\",\"deletePath\":\"temp/nothing/\"}");
        assertFailure("minio文件清理 未查询到或未实例化指定 Bucket: nothing",
                "{\"bucketName\":\"nothing\",\"deletePath\":\"temp/\",\"days\":\"0\"}");
    }

    private void assertFailure(String message, String param) throws Exception {
        ReturnT<String> result = removeFileJob().execute(param);
        assertEquals(500, result.getCode());
        assertEquals(message, result.getMsg());
    }

    // 与xxl-job执行器一样，按@JobHandler的名称查找
    private IJobHandler removeFileJob() {
        // Picks the handler bean whose JobHandler value is removeFileJob; if no bean matches,
        // get() throws NoSuchElementException.
        return applicationContext.getBeansWithAnnotation(JobHandler.class).values().stream()
                .filter(bean -> "removeFileJob".equals(bean.getClass().getAnnotation(JobHandler.class).value()))
                .map(IJobHandler.class::cast)
                .findFirst().get();
    }

    private static ByteArrayInputStream content() {
        return new ByteArrayInputStream("old".getBytes());
    }

    private String download(String key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        minioUtil.download(out, key);
        return out.toString();
    }
}

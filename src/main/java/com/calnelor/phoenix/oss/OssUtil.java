/*
 * Stores files in a bucket and turns stored keys into download links or servlet responses,
 * switching between two backends. init copies OSSSettings into fields and builds two SDK clients
 * with the same credentials, one on ossEndpoint and one on ossEndpointInternal. Methods with the
 * Internal suffix use the second client and the others use the first. Each upload, download and
 * URL method first checks enable; when it is true, the whole call goes to minioUtil and its result
 * is returned. In the OSS path, uploads pass keys through formatKey, and the servlet download
 * methods chain from key decoding to a raw stream copy.
 */
package com.calnelor.phoenix.oss;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;
import com.calnelor.phoenix.file.utils.CommonTools;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.xmlpull.v1.XmlPullParserException;

public class OssUtil {

    private static final Logger logger = LoggerFactory.getLogger(OssUtil.class);

    /**
     * Supplies every configuration value. It is read only in init, so later changes to the
     * settings object do not reach the copied fields or the clients already built.
     */
    @Autowired
    private OSSSettings ossSettings;

    /**
     * Injected only when a matching bean exists (required = false). Each method calls it only when
     * enable is true.
     */
    @Autowired(required = false)
    private MinioUtil minioUtil;

    private String accessId = "";

    private String accessKey = "";

    private String ossEndpoint = "";

    private String ossEndpointInternal = "";

    private String bucketName = "";

    private String domainName = "";

    private String protocol = "";

    /**
     * Path placed after the download host in fileKeyToDownloadUrlViaPlatform. init defaults it and
     * makes sure it starts with "/".
     */
    private String downloadInterface;

    /**
     * Charset name used to URL-decode keys in the servlet download methods.
     */
    public static final String DEFAULT_URL_ENCODE = "UTF-8";

    /**
     * Backend switch set once in init. A null setting becomes false, so the OSS clients are used
     * unless the setting is explicitly true.
     */
    private Boolean enable = false;

    /**
     * Client on the public endpoint; it stays null until init builds it.
     */
    private OSSClient client = null;
    
    /**
     * Client on the internal endpoint. Every Internal-suffixed method reaches it, directly or
     * through the download chain, when enable is false.
     */
    private OSSClient clientInternal = null;

    /**
     * Runs once after field injection. It must come before any other call, because every method
     * reads the fields and clients it sets.
     */
    @PostConstruct
    public void init() {

        accessId = ossSettings.getAccessId();
        accessKey = ossSettings.getAccessKey();
        ossEndpoint = ossSettings.getOssEndpoint();
        ossEndpointInternal = ossSettings.getOssEndpointInternal();
        bucketName = ossSettings.getBucketName();
        protocol = ossSettings.getProtocol();
        domainName = ossSettings.getDomainName();
        downloadInterface = ossSettings.getDownloadInterface();

        // A missing or blank setting falls back to the built-in security download path. The next
        // check then adds a leading slash, so a setting of "file/dl" becomes "/file/dl".
        if (downloadInterface == null || downloadInterface.trim().length() == 0) {
            downloadInterface = "/api/v1/file/security/download";
        }
        if (!downloadInterface.startsWith("/")) {
            downloadInterface = "/" + downloadInterface;
        }

        client = new OSSClient(protocol + "://" + ossEndpoint, accessId, accessKey);
        clientInternal = new OSSClient(protocol + "://" + ossEndpointInternal, accessId, accessKey);

        // The null check is needed because this conditional expression unboxes getEnable(), which
        // would throw on a null Boolean.
        enable = Objects.isNull(ossSettings.getEnable()) ? false : ossSettings.getEnable();
        
        logger.info("ossSettings-------->:{}", JsonUtils.writeObjectToFastJson(ossSettings));
    }

    /**
     * 上传文件
     *
     * @param localFile 本地文件的路径
     * @throws FileNotFoundException 找不到文件时抛错
     */
    public String uploadFile(String localFile, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        // The key starts empty. In the OSS path it goes to the four-argument overload, where
        // formatKey builds it from the file name and today's date.
        String key = "";

        // When enable is true the call goes to minioUtil. NoSuchAlgorithm, InvalidKey and
        // XmlPullParser exceptions are only logged, and the still-empty key is returned. An
        // IOException is rethrown wrapped in RuntimeException.
        if (enable) {
            try {
                key = minioUtil.uploadFile(localFile, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }
            return key;
        }

        // Reached only with enable false, so the overload skips its own minioUtil branch and
        // uploads through client.
        key = uploadFile(key, localFile, module, isPerpetual);
        return key;
    }
    
    /**
     * 上传文件（内网地址）
     *
     * @param localFile 本地文件的路径
     * @throws FileNotFoundException 找不到文件时抛错
     */
    public String uploadFileInternal(String localFile, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        String key = "";

        // Same handling as in uploadFile: checked exceptions other than IOException are logged,
        // and the empty key is returned.
        if (enable) {
            try {
                key = minioUtil.uploadFile(localFile, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }
            return key;
        }

        // Same flow as uploadFile, but the overload called here stores through clientInternal.
        key = uploadFileInternal(key, localFile, module, isPerpetual);
        return key;
    }

    /**
     * 上传文件
     *
     * @param key       上传后文件的key
     * @param localFile 本地文件的路径
     * @throws FileNotFoundException 找不到文件时抛错
     */
    public String uploadFile(String key, String localFile, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        // With enable true the caller's key goes to minioUtil unchanged. On the logged exceptions
        // the caller's own key is returned as it was passed.
        if (enable) {
            try {
                key = minioUtil.uploadFile(key, localFile, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        // Existence is checked before module, so a missing file reports FileNotFoundException even
        // when module is also null.
        File file = new File(localFile);
        if (!file.exists()) {
            throw new FileNotFoundException("文件" + localFile + "未找到");
        }
        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }
        // Only "/" counts as a separator: "/data/in/a.txt" gives "a.txt", and a path without "/"
        // is used whole. formatKey uses this name only when the key is blank.
        key = formatKey(key, localFile.substring(localFile.lastIndexOf("/") + 1), module, isPerpetual);
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        // The content length comes from the file size, so the SDK is told the exact length of the
        // stream.
        meta.setContentLength(file.length());

        // The formatted key is returned, not the caller's original key. Later download and URL
        // calls need this formatted key to find the object.
        PutObjectResult result = client.putObject(bucketName, key, content, meta);

        logger.info("上传文件:{}， result:{}", localFile, result.getETag());

        return key;
    }
    
    /**
     * Same checks, key formatting and metadata as the String-path uploadFile, but the put goes
     * through clientInternal. The final key is logged together with the internal endpoint.
     */
    public String uploadFileInternal(String key, String localFile, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        if (enable) {
            try {
                key = minioUtil.uploadFile(key, localFile, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        File file = new File(localFile);
        if (!file.exists()) {
            throw new FileNotFoundException("文件" + localFile + "未找到");
        }
        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }
        key = formatKey(key, localFile.substring(localFile.lastIndexOf("/") + 1), module, isPerpetual);
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(file.length());

        PutObjectResult result = clientInternal.putObject(bucketName, key, content, meta);

        logger.info("内网地址上传文件:{},result:{}, ossEndpointInternal:{}",key, result.getETag(), ossEndpointInternal);

        return key;
    }

    /**
     * 上传文件
     *
     * @param key  上传后文件的key
     * @param file 文件
     * @throws FileNotFoundException 找不到文件时抛错
     */
    public String uploadFile(String key, File file, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        if (enable) {
            try {
                key = minioUtil.uploadFile(key, file, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        // There is no existence check in this overload. A missing file surfaces from the
        // FileInputStream constructor as FileNotFoundException, after module has been checked.
        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }

        // The name is taken after the last "/" of the absolute path, so new File("a/b.txt") yields
        // "b.txt" whatever the working directory.
        String localFile = file.getAbsolutePath();
        key = formatKey(key, localFile.substring(localFile.lastIndexOf("/") + 1), module, isPerpetual);
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(file.length());

        PutObjectResult result = client.putObject(bucketName, key, content, meta);

        logger.info("上传文件:{}， result:{}", localFile, result.getETag());

        return key;
    }
    
    /**
     * Mirrors the File-based uploadFile, but stores through clientInternal.
     */
    public String uploadFileInternal(String key, File file, Module module, boolean isPerpetual) throws FileNotFoundException, RuntimeException {

        if (enable) {
            try {
                key = minioUtil.uploadFile(key, file, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }

        String localFile = file.getAbsolutePath();
        key = formatKey(key, localFile.substring(localFile.lastIndexOf("/") + 1), module, isPerpetual);
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(file.length());

        PutObjectResult result = clientInternal.putObject(bucketName, key, content, meta);

        logger.info("内网地址上传文件:{},result:{}, ossEndpointInternal:{}",key, result.getETag(), ossEndpointInternal);

        return key;
    }

    /**
     * 重新处理下key
     */
    private static String formatKey(String key, String fileName, Module module, boolean isPerpetual) {
        // A null or blank key becomes "tmp/" + today's date + "/" + fileName, for example
        // "tmp/<today>/a.txt".
        if (key == null || key.trim().length() == 0) {
            key = "tmp/" + DateTool.today() + "/" + fileName;
        }
        // A key with no "/" is treated as a bare name and gets the same dated "tmp/" folder. So
        // key "a.txt" and a blank key with file name "a.txt" end up the same. A key that uses only
        // "\" separators also counts as bare here.
        if (key.indexOf("/") < 0) {
            key = "tmp/" + DateTool.today() + "/" + key;
        }


        // A key already starting with the chosen prefix plus "/" or "\" is left alone. The same
        // holds with a leading separator of the same kind, such as "/P/" or "\P\". Every other key
        // is nested under prefix + "/" + module.value().
        if (isPerpetual) {
            if (!key.startsWith(OssConstants.PERPETUAL_PRE_PATH + "/") &&
                    !key.startsWith("/" + OssConstants.PERPETUAL_PRE_PATH + "/") &&
                    !key.startsWith(OssConstants.PERPETUAL_PRE_PATH + "\\") &&
                    !key.startsWith("\\" + OssConstants.PERPETUAL_PRE_PATH + "\\")) {
                // A leading separator on the key replaces the joining slash, so no double slash
                // appears. With perpetual prefix P and module value M, both "/docs/x.pdf" and
                // "docs/x.pdf" become "P/M/docs/x.pdf", provided they did not already start with
                // P.
                key = OssConstants.PERPETUAL_PRE_PATH + "/" + module.value() + ((key.startsWith("/") || key.startsWith("\\")) ? "" : "/") + key;
            }
        } else {
            if (!key.startsWith(OssConstants.TEMP_PRE_PATH + "/") &&
                    !key.startsWith("/" + OssConstants.TEMP_PRE_PATH + "/") &&
                    !key.startsWith(OssConstants.TEMP_PRE_PATH + "\\") &&
                    !key.startsWith("\\" + OssConstants.TEMP_PRE_PATH + "\\")) {
                // Same rule with the temporary prefix T. A blank key with file name "a.txt"
                // becomes "T/M/tmp/<today>/a.txt" when T is not "tmp".
                key = OssConstants.TEMP_PRE_PATH + "/" + module.value() + ((key.startsWith("/") || key.startsWith("\\")) ? "" : "/") + key;
            }
        }
        return key;
    }

    /**
     * The caller supplies the stream; this method sets no content length on the metadata. With no
     * key, formatKey names the object after a random UUID, so such keys carry no file extension.
     */
    public String uploadFileByInputStream(String key, InputStream inputStream, Module module, boolean isPerpetual) {

        if (enable) {
            try {
                key = minioUtil.uploadFileByInputStream(key, inputStream, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }

        // A blank key becomes "tmp/<today>/<uuid>" before the temporary or perpetual prefix and
        // the module value are added.
        key = formatKey(key, UUID.randomUUID().toString(), module, isPerpetual);

        ObjectMetadata meta = new ObjectMetadata();

        PutObjectResult result = client.putObject(bucketName, key, inputStream, meta);

        logger.info("内网地址上传文件:{},result:{}, ossEndpointInternal:{}", key, result.getETag(), ossEndpointInternal);

        return key;
    }
    
    /**
     * Same as uploadFileByInputStream, but the put goes through clientInternal.
     */
    public String uploadFileByInputStreamInternal(String key, InputStream inputStream, Module module, boolean isPerpetual) {

        if (enable) {
            try {
                key = minioUtil.uploadFileByInputStream(key, inputStream, module, isPerpetual);
            } catch (NoSuchAlgorithmException nsae) {
                logger.error("upload file nsae error occurred {}", nsae);
            } catch (InvalidKeyException ike) {
                logger.error("upload file ike error occurred {}", ike);
            } catch (XmlPullParserException xppe) {
                logger.error("upload file xppe error occurred {}", xppe);
            } catch (IOException ioe) {
                logger.error("upload file ioe error occurred {}", ioe);
                throw new RuntimeException(ioe);
            }

            return key;
        }

        if (module == null) {
            throw new RuntimeException("moduleName is required");
        }

        key = formatKey(key, UUID.randomUUID().toString(), module, isPerpetual);

        ObjectMetadata meta = new ObjectMetadata();

        PutObjectResult result = clientInternal.putObject(bucketName, key, inputStream, meta);

        logger.info("内网地址上传文件:{},result:{}, ossEndpointInternal:{}", key, result.getETag(), ossEndpointInternal);

        return key;
    }

    /**
     * 下载文件 保存在本地
     *
     * @param key       文件key
     * @param localPath 本地路径
     */
    public void downLoadToLocalPath(String key, String localPath) {


        // Here any exception from minioUtil, checked or not, is wrapped in RuntimeException. The
        // upload methods, by contrast, only log most checked exceptions.
        if (enable) {
            try {
                minioUtil.downLoadToLocalPath(key, localPath);
            } catch (Exception e) {
                logger.error("upload file e error occurred {}", e);
                throw new RuntimeException(e);
            }
            return;
        }

        // The SDK writes the object straight into the file at localPath. The key is used exactly
        // as given, with no formatKey step.
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);

        client.getObject(getObjectRequest, new File(localPath));

        logger.info("下载文件:{}", key);
    }
    
    /**
     * 下载文件 保存在本地（内网地址）
     *
     * @param key       文件key
     * @param localPath 本地路径
     */
    public void downLoadToLocalPathInternal(String key, String localPath) {


        // Same wrapping of every minioUtil exception as downLoadToLocalPath.
        if (enable) {
            try {
                minioUtil.downLoadToLocalPath(key, localPath);
            } catch (Exception e) {
                logger.error("upload file e error occurred {}", e);
                throw new RuntimeException(e);
            }
            return;
        }

        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);

        // Same request as downLoadToLocalPath, sent through clientInternal.
        clientInternal.getObject(getObjectRequest, new File(localPath));

        logger.info("内网地址下载文件:{}, ossEndpointInternal:{}",key, ossEndpointInternal);
    }

    /**
     * 文件key转下载地址
     *
     * @param key 文件key
     */
    public String fileKeyToDownloadUrl(String key) {


        // On a minioUtil failure the error is logged and an empty string is returned, so callers
        // must treat "" as "no URL".
        if (enable) {
            try {
                return minioUtil.fileKeyToDownloadUrl(key);
            } catch (Exception e) {
                logger.error("upload file e error occurred {}", e);
            }
            return "";
        }

        // Expiry is now plus 24*60*60*1000 = 86,400,000 ms, which is one day.
        Date expiration = new Date(new Date().getTime() + 24 * 60 * 60 * 1000);

        URL url = client.generatePresignedUrl(bucketName, key, expiration);
        return new StringBuilder(url.getProtocol()).append("://")
                .append(url.getHost()).append("/").append(key)
                .toString();
    }

    /**
     * 文件key转下载地址（内网使用地址）
     *
     * @param key 文件key
     */
    public String fileKeyToDownloadUrlInternal(String key) {


        if (enable) {
            try {
                return minioUtil.fileKeyToDownloadUrl(key);
            } catch (Exception e) {
                logger.error("upload file e error occurred {}", e);
            }
            return "";
        }

        Date expiration = new Date(new Date().getTime() + 24 * 60 * 60 * 1000);

        // Same reduction to protocol, host and key, but the host comes from the clientInternal
        // endpoint.
        URL url = clientInternal.generatePresignedUrl(bucketName, key, expiration);
        return new StringBuilder(url.getProtocol()).append("://")
                .append(url.getHost()).append("/").append(key)
                .toString();
    }


    /**
     * 文件key转下载地址签名
     *
     * @param key 文件key
     */
    public String fileKeyToDownloadUrlSignature(String key) {


        if (enable) {
            try {
                return minioUtil.fileKeyToDownloadUrl(key);
            } catch (Exception e) {
                logger.error("upload file e error occurred {}", e);
            }
            return "";
        }

        // The one-day expiry matters here because the full presigned URL is returned.
        Date expiration = new Date(new Date().getTime() + 24 * 60 * 60 * 1000);

        URL url = client.generatePresignedUrl(bucketName, key, expiration);
        // The signed query is kept, so the link works until the expiry passes.
        return url.toString();
    }

    /**
     * 文件key转下载地址，通过平台中转
     *
     * @param key 文件key
     */
    public String fileKeyToDownloadUrlViaPlatform(String key) throws Exception {

        // With enable false this forwards with view=false, so the resulting link carries no
        // "&view=true".
        if (enable) {
            return minioUtil.fileKeyToDownloadUrlViaPlatform(key);
        }

        return fileKeyToDownloadUrlViaPlatform(key, false);
    }

    /**
     * 文件key转下载地址，通过平台中转
     *
     * @param key  文件key
     * @param view 是否是预览
     */
    public String fileKeyToDownloadUrlViaPlatform(String key, boolean view) throws Exception {


        if (enable) {
            return minioUtil.fileKeyToDownloadUrlViaPlatform(key, view);
        }

        // domainName must be set. Null or empty throws a checked Exception; there is no fallback
        // to an endpoint.
        String downloadHost = "";
        if (domainName != null && domainName.length() != 0) {
            downloadHost = domainName;
        } else {
            throw new Exception("未配置下载域名");
        }

        // Exactly one trailing slash is trimmed, because downloadInterface always starts with "/".
        // Without the trim, "D/" would join as "D//api/...".
        if (downloadHost.endsWith("/")) {
            downloadHost = downloadHost.substring(0, downloadHost.length() - 1);
        }
        StringBuilder url = new StringBuilder();
        if (!downloadHost.startsWith("http")) {
            url.append(protocol).append("://");
        }
        url.append(downloadHost)
                .append(downloadInterface)
                .append("?key=")
                .append(key);
        if (view) {
            url.append("&view=true");
        }
        return url.toString();
    }

    /**
     * 获取文件到输出流
     */
    public void download(OutputStream out,String key) throws Exception{


        // With enable false the object is read through client and copied into out. Each read takes
        // up to 1024*10 = 10,240 bytes and the loop runs until read returns -1.
        if (enable) {
            minioUtil.download(out, key);
            return;
        }

        InputStream in = null;
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        OSSObject ossObject = client.getObject(getObjectRequest);
        in = ossObject.getObjectContent();

        int read = 0;
        byte[] bufs = new byte[1024*10];
        try {
            while ((read = in.read(bufs,0,1024*10)) != -1){
                out.write(bufs,0, read);
            }
        }
        catch (IOException e){
            logger.error("下载文件发生异常",key, e);
            // The IOException is logged and rethrown unchanged after the finally block has run.
            throw e;
        }
        finally {
            // The finally block closes in and then the caller's out, and IOExceptions from closing
            // are swallowed. Callers must not write to out after this returns.
            try{

                if(in!=null || out!= null){
                    in.close();
                    out.close();
                }
            }
            catch (IOException e){
            }
        }
    }
    
    /**
     * Same chunked copy and closing as download(OutputStream, String), but the object is fetched
     * through clientInternal.
     */
    public void downloadInternal(OutputStream out,String key) throws Exception{


        if (enable) {
            minioUtil.download(out, key);
            return;
        }

        InputStream in = null;
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, key);
        
        logger.info("内网地址下载文件:{}, ossEndpointInternal:{}",key, ossEndpointInternal);
        OSSObject ossObject = clientInternal.getObject(getObjectRequest);
        in = ossObject.getObjectContent();

        int read = 0;
        byte[] bufs = new byte[1024*10];
        try {
            while ((read = in.read(bufs,0,1024*10)) != -1){
                out.write(bufs,0, read);
            }
        }
        catch (IOException e){
            logger.error("下载文件发生异常",key, e);
            throw e;
        }
        finally {
            try{

                if(in!=null || out!= null){
                    in.close();
                    out.close();
                }
            }
            catch (IOException e){
            }
        }
    }
    /**
     * 获取文件到响应对象
     */

    public void download(HttpServletRequest request,HttpServletResponse response, String key, String fileName) throws Exception {


        // Forwards with download=true, so the response is sent as an attachment named after
        // fileName or the key.
        if (enable) {
            minioUtil.download(request, response, key, fileName, true);
            return;
        }

        download(request, response, key, fileName, true);

    }
    
    /**
     * 获取文件到响应对象（内网地址）
     */
    public void downloadInternal(HttpServletRequest request,HttpServletResponse response, String key, String fileName) throws Exception {


        // Same as the four-argument download, but it ends in clientInternal.
        if (enable) {
            minioUtil.download(request, response, key, fileName, true);
            return;
        }

        downloadInternal(request, response, key, fileName, true);

    }

    public void download(HttpServletRequest request,HttpServletResponse response, String key, String fileName,boolean download) throws Exception {


        if (enable) {
            minioUtil.download(request, response, key, fileName, download);
            return;
        }

        // A null or blank key throws a checked Exception before any decoding.
        if(key != null && key.trim().length() != 0){
            // The key is decoded twice, so a key encoded twice arrives plain: "a%2520b.pdf"
            // becomes "a%20b.pdf" and then "a b.pdf". URLDecoder also turns each "+" into a space
            // on every pass.
            key = URLDecoder.decode(key,OssUtil.DEFAULT_URL_ENCODE);
            key = URLDecoder.decode(key,OssUtil.DEFAULT_URL_ENCODE);
            // The suffix is taken after the last "." only when that index is above 0. So
            // "report.pdf" gives "pdf" and ".hidden" gives "". Letter case is kept.
            int lastIndexOf = key.lastIndexOf(".");
            String suffix = "";
            if(lastIndexOf > 0){
                suffix = key.substring(lastIndexOf+1);
            }
            lastIndexOf = key.lastIndexOf("/");
            // fileName is filled only when CommonTools.isEmpty reports it empty and the last "/"
            // is past index 0. "docs/report.pdf" gives "report.pdf", but "report.pdf" and
            // "/report.pdf" leave fileName unchanged.
            if(CommonTools.isEmpty( fileName) && lastIndexOf > 0){
                fileName =  key.substring(lastIndexOf+1);
            }
            download(request,response,key,fileName,suffix,download);
        }
        else{
            throw new Exception("请输入要下载的文件");
        }

    }
    
    /**
     * 获取文件到响应对象（内网地址）
     */
    public void downloadInternal(HttpServletRequest request,HttpServletResponse response, String key, String fileName,boolean download) throws Exception {


        if (enable) {
            minioUtil.download(request, response, key, fileName, download);
            return;
        }

        // Same decoding and name and suffix derivation as the String-based download, then it
        // continues in the Internal chain.
        if(key != null && key.trim().length() != 0){
            key = URLDecoder.decode(key,OssUtil.DEFAULT_URL_ENCODE);
            key = URLDecoder.decode(key,OssUtil.DEFAULT_URL_ENCODE);
            int lastIndexOf = key.lastIndexOf(".");
            String suffix = "";
            if(lastIndexOf > 0){
                suffix = key.substring(lastIndexOf+1);
            }
            lastIndexOf = key.lastIndexOf("/");
            if(CommonTools.isEmpty( fileName) && lastIndexOf > 0){
                fileName =  key.substring(lastIndexOf+1);
            }
            downloadInternal(request,response,key,fileName,suffix,download);
        }
        else{
            throw new Exception("请输入要下载的文件");
        }

    }
    
    public void download(HttpServletRequest request,HttpServletResponse response, String key, String fileName,String suffix) throws Exception{


        // Takes the caller's suffix as given, with no decoding of the key, and forwards with
        // download=true.
        if (enable) {
            minioUtil.download(request, response, key, fileName, suffix, true);
            return;
        }
        
        download(request,response,key,fileName,suffix,true);
    }
    
    public void downloadInternal(HttpServletRequest request,HttpServletResponse response, String key, String fileName,String suffix) throws Exception{


        // Same as the suffix overload of download, but it continues in the Internal chain.
        if (enable) {
            minioUtil.download(request, response, key, fileName, suffix, true);
            return;
        }
        
        downloadInternal(request,response,key,fileName,suffix,true);
    }
    public void download(HttpServletRequest request,HttpServletResponse response, String key, String fileName,String suffix,boolean download) throws Exception{


        if (enable) {
            minioUtil.download(request, response, key, fileName, suffix, download);
            return;
        }

        String contentType = "";

        // This check repeats here because this overload can be called directly, without the
        // decoding step that checks the key.
        if(  key == null ||  key.trim().length() == 0){
            throw new Exception("请输入要下载的文件");
        }

        // Only one leading "/" is removed: "/a/b.pdf" fetches "a/b.pdf", while "//a" fetches "/a".
        if(key.startsWith("/")){
            key = key.substring(1);
        }


        // The MIME type is chosen by exact, case-sensitive match of the suffix. Any other suffix,
        // including "" and "PDF", leaves contentType as the empty string.
        if (suffix.equals("gif")) {
            contentType = "image/gif";
        } else if (suffix.equals("jpg")) {
            contentType = "image/jpeg";
        } else if (suffix.equals("jpeg")) {
            contentType = "image/jpeg";
        } else if (suffix.equals("png")) {
            contentType = "image/png";
        } else if (suffix.equals("txt")) {
            contentType = "text/plain";
        } else if (suffix.equals("pdf")) {
            contentType = "application/pdf";
        } else if (suffix.equals("doc")) {
            contentType = "application/ms-word";
        } else if (suffix.equals("xls")) {
            contentType = "application/vnd.ms-excel";
        } else if (suffix.equals("zip")) {
            contentType = "application/zip";
        }


        try{

            if (download) {
                // The name is sent as a filename* value with charset utf-8 and language tag zh_cn,
                // percent-encoded by URLEncoder. fileName must not be null here, because
                // URLEncoder.encode does not accept null.
                response.setHeader("Content-Disposition",
                        String.format("attachment;filename*=utf-8'zh_cn'%s",
                                URLEncoder.encode(fileName, "utf-8")));
            } else {
                response.setContentType("text/html; charset=UTF-8");
            }

            // This call comes after the branch, so the suffix-derived type is the last content
            // type set on the response.
            response.setContentType(contentType);
            OutputStream outputStream = response.getOutputStream();

            // The copy writes into the response's output stream and closes it when finished.
            download(outputStream,key);
        }
        catch (Exception e){
            // The key is logged with the exception, which is then rethrown unchanged to the
            // caller.
            logger.error("导出文件发生异常, 文件key:{}",key, e);
            throw e;
        }
    }
    
    /**
     * Same header and content-type handling as the six-argument download, but it streams through
     * downloadInternal(OutputStream, String) and therefore through clientInternal.
     */
    public void downloadInternal(HttpServletRequest request,HttpServletResponse response, String key, String fileName,String suffix,boolean download) throws Exception{


        if (enable) {
            minioUtil.download(request, response, key, fileName, suffix, download);
            return;
        }

        String contentType = "";

        if(  key == null ||  key.trim().length() == 0){
            throw new Exception("请输入要下载的文件");
        }

        if(key.startsWith("/")){
            key = key.substring(1);
        }


        // Same case-sensitive suffix table as download; unmatched suffixes leave contentType
        // empty.
        if (suffix.equals("gif")) {
            contentType = "image/gif";
        } else if (suffix.equals("jpg")) {
            contentType = "image/jpeg";
        } else if (suffix.equals("jpeg")) {
            contentType = "image/jpeg";
        } else if (suffix.equals("png")) {
            contentType = "image/png";
        } else if (suffix.equals("txt")) {
            contentType = "text/plain";
        } else if (suffix.equals("pdf")) {
            contentType = "application/pdf";
        } else if (suffix.equals("doc")) {
            contentType = "application/ms-word";
        } else if (suffix.equals("xls")) {
            contentType = "application/vnd.ms-excel";
        } else if (suffix.equals("zip")) {
            contentType = "application/zip";
        }


        try{

            if (download) {
                response.setHeader("Content-Disposition",
                        String.format("attachment;filename*=utf-8'zh_cn'%s",
                                URLEncoder.encode(fileName, "utf-8")));
            } else {
                response.setContentType("text/html; charset=UTF-8");
            }

            response.setContentType(contentType);
            OutputStream outputStream = response.getOutputStream();

            // Copies through clientInternal into the response stream and closes that stream when
            // finished.
            downloadInternal(outputStream, key);
        }
        catch (Exception e){
            logger.error("导出文件发生异常, 文件key:{}",key, e);
            throw e;
        }
    }
}

/*
 * Wraps a MinIO client for one configured bucket: it uploads local files or streams under
 * generated keys, deletes old objects under a prefix, and streams objects or builds download links
 * for them. init must run first, because it copies the settings from minioSettings into fields and
 * builds the minioClient that every other method uses. Uploads pass the caller's key through
 * formatKey, which adds a date folder and a module-scoped perpetual or temp prefix, and return the
 * final key. The servlet download overloads decode the key, derive a suffix and file name, set
 * response headers, then copy the object's bytes to the response stream.
 */
package com.calnelor.phoenix.oss;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.file.utils.CommonTools;
import com.calnelor.xplatframework.utils.JsonUtils;

import io.minio.MinioClient;
import io.minio.ObjectStat;
import io.minio.Result;
import io.minio.ServerSideEncryption;
import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;
import io.minio.errors.MinioException;
import io.minio.messages.DeleteError;
import io.minio.messages.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.crypto.KeyGenerator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.xmlpull.v1.XmlPullParserException;

public class MinioUtil {

	private static final Logger logger = LoggerFactory.getLogger(MinioUtil.class);

	@Autowired
	private MinioSettings minioSettings;
	
	public static final String DEFAULT_URL_ENCODE = "UTF-8";
	
	/**
	 * These stay empty until init copies the values from minioSettings, and nothing else in this
	 * class writes them.
	 */
	private String minioEndpoint = "";
	private String minioAccessKey = "";
	private String minioSecretKey = "";
	private String minioBucketName = "";
	private String minioDomainName = "";
	private String minioProtocol = "";

	private String minioDownloadInterface;
	private String minioDownloadDomainName;
	
	/**
	 * Stays null if construction in init throws a MinioException, because that error is only
	 * logged.
	 */
	private MinioClient minioClient = null;
	private String secureRandomSeed=null;
	/**
	 * Built in init from an AES key whose SecureRandom is seeded with the bytes of
	 * secureRandomSeed.
	 */
	private ServerSideEncryption sse=null;
	
	/**
	 * The container calls this after injection, so minioSettings is already populated when its
	 * getters are read.
	 */
	@PostConstruct
	public void init() throws InvalidEndpointException, InvalidPortException {
		minioEndpoint = minioSettings.getMinioEndpoint();
		minioAccessKey = minioSettings.getMinioAccessKey();
		minioSecretKey = minioSettings.getMinioSecretKey();
		minioBucketName = minioSettings.getMinioBucketName();
		minioDomainName = minioSettings.getMinioDomainName();
		minioProtocol = minioSettings.getMinioProtocol();

		minioDownloadInterface = minioSettings.getMinioDownloadInterface();
		// An empty setting falls back to the default security download path, and a value such as
		// file/get becomes /file/get, so it can follow the host directly in
		// fileKeyToDownloadUrlViaPlatform.
		if (CommonTools.isEmpty(minioDownloadInterface)) {
			minioDownloadInterface = "/api/v1/file/security/download";
		}
		if (!minioDownloadInterface.startsWith("/")) {
			minioDownloadInterface = "/" + minioDownloadInterface;
		}
		logger.info("minioUtil minioSettings-------->:{}",JsonUtils.writeObjectToFastJson(minioSettings));

		minioDownloadDomainName = minioSettings.getMinioDownloadDomainName();
		try {
			// The endpoint URL is the configured protocol, then "://", then the endpoint.
			minioClient = new MinioClient(minioProtocol + "://" + minioEndpoint, minioAccessKey, minioSecretKey);
		} catch (MinioException e) {
			logger.info("create minioClient Error occurred {}", e);
		}
		
		secureRandomSeed = minioSettings.getSecureRandomSeed();
            
		KeyGenerator keyGenerator = null;
        // If the AES key cannot be created, the exception is only logged and sse stays null.
        try {
			keyGenerator = KeyGenerator.getInstance("AES");
			keyGenerator.init(256);
	        SecureRandom secureRandom = new SecureRandom(secureRandomSeed.getBytes());
	        keyGenerator.init(secureRandom);
	        sse = ServerSideEncryption.withCustomerKey(keyGenerator.generateKey());
		} catch (NoSuchAlgorithmException nsae) {
			logger.info("create sse Error occurred {}", nsae);
		} catch (InvalidKeyException ike) {
			logger.info("create sse Error occurred {}", ike);			
		}
		
		logger.info("minioSettings-------->:{}",JsonUtils.writeObjectToFastJson(minioSettings));
	}

	/**
	 * 上传图片，使用默认路径
	 * @param localFile
	 * @return 远程Key
	 * @throws Exception
	 */
	public String uploadFile(String localFile, Module moduleName, boolean perpetual) throws NoSuchAlgorithmException, IOException, InvalidKeyException, XmlPullParserException {
		// An empty key makes formatKey derive the path from the local file's name and today's
		// date.
		String objectName = "";  //为空时自动生成路径

		objectName = uploadFile(objectName,localFile, moduleName, perpetual);

		return objectName;
	}

	/**
	 * 上传图片，自定义路径
	 * @param localFile
	 * @return 远程Key
	 * @throws Exception
	 */
	public String uploadFile(String objectName,String localFile, Module moduleName, boolean perpetual) throws NoSuchAlgorithmException, IOException, InvalidKeyException, XmlPullParserException {
		File file = new File(localFile);
		// The file's existence is checked before the module, so a missing file fails with
		// FileNotFoundException and not RuntimeException.
		if (!file.exists()) {
			throw new FileNotFoundException("文件" + localFile + "未找到");
		}

		if (Objects.isNull(moduleName)) {
			throw new RuntimeException("moduleName is required");
		}
		try {
			// The file name is the text after the last "/", so for /data/in/a.png it is a.png;
			// formatKey uses it only when objectName is empty.
			objectName = formatKey(objectName, localFile.substring(localFile.lastIndexOf("/") + 1), moduleName, perpetual);
			
			Map<String,String> headerMap=Maps.newHashMap();
			
			InputStream content = new FileInputStream(file);			
            // Uploads with the file length as the object size and an empty header map; the stream
            // is closed after putObject returns.
            minioClient.putObject(minioBucketName, objectName, content, file.length() ,headerMap);
            content.close();

		} catch (MinioException e) {
			logger.error("upload file error occurred {}", e);
			// MinioException is wrapped in IOException so callers only handle the checked
			// exceptions this method declares.
			throw new IOException(e);
		}

		return objectName;
	}

	/**
	 * 上传图片，自定义路径
	 * @param objectName
	 * @param file
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws XmlPullParserException
	 */
	public String uploadFile(String objectName, File file, Module moduleName, boolean perpetual) throws NoSuchAlgorithmException, IOException, InvalidKeyException, XmlPullParserException {

		if (Objects.isNull(moduleName)) {
			throw new RuntimeException("moduleName is required");
		}

		try {
			String localFile = file.getAbsolutePath();
			// Uses the same key rule as the path-based overload, with the file name taken from the
			// absolute path.
			objectName = formatKey(objectName, localFile.substring(localFile.lastIndexOf("/") + 1), moduleName, perpetual);

			Map<String,String> headerMap=Maps.newHashMap();

			InputStream content = new FileInputStream(file);
			minioClient.putObject(minioBucketName, objectName, content, file.length() ,headerMap);
            content.close();

			// statObject re-reads the stored object only to log its ETag, and a MinioException
			// from it is wrapped like an upload failure.
			ObjectStat objectStat = minioClient.statObject(minioBucketName, objectName);
			logger.info("上传文件:{}, result:{}", objectName, objectStat.etag());
		} catch (MinioException e) {
			logger.error("upload file error occurred {}", e);
			throw new IOException(e);
		}

		return objectName;
	}

	/**
	 * 格式化key值
	 * 
	 * 默认路径: perpetual/模块名/tmp/年-月-日/文件名称 或 temp/模块名/tmp/年-月-日/文件名称
	 * 
	 * @param objectName
	 * @param fileName
	 * @param moduleName
	 * @param perpetual
	 * @return
	 */
    private static String formatKey(String objectName, String fileName, Module moduleName, boolean perpetual) {
		//获取默认objectName及文件名称相关部分
		if (objectName == null || objectName.trim().length() == 0) {
			// Worked example: key empty, file name a.png, perpetual false and a module whose value
			// is m. This line gives tmp/D/a.png, where D is DateTool.today(). The next check is
			// skipped because the key contains "/", and the temp branch then yields
			// temp/m/tmp/D/a.png.
			objectName = "tmp/" + DateTool.today() + "/" + fileName;
		}
		
		//格式化objectName
		if (objectName.indexOf("/") < 0) {
			// A bare name such as b.png gets the same tmp/D/ folder; a key that already contains
			// "/" keeps its own path.
			objectName = "tmp/" + DateTool.today() + "/" + objectName;
		}

		//按是否永久保存添加前缀
        if (perpetual) {
            // A key already under the perpetual prefix, with or without a leading separator and
            // with "/" or "\", is left as is. For example, perpetual/x/y.png stays unchanged,
            // while /a/b.png becomes perpetual/m/a/b.png without a doubled slash.
            if (!(objectName.startsWith(OssConstants.PERPETUAL_PRE_PATH+"/") ||
            		objectName.startsWith("/"+OssConstants.PERPETUAL_PRE_PATH+"/") ||
            		objectName.startsWith(OssConstants.PERPETUAL_PRE_PATH+"\\") ||
            		objectName.startsWith("\\"+OssConstants.PERPETUAL_PRE_PATH+"\\"))) {
                objectName = OssConstants.PERPETUAL_PRE_PATH + "/" + moduleName.value() + (objectName.startsWith("/") || objectName.startsWith("\\") ? "" : "/") + objectName;
            }
        } else {
            // Mirrors the perpetual branch with the temp prefix, so a key already under temp is
            // not prefixed twice.
            if (!(objectName.startsWith(OssConstants.TEMP_PRE_PATH+"/") ||
            		objectName.startsWith("/"+OssConstants.TEMP_PRE_PATH+"/") ||
            		objectName.startsWith(OssConstants.TEMP_PRE_PATH+"\\") ||
            		objectName.startsWith("\\"+OssConstants.TEMP_PRE_PATH+"\\"))) {
                objectName = OssConstants.TEMP_PRE_PATH + "/" + moduleName.value() + (objectName.startsWith("/") || objectName.startsWith("\\") ? "" : "/") + objectName;
            }
        }

        return objectName;
    }

    /**
     * bucketName 			存储桶
     * deletePath 			要删除文件路径
     * days					保存最近天数
     */
	public String removeObject(String bucketName, String deletePath, String days) throws IOException, NoSuchAlgorithmException, InvalidKeyException, XmlPullParserException {
		// Returns an empty string on success and a message otherwise; every exception is caught
		// and turned into that message instead of being thrown.
		logger.info("minio清理文件 bucketName:{}, deletePath:{}, days:{}", bucketName, deletePath, days);
		List<String> objectNames = new LinkedList<String>();
		try {
			Date deleteTime = new Date();
			if(!CommonTools.isEmpty(days)){
				Calendar c = Calendar.getInstance();
		        // A days value of "7" becomes Integer.valueOf("-7"), which moves the cutoff seven
		        // days back; "-7" would give "--7", which fails to parse and ends in the catch
		        // below.
		        c.add(Calendar.DATE, Integer.valueOf("-"+days));
		        deleteTime = c.getTime();
			}
			boolean found = minioClient.bucketExists(bucketName);
			if (found) {
				Iterable<Result<Item>> myObjects = minioClient.listObjects(bucketName, deletePath);
				for (Result<Item> result : myObjects) {
					Item item = result.get();
					// With no days, every object listed under deletePath is selected; otherwise
					// only objects for which DateTool.dateCompare(lastModified, cutoff) returns -1
					// are selected.
					if (CommonTools.isEmpty(days)) {
						objectNames.add(item.objectName());
					} else if (DateTool.dateCompare(item.lastModified(), deleteTime) == -1) {
						objectNames.add(item.objectName());
					}
				}
				
				logger.info("minio文件清理 此次清理的文件： bucketName:{}, fileName:{}", bucketName, objectNames);

				if (objectNames != null && objectNames.size() > 0) {
					// Only the first reported DeleteError is turned into the return message; no
					// further results are read.
					Iterable<Result<DeleteError>> results = minioClient.removeObjects(bucketName, objectNames);
					Iterator<Result<DeleteError>> iterator = results.iterator();
					if(iterator.hasNext()) {
						Result<DeleteError> errorResult =  iterator.next();
						DeleteError error = errorResult.get();
						logger.info("minio文件清理失败 Failed to remove '" + error.objectName() + "'. Error:" + error.message());
						return "minio文件清理失败 Failed to remove '" + error.objectName() + "'. Error:" + error.message();
					}
				}

			} else {
				logger.info("minio文件清理 未查询到或未实例化指定 Bucket:{}", bucketName);
				return "minio文件清理 未查询到或未实例化指定 Bucket: " + bucketName;
			}
		} catch (Exception e) {
			logger.error("minio文件清理异常 error occurred {}", e);
			return "minio文件清理异常 error occurred-----" + e;
		}

		return "";
	}

	/**
	 * 上传文件流，自定义路径
	 * @param objectName
	 * @param inputStream
	 * @param moduleName
	 * @param perpetual
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws XmlPullParserException
	 */
	public String uploadFileByInputStream(String objectName, InputStream inputStream, Module moduleName, boolean perpetual) throws NoSuchAlgorithmException, IOException, InvalidKeyException, XmlPullParserException {
		try {
			if (moduleName == null) {
				throw new RuntimeException("moduleName is required");
			}

			// A random UUID stands in for the file name, so an empty objectName yields tmp/D/ plus
			// a UUID under the module prefix.
			objectName = formatKey(objectName, UUID.randomUUID().toString(), moduleName, perpetual);
			
			Map<String,String> headerMap=Maps.newHashMap();
			
			// Unlike the file overloads, no size is passed here; this method closes the caller's
			// stream after the upload returns.
			minioClient.putObject(minioBucketName, objectName, inputStream, headerMap);
			
			inputStream.close();
			// The object is re-read only to log its ETag.
			ObjectStat objectStat = minioClient.statObject(minioBucketName, objectName);
			logger.info("上传文件:{}, result:{}", objectName, objectStat.etag());
		} catch (MinioException e) {
			logger.error("upload file error occurred {}", e);
			throw new IOException(e);
		}
		return objectName;
	}

	/**
	 * 根据文件key将文件下载至本地
	 *
	 *    objectName            key值
	 *    localPath             localPath
	 * @throws Exception
	 */
	public void downLoadToLocalPath(String objectName, String localPath) throws Exception {

		try {
			// The client writes the object to localPath; a MinioException is logged and rethrown
			// unchanged.
			minioClient.getObject(minioBucketName, objectName, localPath);
		} catch (MinioException e) {
			logger.error("downLoadToLocalPath error occurred {}", e);
			throw e;
		}

		return;
	}

	/**
	 * 根据文件key来获取minio下载的url
	 *
	 * @param objectName
	 * @throws Exception
	 */
	public String fileKeyToDownloadUrl(String objectName) throws Exception {

		String url = "";

		try {
			// The presigned GET URL expires after 60 * 60 * 24 = 86400 seconds, one day; on a
			// MinioException the error is logged and an empty string is returned.
			url = minioClient.presignedGetObject(minioBucketName, objectName, 60 * 60 * 24);
		} catch (MinioException e) {
			logger.error("download error occurred {}", e);
		}

		return url;
	}

	/**
	 * 根据文件key来获取下载地址
	 *
	 * @param key
	 * @throws Exception
	 */
	public String fileKeyToDownloadUrlViaPlatform(String key) throws Exception {
		return fileKeyToDownloadUrlViaPlatform(key, false);
	}

	/**
	 * 根据文件key来获取下载地址
	 *
	 * @param view 是否在线查看
	 * @throws Exception
	 */
	public String fileKeyToDownloadUrlViaPlatform(String objectName, boolean view) throws Exception {
		// A download domain must be configured. The URL is the host, then minioDownloadInterface,
		// then ?key= and the key as given, without any encoding.
		if (CommonTools.isEmpty(minioDownloadDomainName)) {
			throw new Exception("未配置下载域名");
		}

		String host = minioDownloadDomainName;
		// The trailing slash is removed because minioDownloadInterface always starts with "/"
		// after init.
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}

		StringBuilder url = new StringBuilder();
		// A host that does not start with http gets minioProtocol and "://" in front; a host
		// starting with http or https is used as is.
		if (!host.startsWith("http")) {
			url.append(minioProtocol).append("://");
		}

		url.append(host).append(minioDownloadInterface).append("?key=").append(objectName);
		if (view) {
			url.append("&view=true");
		}

		return url.toString();
	}

	/**
	 * 导出文件
	 *     默认，fileName通过objectName获取，如果不存在，则默认文件名称
	 *
	 * @param response
	 * @param objectName
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, String objectName, String fileName) throws Exception {
		download(request, response, objectName, fileName, true);
	}

	/**
	 * 导出文件
	 *     默认，fileName通过objectName获取，如果不存在，则默认文件名称
	 *
	 * @param request
	 * @param response
	 * @param objectName
	 * @param fileName
	 * @param download   是否下载，true, 附件方式，false 在线查看
	 * @throws Exception
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, String objectName, String fileName, boolean download) throws Exception {

		if (CommonTools.isEmpty(objectName)) {
			throw new Exception("请输入要下载的文件");
		}

		// The key arrives URL-encoded and is decoded as UTF-8 before the suffix and name are
		// derived from it.
		objectName = URLDecoder.decode(objectName, DEFAULT_URL_ENCODE);

		// The suffix is the text after the last dot, e.g. pdf for temp/m/r.pdf; because the test
		// is lastIndexOf > 0, a key whose only dot is at position 0 gets no suffix.
		int lastIndexOf = objectName.lastIndexOf(".");
		String suffix = "";
		if (lastIndexOf > 0) {
			suffix = objectName.substring(lastIndexOf + 1);
		}

		lastIndexOf = objectName.lastIndexOf("/");
		// A fileName from the caller is kept. Otherwise the last path segment is used, e.g. r.pdf,
		// and a key with no "/" after position 0 leaves fileName unchanged.
		if (CommonTools.isEmpty(fileName) && lastIndexOf > 0) {
			fileName = objectName.substring(lastIndexOf + 1);
		}

		download(request, response, objectName, fileName, suffix, download);
	}

	/**
	 * 下载文件
	 *
	 * @param response
	 * @param objectName
	 * @param fileName
	 * @param suffix
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, String objectName, String fileName, String suffix) throws Exception {
		download(request, response, objectName, fileName, suffix, true);
	}

	/**
	 *
	 * @param request
	 * @param response
	 * @param objectName
	 * @param fileName
	 * @param suffix
	 * @param download   是否下载，true, 附件方式，false 在线查看
	 * @throws Exception
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, String objectName, String fileName, String suffix, boolean download) throws Exception {
		String contentType = "";

		if (CommonTools.isEmpty(objectName)) {
			throw new Exception("请输入要下载的文件");
		}

		// A single leading slash is dropped before the object is read.
		if (objectName.startsWith("/")) {
			objectName = objectName.substring(1);
		}

		// The match is exact and case-sensitive, so PDF or any suffix not listed leaves
		// contentType empty.
		if (suffix.equals("gif"))
			contentType = "image/gif";
		else if (suffix.equals("jpg"))
			contentType = "image/jpeg";
		else if (suffix.equals("jpeg"))
			contentType = "image/jpeg";
		else if (suffix.equals("png"))
			contentType = "image/png";
		else if (suffix.equals("txt"))
			contentType = "text/plain";
		else if (suffix.equals("pdf"))
			contentType = "application/pdf";
		else if (suffix.equals("doc"))
			contentType = "application/ms-word";
		else if (suffix.equals("xls"))
			contentType = "application/vnd.ms-excel";
		else if (suffix.equals("zip"))
			contentType = "application/zip";

		try {
			if (download) {
				// In attachment mode the name is URL-encoded as UTF-8 so that non-ASCII names can
				// be carried in the header.
				response.setHeader("Content-Disposition", String.format("attachment;filename*=utf-8'zh_cn'%s", URLEncoder.encode(fileName, "utf-8")));
			} else {
				response.setContentType("text/html; charset=UTF-8");
			}

			// This runs in both modes, so the type from the suffix table replaces the text/html
			// type set for online viewing.
			response.setContentType(contentType);
			
			OutputStream outputStream = response.getOutputStream();
			
			// Copying the bytes and closing the response stream are delegated to
			// download(OutputStream, String).
			download(outputStream, objectName);
			
		} catch (Exception e) {
			logger.error("导出文件发生异常, 文件key:{}", objectName, e);
			throw e;
		}
	}

	/**
	 * Copies the object in 10240-byte chunks until read returns -1, then closes both streams in
	 * finally and ignores any failure to close.
	 */
	public void download(OutputStream out, String objectName) throws Exception{
		try {
			InputStream in = minioClient.getObject(minioBucketName,objectName);

			final int bufferSize = 10240;
			byte[] bufs = new byte[bufferSize];
			int read = 0;

			try {
				while ((read = in.read(bufs, 0, bufferSize)) != -1) {
					out.write(bufs, 0, read);
				}
			} catch (IOException e) {
				logger.error("下载文件发生异常", objectName, e);
				throw e;
			} finally {
				try {
					if (in != null || out != null) {
						in.close();
						out.close();
					}
				} catch (IOException e) {

				}
			}

		} catch (MinioException e) {
			logger.error("download error occurred {}", e);
			throw e;
		}
	} 

}

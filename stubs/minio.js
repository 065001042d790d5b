// MinIO替身（仅供测试）：npm包 @20minutes/s3rver，S3兼容，密钥 S3RVER / S3RVER，启动时建好存储桶 phoenix。
// 用法：node stubs/minio.js <端口> <数据目录>
const S3rver = require('@20minutes/s3rver');

const [port, directory] = process.argv.slice(2);
const s3rver = new S3rver({address: '127.0.0.1', port: Number(port), directory, silent: true, configureBuckets: [{name: 'phoenix'}]});
// 与MinIO一样给分段上传的应答加上S3命名空间（minio-java按命名空间解析）；插在转XML的中间件之后
s3rver.middleware.splice(2, 0, async (ctx, next) => {
    await next();
    for (const root of ['InitiateMultipartUploadResult', 'CompleteMultipartUploadResult']) {
        if (ctx.body && ctx.body[root]) {
            ctx.body[root]['@'] = {xmlns: 'http://s3.amazonaws.com/doc/2006-03-01/'};
        }
    }
});
s3rver.run();

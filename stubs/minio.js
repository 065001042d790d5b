// MinIO替身（仅供测试）：npm包 @20minutes/s3rver，S3兼容，密钥 S3RVER / S3RVER，启动时建好存储桶 phoenix。
// 用法：node stubs/minio.js <端口> <数据目录>
const S3rver = require('@20minutes/s3rver');

const [port, directory] = process.argv.slice(2);
new S3rver({address: '127.0.0.1', port: Number(port), directory, silent: true, configureBuckets: [{name: 'phoenix'}]}).run();

// 阿里云OSS替身（仅供测试）：只实现本库调用的两个请求，不校验签名，对象存放在内存中。
//   PUT /{bucket}/{key}  保存内容（定长或chunked）、Content-Type 及 x-oss-meta-* 头，返回 ETag
//   GET /{bucket}/{key}  返回内容及上述头（签名URL的查询参数忽略），不存在时返回 404 NoSuchKey
// 用法：node stubs/oss.js <端口>
const http = require('http');
const crypto = require('crypto');

const objects = new Map();

http.createServer((req, res) => {
  const path = req.url.split('?')[0];
  if (req.method === 'PUT') {
    const chunks = [];
    req.on('data', (chunk) => chunks.push(chunk));
    req.on('end', () => {
      const content = Buffer.concat(chunks);
      const headers = {etag: '"' + crypto.createHash('md5').update(content).digest('hex').toUpperCase() + '"'};
      for (const [name, value] of Object.entries(req.headers)) {
        if (name === 'content-type' || name.startsWith('x-oss-meta-')) {
          headers[name] = value;
        }
      }
      objects.set(path, {content, headers});
      res.writeHead(200, {etag: headers.etag}).end();
    });
  } else if (req.method === 'GET' && objects.has(path)) {
    const {content, headers} = objects.get(path);
    res.writeHead(200, {...headers, 'content-length': content.length}).end(content);
  } else {
    res.writeHead(404, {'content-type': 'application/xml'}).end('<?xml version="1.0" encoding="UTF-8"?>\n'
      + '<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message>'
      + '<RequestId>stub</RequestId><HostId>localhost</HostId></Error>');
  }
}).listen(Number(process.argv[2]), '127.0.0.1');

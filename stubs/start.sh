#!/usr/bin/env bash
# 启动测试用的替身：MinIO（s3rver，端口9000）与阿里云OSS（oss.js，端口9100），已在运行的不再启动。
set -e
cd "$(dirname "$0")"
npm ci --no-audit --no-fund --silent

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

logs="${TMPDIR:-/tmp}/phoenix-oss-stubs"
mkdir -p "$logs/minio"
answers 9000 || nohup node minio.js 9000 "$logs/minio" > "$logs/minio.log" 2>&1 &
answers 9100 || nohup node oss.js 9100 > "$logs/oss.log" 2>&1 &

for port in 9000 9100; do
  for i in $(seq 1 60); do
    answers $port && break
    [ "$i" = 60 ] && { echo "替身未能在端口 $port 启动，见 $logs" >&2; exit 1; }
    sleep 1
  done
done

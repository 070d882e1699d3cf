#!/usr/bin/env bash
# Installs what the build and the tests need and the machine lacks: Debian's aapt and framework
# resources (R and the resources file), unzip (the AARs), and the stub server's npm packages.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
if [ ! -d stubs/server/node_modules ]; then
  (cd stubs/server && npm ci --no-audit --no-fund)
fi

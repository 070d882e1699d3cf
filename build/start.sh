#!/usr/bin/env bash
# The start: the stub server and the app under Robolectric (its host here), the department given as
# the first argument (its name, default the first one) picked in the app's dialog; prints the
# production screen once the sync has arrived.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/install.sh
mkdir -p target
if ! mvn -B -q test -Dtest=StartHost ${1:+"-Ddpto=$1"} > target/start.log 2>&1; then
  tail -n 60 target/start.log
  exit 1
fi
cat target/tela.txt

#!/usr/bin/env bash
# Starts the stand-in back end alone on 127.0.0.1:443 and :80 (needs root for those ports).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
bash "$here/make-certs.sh" >/dev/null
out=$(mktemp -d)
javac -d "$out" "$here"/standin/*.java
exec java -cp "$out" standin.StandIn "$here"

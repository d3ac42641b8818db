#!/usr/bin/env bash
# Makes the stand-in's self-signed key (certs/server.p12, its SAN lists every name in hosts) and a
# trust store holding only its certificate (certs/truststore.p12). Does nothing if both exist and
# are newer than hosts.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd); out=$here/certs; pass=changeit
[ "$out/server.p12" -nt "$here/hosts" ] && [ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"; rm -f "$out/server.p12" "$out/truststore.p12" "$out/standin.crt"
san=$(grep -v '^#' "$here/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=union.api.media.example" -ext "SAN=$san,ip:127.0.0.1" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias standin -keystore "$out/server.p12" -storepass "$pass" -file "$out/standin.crt"
keytool -importcert -noprompt -alias standin -file "$out/standin.crt" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass"
echo "stand-in certs written to $out"

#!/usr/bin/env bash
# Makes, once, what the stand-in backend's TLS needs: a self-signed key for the two outside host names
# that the app calls (the gateway and the network probe), a trust store holding its certificate, and a
# hosts file mapping those names to this machine. The app's JVM reads the last two through
# -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file.
set -euo pipefail
out="$1"
mkdir -p "$out"
hosts="gateway.healthcorp.example www.baidu.com"
echo "127.0.0.1 $hosts localhost" > "$out/hosts"
[ -f "$out/trust.p12" ] && exit 0
rm -f "$out/server.p12" "$out/server.crt"
san=$(printf 'dns:%s,' $hosts)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=gateway.healthcorp.example" \
  -ext "san=${san}ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias server -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias server -file "$out/server.crt" -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1

#!/usr/bin/env bash
# The start: builds, starts the message broker unless it runs (stubs/broker.sh), starts the stand-in backend
# as its own process (plain HTTP on 8080 for the API, TLS on 443 for the gateway and the network probe),
# then runs the manifest's launcher Activity under Robolectric (broker host 127.0.0.1), prints the screen it settles on and writes target/screenshots/launch.png. Extra -D options are passed on
# to the app's JVM (e.g. -Dlaunch.settleMillis=8000).
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/broker.sh
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
cp="target/test-classes:target/classes:$(cat target/cp.txt)"
tls=target/stub-tls
java -cp "$cp" -Dstub.keystore=$tls/server.p12 stubs.server.StubServer > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && break
  sleep 0.2
done
echo "Stand-in backend: pid $server, log target/stub-server.log (SMS codes are printed there)"
java -cp "$cp" -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2" \
  -Djdk.net.hosts.file=$tls/hosts -Djavax.net.ssl.trustStore=$tls/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Dmeizhu.rabbitmq.host=127.0.0.1 -Dlaunch.screenshot=target/screenshots/launch.png "$@" com.lorralia.meizhu.launch.LaunchMain 2>target/launch.err \
  | grep -v '^\[Robolectric\]' || { echo "launch failed; see target/launch.err"; exit 1; }

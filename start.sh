#!/usr/bin/env bash
# Starts the app under Robolectric from the terminal (AppDriver): builds, then reads commands
# from standard input: tap ID | hold ID|TEXT MILLIS | press TEXT | type ID TEXT | wait MILLIS | back | open CLASS [NAME=VALUE ...] | pick PHOTO | js JSON | link URL | shot FILE.png | quit.
# Its arguments are the device's settings, handed to Java: ./start.sh -Dwelove.xmpp.port=5310 -Dwelove.location=LAT,LNG
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile="$PWD/app/target/test-classpath.txt" >&2 </dev/null
cd app
exec java "$@" -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.talvotro.welove.AppDriver

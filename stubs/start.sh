#!/bin/sh
# The start: stands in for Unity and the device. Builds the project, then runs MainActivity under
# Robolectric with the stub server, reading Unity's calls and the device's inputs from standard
# input, one a line (the commands are listed at the top of stubs/host/com/talsaren/stub/StartHost.java).
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile </dev/null
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt </dev/null
CP="$(cat target/start-classpath.txt):target/classes:target/test-classes:target/androidx/monitor/classes.jar:target/androidx/idling/classes.jar"
exec java -Drobolectric.usePreinstrumentedJars=false -cp "$CP" com.talsaren.stub.Start

#!/usr/bin/env bash
# The start: the server stand-in on 127.0.0.1, then the clock under Robolectric pointed at it,
# with a city and online pictures picked on the settings screen. Arguments go to Maven
# (-Dstart.city=…, -Dstart.mode=0|1|2, -Dstart.seconds=N).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8090}
mkdir -p target
python3 stubs/server/server.py "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -Pstart test -Dserver.root="http://127.0.0.1:$port/" -Dstart.city=北京 -Dstart.mode=1 "$@"
echo "server log: target/server.log"

#!/usr/bin/env bash
# Starts the app as Robolectric hosts it, on the stand-ins: the broker, then LaunchApp (which
# starts the API stand-in and opens the launcher screen). Extra arguments go to Maven.
cd "$(dirname "$0")/.."
bash stubs/broker.sh && mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "$@"

#!/bin/sh
# Starts the app under Robolectric: ./start.sh [ActivityName] (default: the launcher, LoginActivity).
# Prints the texts on screen; on x86_64 it also writes target/screenshots/<activity>.png.
cd "$(dirname "$0")"
set -- -Dactivity="${1:-}"
if [ "$(uname -m)" = "x86_64" ]; then
  set -- "$@" -Drobolectric.graphicsMode=NATIVE
fi
exec mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"

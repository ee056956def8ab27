#!/usr/bin/env bash
# Runs the app under Robolectric from its manifest's launcher, with the backend stand-in, taking a
# person's steps from the file given (or from standard input): tap NAME|TEXT, taps COUNT NAME|TEXT,
# switch TITLE, type NAME|HINT TEXT, enter, sign in EMAIL PASSWORD, swipe left|right, back, away, wait SECONDS,
# shot FILE.png (README's Start section tells each). After each step it prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")"
steps=${1:-}
if [ -z "$steps" ]; then
  steps=$(mktemp)
  cat > "$steps"
fi
mvn -B -q test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$(realpath "$steps")" | grep -v '^\[Robolectric\] WARN'

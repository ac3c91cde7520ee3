#!/usr/bin/env bash
# The start command: the launcher under Robolectric with the backend replacement (src/test/java/com/beldelio/StartScreen.java).
# bash tools/start.sh        the launcher: its text on the console, target/start/LaunchingScreenActivity.png
# bash tools/start.sh home   then follows its portal link to Home and shows each screen the same way
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=StartScreen -Dstart.follow="${1:-}"

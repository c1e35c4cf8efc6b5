#!/usr/bin/env bash
# The start: runs the app under Robolectric (src/test/java/com/norrelio/RunApp.java) and hands it this script's
# standard input as commands, one a line: tap ID [N] | hold ID MS [N] | swipe ID DIR | type ID TEXT | key ID | back |
# notification N | reply N TEXT | screen | shot FILE.png | wait MS | relaunch | quit
set -u
cd "$(dirname "$0")/.."
fifo=$(mktemp -u /tmp/norrelio-start.XXXXXX); mkfifo "$fifo"; trap 'rm -f "$fifo"' EXIT
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -Dcommands="$fifo" "$@" &
app=$!
cat <&0 > "$fifo" &
wait $app; rc=$?
kill $! 2>/dev/null
exit $rc

#!/bin/bash
# Stand-in GPS unit for GpsMgr: links a socat pseudo-terminal pair and runs gpsunit.GpsUnit on
# the far end. Prints the port path for GpsMgr and runs until killed (Ctrl-C, kill).
# Usage: stubs/gps-unit.sh [DIR]   (DIR defaults to /tmp/gpsmgr-unit)
# Then:  java -Dgnu.io.rxtx.SerialPorts=DIR/ttyGPS0 ... org.dratara.GpsMgr.GpsMgr
set -u
root="$(cd "$(dirname "$0")/.." && pwd)"
dir="${1:-/tmp/gpsmgr-unit}"
mkdir -p "$dir"
dir="$(cd "$dir" && pwd)"

if [ ! -f "$root/target/classes/gpsunit/GpsUnit.class" ]; then
    (cd "$root" && mvn -q compile) || { echo "gps-unit.sh: mvn -q compile failed" >&2; exit 1; }
fi

socat_pid=""
unit_pid=""
stop() {
    trap - EXIT INT TERM
    [ -n "$unit_pid" ] && kill "$unit_pid" 2>/dev/null
    [ -n "$socat_pid" ] && kill "$socat_pid" 2>/dev/null
    wait 2>/dev/null
    rm -f "$dir/ttyGPS0" "$dir/ttyGPS0.unit"
}
trap stop EXIT
trap 'exit 0' INT TERM

rm -f "$dir/ttyGPS0" "$dir/ttyGPS0.unit"
socat pty,raw,echo=0,link="$dir/ttyGPS0" pty,raw,echo=0,link="$dir/ttyGPS0.unit" &
socat_pid=$!
for _ in $(seq 50); do
    [ -e "$dir/ttyGPS0" ] && [ -e "$dir/ttyGPS0.unit" ] && break
    sleep 0.1
done
if [ ! -e "$dir/ttyGPS0.unit" ]; then
    echo "gps-unit.sh: socat did not make $dir/ttyGPS0.unit" >&2
    exit 1
fi

java -cp "$root/target/classes" gpsunit.GpsUnit "$dir/ttyGPS0.unit" &
unit_pid=$!
echo "$dir/ttyGPS0"

# ends when either child ends, or on a signal
wait -n

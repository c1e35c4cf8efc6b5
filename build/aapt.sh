#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar-files[-test]/ into <build dir>/aars[-test]/<artifactId>/,
# then generates R.java (app + every library package) and target/app-resources.ap_ with Debian's aapt.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="${1:-$BASE/target}"
RES="${2:-$BASE/src/main/res}"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = dir of .aar files, $2 = dest root
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$2/$(basename "$a" .aar)"; mkdir -p "$d"
    (cd "$d" && jar xf "$a")
  done
}
unpack "$T/aar-files" "$T/aars"
unpack "$T/aar-files-test" "$T/aars-test"

# aapt1 rejects a format= on a framework attr inside <declare-styleable> (aapt2 allows it;
# constraintlayout 2.x does it): drop it, the framework defines the format anyway.
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r \
  sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g'

# aapt1 also lacks two aapt2 leniencies used by newer AARs: <id name=".."/> in values (savedstate 1.1+)
# and @id/x references to ids declared later (material 1.3+ layouts).
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r \
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
find "$T/aars" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'

res=(-S "$RES")
pkgs=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res[@]}" \
  -A "$BASE/src/main/assets" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/app-resources.ap_"

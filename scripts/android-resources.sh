#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res/ for aapt)
# and runs Debian's aapt once for the app and every library: R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/aapt"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
resdirs=()
packages=()
unpack() { # $1 aar, $2 classes dir, $3 "res" to feed its res/ to aapt
  local name d
  name=$(basename "$1" .aar)
  d="$T/aar-unpacked/$name"
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  if [ "${3:-}" = res ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt (Android 10) reads ids only as <item type="id"> and knows no lStar.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/android:lStar/d' {} +
    resdirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aars/main/*.aar; do [ -f "$a" ] && unpack "$a" "$T/classes" res; done
for a in "$T"/aars/test/*.aar; do [ -f "$a" ] && [ ! -f "$T/aars/main/$(basename "$a")" ] && unpack "$a" "$T/test-classes"; done
# Packages of the app's own code that import an R of their own: aapt writes the same R there.
packages+=(com.fenvolia.common com.fenvolia.retrofit com.fenvolia.gcm.android com.fenvolia.trial resources app)
extra=$(IFS=:; echo "${packages[*]:-}")
args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}"
      -I /usr/share/android-framework-res/framework-res.apk
      -J "$T/generated-sources/aapt" -F "$T/resources.ap_")
[ -d src/main/assets ] && args+=(-A src/main/assets)
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt "${args[@]}"

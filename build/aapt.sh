#!/usr/bin/env bash
# Unpacks the support library aars (classes into target/classes, test aars into
# target/test-classes) and runs Debian's aapt for R and the resource apk Robolectric reads.
# Called by Maven (exec-maven-plugin) in generate-sources; $1 is framework-res.apk.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
res=() pkgs="com.alsavo.app.nativeDetail:com.alsavo.baseui"
unpack() { # aar, folder its classes go to
  local d="$T/unpacked/$(basename "$1" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" --extra-packages "$pkgs" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml" >> "$T/test-classes/com/android/tools/test_config.properties"

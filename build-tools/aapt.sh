#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars), puts their classes on the class
# path (target/classes, target/test-classes) and makes R for the app and every library with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt src/main/assets
res=() pkgs=()
unpack() { # aar, class folder
  local d=$T/aar/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
  done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects some library resources as shipped: three text patches make them readable.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$T/aars/${a##*/}" ] || unpack "$a" $T/test-classes; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# The app keeps its own Manifest.java (the permission names that the manifest declares).
rm -f $T/generated-sources/aapt/com/dorvazo/cailgou/Manifest.java

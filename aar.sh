#!/bin/sh
# Puts the AARs that maven-dependency-plugin copied to target/aar on the class path (their
# classes.jar and libs/*.jar unpacked into target/classes) and makes R with Debian's aapt, from
# the app's resources and the AARs', into target/generated-sources/r and target/resources.ap_.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar-x target/classes target/generated-sources/r
res="" pkgs=""
for aar in target/aar/*.aar; do
  d=target/aar-x/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)" \
  -J target/generated-sources/r -F target/resources.ap_
